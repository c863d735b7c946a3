/*
 * Hosts the members screen. On creation it inflates the layout and reads an optional title from
 * the launching intent. It then sets up the toolbar with an up button and puts MembersFragment
 * into the container. A back press first goes to that fragment: an active filter is cleared, then
 * the fragment's child back stack is popped, and only when neither applies does the activity
 * finish.
 */
package org.brirelia.presentation.ui.activities.members

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import org.brirelia.R
import org.brirelia.presentation.ui.activities.members.fragment.MembersFragment
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener

class MembersActivity : AppCompatActivity(), OnFragmentInteractionListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.members_layout)
        val title = checkIntent()
        setupToolbarBar(title)
        val membersFragment: Fragment = MembersFragment.newInstance()
        // The first fragment is not added to the back stack, so a back press with nothing left to
        // undo closes the activity instead of showing an empty container.
        replaceFragment(membersFragment, false)
    }

    override fun onFragmentInteraction(fragmentId: Int, args: Bundle) {}
    override fun showLoading(showLoading: Boolean) {}

    /**
     * The fragment's class name serves as both the transaction tag and the back-stack entry name.
     * commitAllowingStateLoss lets the commit run even after state has been saved, though the
     * change may then be lost if the activity is recreated.
     */
    fun replaceFragment(fragment: Fragment, isAddToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim)
        transaction.replace(R.id.container, fragment, fragment.javaClass.name)
        if (isAddToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Returns null when there are no extras or no entry under TITLE_TAG; a present entry is
     * expected to be a String.
     */
    private fun checkIntent(): String? {
        var title: String? = null
        if (intent.extras != null && intent.extras!!.containsKey(TITLE_TAG)) {
            title = intent.extras!![TITLE_TAG] as String
        }
        return title
    }

    /**
     * The toolbar text colour is set before the toolbar becomes the support action bar. The title
     * is replaced only when one was passed in.
     */
    private fun setupToolbarBar(titleToolbar: String?) {
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            if (titleToolbar != null) actionBar.title = titleToolbar
        }
    }

    /**
     * Returning true makes the inflated search menu visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        return false
    }

    override fun onBackPressed() {
        // The fragment is looked up by MembersFragment.TAG; when no fragment matches, the back
        // press simply finishes the activity.
        var fragment = supportFragmentManager.findFragmentByTag(MembersFragment.TAG) as MembersFragment?
        if (fragment != null) {
            if (fragment.isFilter()) {
                fragment.clearFilter()
            } else {
                val fm = fragment.childFragmentManager
                if (fm.backStackEntryCount > 0) {
                    fragment.childFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
        } else {
            finish()
        }
    }

    companion object {
        /**
         * Intent extra key that checkIntent reads the toolbar title from.
         */
        const val TITLE_TAG = "title"
    }
}
