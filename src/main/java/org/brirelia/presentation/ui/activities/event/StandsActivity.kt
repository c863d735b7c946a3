/*
 * Hosts the list of stands for an event on a toolbar screen. onCreate sets up the toolbar, then
 * adds a StandsListFragment, but only when the intent carries a Parcelable Event under EVENT_TAG.
 * The event is copied into a fresh Bundle that is handed to the fragment. Without that event the
 * container stays empty. The home button finishes the activity, and onStop releases the OrmLite
 * helper.
 */
package org.brirelia.presentation.ui.activities.event

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.j256.ormlite.android.apptools.OpenHelperManager

import org.brirelia.R
import org.brirelia.presentation.ui.activities.BaseActivity
import org.brirelia.presentation.ui.activities.event.fragment.StandsListFragment
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event

class StandsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_layout)
        initToolbar()
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            val event = bundle.getParcelable<Event>("EVENT_TAG")
            if (event != null) {
                // Only EVENT_TAG is forwarded to the fragment; any other extras stay on the
                // activity's intent.
                val bundle = Bundle()
                bundle.putParcelable("EVENT_TAG", event)
                // The fragment is added without a back stack entry, so Back leaves the activity
                // instead of removing the fragment.
                addFragment(StandsListFragment.newInstance(bundle), StandsListFragment.FRAGMENT_TAG, false)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // OpenHelperManager counts helper users, and this gives back one reference taken through
        // getHelper.
        OpenHelperManager.releaseHelper()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun addFragment(fragment: Fragment, tag: String, addToStack: Boolean) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fragmentContainer, fragment, tag)
        if (addToStack) transaction.addToBackStack(null)
        // commitAllowingStateLoss lets the add go through even after state was saved, but such a
        // change can be lost when the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(furniture.expo.R.id.activityFragmentToolbar)
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE)
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            if (actionBar != null) {
                val resources = this.resources
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                // The title comes from a string resource in upper case, on a primary-dark
                // background with a white back arrow.
                val title = resources.getString(R.string.event_action_title_stands).toUpperCase()
                actionBar.title = title
                actionBar.setBackgroundDrawable(this.resources.getDrawable(R.color.color_primary_dark))
                val drawable = resources.getDrawable(R.drawable.ic_arrow_white)
                if (drawable != null) {
                    drawable.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                    actionBar.setHomeAsUpIndicator(drawable)
                }
            }
        }
    }
}
