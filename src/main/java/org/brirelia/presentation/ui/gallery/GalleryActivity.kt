/*
 * Shows an event's gallery in a vertical list, loaded by a Volley request keyed by the event id
 * from the launching intent. onCreate sets the layout and toolbar, wires the list and
 * pull-to-refresh, then starts the first load. Each refresh repeats the same request. On success
 * the spinner stops, Gson parses the array into Gallery items, and the list is handed to a single
 * adapter that is created once and reused. The adapter calls back through play, which turns a
 * YouTube link into a video id for the standalone player.
 */
package org.brirelia.presentation.ui.gallery

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Response
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.activities.event.fragment.AboutEventFragment
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L

class GalleryActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener,
    VideoListener {
    private var eventId: Long? = null
    private var fragment: AboutEventFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.gallery_activity)
        setActionBar()

        // A missing extra becomes -1; a present extra must be stored as a Long or the cast fails.
        eventId = (intent.extras?.get("EVENT_ID_TAG") ?: -1L) as Long

        initList()
        // eventId was assigned just above, so the non-null assertion holds here.
        loadRecycleViewData(eventId!!)
    }

    private fun initList() {
        findViewById<RecyclerView>(R.id.pics_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.pics_list).layoutManager = LinearLayoutManager(this)
        // This activity is the listener, so a pull gesture triggers onRefresh and reloads the
        // data.
        findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(this)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onClickBack()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onRefresh() {
        loadRecycleViewData(eventId!!)
    }

    /**
     * Called through VideoListener; a URL that matches no known prefix gives a null id and nothing
     * opens.
     */
    override fun play(url: String) {
        val id = parseVideoUrl(url)

        if (id != null) {
            startActivity(YouTubeStandalonePlayer.createVideoIntent(
                this, getString(R.string.api_map_key), id
            ))
        }
    }

    private fun parseVideoUrl(url: String): String? {
        getListOfYouTubeUrl().forEach {
            if (url.contains(it)) {
                return url.substring(it.length, url.length)
            }
        }

        return null
    }

    private fun getListOfYouTubeUrl() = arrayListOf(
        "https://www.youtube.com/watch?v=",
        "https://youtu.be/",
        "https://www.youtube.com/embed/",
        "http://www.youtube.com/watch?v=",
        "http://youtu.be/",
        "http://www.youtube.com/embed/"
    )

    /**
     * A visible fragment is hidden and the back press is consumed; otherwise default back handling
     * runs.
     */
    private fun onClickBack() {
        if (supportFragmentManager.fragments != null
            && supportFragmentManager.fragments.size > 0) {
            if (fragment != null && fragment!!.isVisible) {
                hideFragment(fragment!!)
                return
            }
        }

        onBackPressed()
    }

    /**
     * The request is queued via RequestQueueUtil; its result reaches either the success or the
     * error listener below.
     */
    private fun loadRecycleViewData(eventId: Long) {
        val jsonArrayRequest = GalleryJSONRequest(
            eventId,
            getGallerySuccessListener(),
            getErrorListener()
        )

        RequestQueueUtil.addRequest(this, jsonArrayRequest)
    }

    private fun getGallerySuccessListener(): Response.Listener<JSONArray> {
        return Response.Listener {
            // Both listeners clear the spinner so a pull-to-refresh never stays stuck.
            findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false

            // A null or empty array only shows the no-result message and leaves the adapter
            // untouched, so earlier items stay on screen.
            if (it != null && it.length() != 0) {
                val listOfGallery: List<Gallery> =
                    GsonUtils.getGson().fromJson(it.toString(), object : TypeToken<List<Gallery>>() {}.type)

                Utils.setVisibility(findViewById<TextView>(R.id.no_result_message), false, true)
                updateData(listOfGallery)
            } else {
                Utils.setVisibility(findViewById<TextView>(R.id.no_result_message), true, true)
            }
        }
    }

    private fun updateData(list: List<Gallery>) {
        // The adapter is built on the first non-empty result. Later loads swap its list and
        // notifyDataSetChanged redraws every row.
        if (findViewById<RecyclerView>(R.id.pics_list).adapter == null) {
            findViewById<RecyclerView>(R.id.pics_list).adapter = GalleryAdapter().apply {
                listGallery = list
                videoListener = this@GalleryActivity
            }
        } else {
            (findViewById<RecyclerView>(R.id.pics_list).adapter as GalleryAdapter).listGallery = list
        }

        (findViewById<RecyclerView>(R.id.pics_list).adapter as GalleryAdapter).notifyDataSetChanged()
    }

    /**
     * Logs the server body if present, warns about no connection when the message shows a hostname
     * lookup failure, then prints the stack trace.
     */
    private fun getErrorListener(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false

            if (error?.networkResponse != null) {
                // The response bytes are decoded with the platform default charset.
                with(String(error.networkResponse.data)) {
                    L.e(this)
                }
            }

            error?.message?.let { message ->
                L.d(message)

                if (!TextUtils.isEmpty(message) &&
                    message.contains("No address associated with hostname")) {
                    Toast.makeText(
                        this@GalleryActivity, org.brirelia.R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                }

                error.stackTrace
                error.printStackTrace()
            }
        }
    }

    private fun setActionBar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.setTitleTextColor(Color.WHITE)

        // The toolbar becomes the action bar so the home button reaches onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.title = resources.getString(R.string.event_action_title_gallery)
        }
    }

    private fun hideFragment(fragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim)
        ft.hide(fragment)
        // Committing allowing state loss lets the hide go through even after state is saved,
        // though it may not survive a restore.
        ft.commitAllowingStateLoss()
    }
}
