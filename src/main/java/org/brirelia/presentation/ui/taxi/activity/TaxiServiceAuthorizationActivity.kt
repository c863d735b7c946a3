/*
 * Hosts the taxi service authorization screen: it installs the toolbar as the action bar with an
 * up button, adds the Uber authorization fragment when the launching intent requests it, and maps
 * the up button onto fragment back stack navigation. The screen is finished once there are no back
 * stack entries left to pop.
 */
package org.brirelia.presentation.ui.taxi.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity
import org.brirelia.presentation.ui.taxi.uber_api.UberAuthorizationfragment

class TaxiServiceAuthorizationActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorization_taxi_service)
        initWidget()

        // The extra must be exactly "UBER"; a missing or different value leaves the container
        // empty.
        if (intent.getStringExtra("UBER") == "UBER") { // add fragment UBER
            startUberAuthorizationFragment()
        }
    }

    private fun initWidget() {
        setSupportActionBar(findViewById<View>(furniture.expo.R.id.toolbar) as Toolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }
    }

    private fun startUberAuthorizationFragment() {
        // The fragment is added without addToBackStack, so it is not a back stack entry and an up
        // press with no later entries finishes the activity.
        supportFragmentManager.beginTransaction().add(R.id.authorization_container, UberAuthorizationfragment(), UberAuthorizationfragment.TAG).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // super is still called afterwards and its result returned, so the up press is not
            // reported as consumed here.
            backStack()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun backStack() {
        val fragmentManager: FragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            // With exactly one entry, the pop returns to the base screen, so its title is restored
            // first.
            if (fragmentManager.backStackEntryCount == 1) {
                val actionBar: ActionBar? = supportActionBar
                if (actionBar != null) {
                    actionBar.setTitle("Authorization of taxi service")
                }
            }
            fragmentManager.popBackStack()
        } else {
            finish()
        }
    }
}
