/*
 * Shows a list of content entries passed in through the launching intent and opens either a detail
 * screen or a maps app for the tapped entry. onCreate sets up the toolbar, reads the SimplePage
 * extra, inserts a fixed map entry at position 2, then binds the list to HowToGetToAdapter with
 * this activity as its click listener. The order matters: initList needs contentList filled, and
 * onClick assumes the map entry sits at position 2. Taps on other entries open AboutActivity with
 * the entry's title and content as extras.
 */
package org.brirelia.presentation.ui.how_to_get_to

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.activities.event.fragment.entity.Content
import org.brirelia.presentation.ui.activities.event.fragment.entity.SimplePage
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.utils.L

class HowToGetToActivity : AppCompatActivity(), OnClickListener {
    /**
     * The cast keeps the page's own list object, so the insertion in prepareData also changes
     * simplePage.contentList.
     */
    private var contentList: ArrayList<Content>? = null
    private lateinit var mAdapter: HowToGetToAdapter
    private var simplePage: SimplePage? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_get_to)
        setActionBar()
        getIntentData()
        prepareData()
        initList()
    }

    private fun prepareData(){
        // Inserting at index 2 shifts later entries down by one and needs at least two existing
        // entries, otherwise add throws IndexOutOfBoundsException; a null list skips the
        // insertion.
        contentList?.add(2, Content(resources.getString(R.string.to_get_to_on_my_own)))
    }

    /**
     * The home button goes back, and the event is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onClick(position: Int) {
        // Position 2 is the entry added in prepareData, which opens the map.
        when(position){
            2 -> openGoogleMap()
            else -> {
                // Other positions need a non-null list and a non-null title and content, or the !!
                // operators throw.
                val content = contentList!![position]
                showContent(content.title!!, content.content!!)
            }
        }
    }
    private fun showContent(title: String, content: String) {
        // An entry with a blank title or content is ignored without any message.
        if (title.isNotBlank() && content.isNotBlank()) {
            val intent = Intent(this, AboutActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            startActivity(intent)
        }

    }

    private fun setActionBar() {
        // The toolbar is looked up twice: once to make its title text white, then to install it as
        // the action bar.
        findViewById<Toolbar>(R.id.toolbar)!!.setTitleTextColor(Color.WHITE)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.title = resources.getString(R.string.event_action_title_how_to_get_to)
        }
    }

    private fun getIntentData(){
        // When the extra is missing, contentList stays null and initList later throws at
        // contentList!!.
        if (intent.extras != null && intent.extras!!.containsKey(CONTENT_DATA_TAG)) {
            simplePage = intent.extras!![CONTENT_DATA_TAG] as SimplePage?
            contentList= simplePage?.contentList as ArrayList<Content>?
        }
    }

    /**
     * The adapter gets the same list object, so it shows the entry prepareData added.
     */
    fun initList(){
        mAdapter = HowToGetToAdapter().apply {
            clickListener= this@HowToGetToActivity
            items = contentList!!
        }

        findViewById<RecyclerView>(R.id.recycler_view_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@HowToGetToActivity)
            adapter = mAdapter
        }
    }

    private fun openGoogleMap() {
        try {
            // Uses the same coordinates as both centre and query at zoom 14, giving
            // geo:lat,lng?z=14&q=lat,lng.
            val format = "geo:%s,%s?z=%d&q=%s,%s"
            val stringUri = String.format(
                format, 50.4914134, 30.5578468, 14,50.4914134, 30.5578468)
            val gmmIntentUri = Uri.parse(stringUri)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Pinning the intent to one maps activity means it resolves only if that app is
            // installed; the query below checks this before starting it.
            mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            val activities = packageManager.queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY)
            val isIntentSafe = activities.size > 0
            if (isIntentSafe) {
                startActivity(mapIntent)
            } else {
                Utils.showToast(R.string.to_view_location_on_map_plaese_install_maps_app_)
            }
        } catch (e: IllegalStateException) {
            L.e(e.message)
        }

    }

    companion object {
        /**
         * Extras key under which the caller puts the SimplePage.
         */
        const val CONTENT_DATA_TAG ="content_data_tag"
    }
}
