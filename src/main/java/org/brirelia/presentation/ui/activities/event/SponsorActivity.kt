/*
 * Shows the sponsor list under a white-titled toolbar. onCreate inflates the layout, sets the
 * toolbar up as the action bar, and then adds a SponsorListFragment to fragmentContainer with no
 * back-stack entry. Selecting Up finishes the activity, and each onStop releases the OrmLite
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
import org.brirelia.presentation.ui.activities.event.fragment.SponsorListFragment

class SponsorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toolbar_layout)
        // initToolbar has to run after setContentView, because it looks the toolbar up in the
        // inflated layout.
        initToolbar()
        addFragment(SponsorListFragment(), SponsorListFragment.FRAGMENT_TAG, false)
    }

    override fun onStop() {
        super.onStop()
        // This runs on every stop, not only on finish, so the helper is released each time the
        // screen leaves view.
        OpenHelperManager.releaseHelper()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun addFragment(fragment: Fragment, tag: String, addToStack: Boolean) {
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.fragmentContainer, fragment, tag)
        if (addToStack) {
            ft.addToBackStack(null)
        }
        // commitAllowingStateLoss lets the add go through even after state is saved, but the
        // change may then be lost if the activity is restored.
        ft.commitAllowingStateLoss()
    }

    private fun initToolbar() {
        val actionBarToolbar = findViewById<Toolbar>(furniture.expo.R.id.activityFragmentToolbar)
        if (null != actionBarToolbar) {
            actionBarToolbar.setTitleTextColor(Color.WHITE)
            setSupportActionBar(actionBarToolbar)

            val actionBar = supportActionBar
            if (actionBar != null) {
                val resources = resources
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                actionBar.title = resources.getString(R.string.event_action_title_sponsors).toUpperCase()
                actionBar.setBackgroundDrawable(resources.getDrawable(R.color.color_primary_dark))

                val upArrow = resources.getDrawable(R.drawable.ic_arrow_white)
                // The drawable is tinted white and set as the Up indicator only when it is
                // non-null.
                if (upArrow != null) {
                    upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                    actionBar.setHomeAsUpIndicator(upArrow)
                }
            }
        }
    }

}
