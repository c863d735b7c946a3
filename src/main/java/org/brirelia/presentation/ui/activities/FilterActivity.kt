/*
 * Hosts a single FilterFragment under a toolbar with an up arrow and reports back to its caller
 * through result codes. Back presses set RESULT_CODE_NOT_CHANGE. The companion holds the request
 * code and string keys for the search parameters.
 */
package org.brirelia.presentation.ui.activities

import android.os.Bundle
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.FilterFragment
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity

class FilterActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the window and action bar are built from
        // it.
        this.setTheme(R.style.ToolBarTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_activities)
        initActionBar()
        // The fragment is added without a back stack entry, so back leaves this activity instead
        // of removing the fragment.
        addFragment(FilterFragment.newInstance(), false, "")
    }

    private fun initActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayUseLogoEnabled(false)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowCustomEnabled(true)
        }
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(furniture.expo.R.id.toolbar)
        setSupportActionBar(toolbar)
    }

    override fun onBackPressed() {
        // The result is set before super so it is in place when the activity finishes; 899 differs
        // from the standard RESULT_OK and RESULT_CANCELED values.
        setResult(RESULT_CODE_NOT_CHANGE)
        super.onBackPressed()
    }

    override fun onFragmentInteraction(fragmentId: Int, args: Bundle) {

    }

    companion object {
        /**
         * Request code that callers can use when starting this screen for a result.
         */
        const val REQUEST_CODE = 777
        const val RESULT_CODE_NOT_CHANGE = 899
        const val SEARCH_CATEGORY_LIST = "SEARCH_CATEGORY_LIST"
        const val SEARCH_FROM = "SEARCH_FROM"
        const val SEARCH_TO = "SEARCH_TO"
        const val SEARCH_CITY_INDEX = "SEARCH_CITY_INDEX"
        const val SEARCH_QUERY = "SEARCH_QUERY"
    }
}
