/*
 * Hosts the speakers list fragment under a white-on-dark toolbar and routes the up arrow through
 * the fragment back stack. The list fragment is added only on first creation; after recreation the
 * fragment manager restores it. Up pops a fragment pushed on top of the list when one is on the
 * back stack, and otherwise finishes the activity.
 */
package org.brirelia.presentation.ui.activities.event

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.j256.ormlite.android.apptools.OpenHelperManager

import org.brirelia.R
import org.brirelia.presentation.ui.activities.BaseActivity
import org.brirelia.presentation.ui.activities.event.search.map.tabs.EventSpeakersFragment

/** The open event's speakers; a speaker's details open on top of the list. */
class SpeakerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_layout)
        initToolbar()
        // Adding only when there is no saved state avoids stacking a second list fragment over the
        // one the fragment manager restores.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, EventSpeakersFragment(), EventSpeakersFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss()
        }
    }

    override fun onStop() {
        super.onStop()
        // OpenHelperManager keeps a use count for the shared ORMLite helper, and each
        // releaseHelper call lowers it by one every time the activity stops.
        OpenHelperManager.releaseHelper()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        // If the layout has no toolbar with this id, all toolbar setup is skipped and the activity
        // shows no action bar from it.
        val toolbar = findViewById<Toolbar>(R.id.activityFragmentToolbar) ?: return
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.title = resources.getString(R.string.event_action_title_speakers).toUpperCase()
            actionBar.setBackgroundDrawable(resources.getDrawable(R.color.color_primary_dark))
            val upArrow = resources.getDrawable(R.drawable.ic_arrow_white)
            // SRC_ATOP tints the arrow white while keeping its shape, so only its colour changes.
            upArrow?.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
            actionBar.setHomeAsUpIndicator(upArrow)
        }
    }
}
