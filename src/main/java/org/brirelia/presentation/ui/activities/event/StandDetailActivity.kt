/*
 * Shows one exhibition stand: its sponsor image, name, link and description come from the local
 * OrmLite Stands table, and the people working at the stand arrive from a Volley request that
 * fills a RecyclerView. onCreate reads the stand name, stand id and event from the intent, starts
 * the network request, then loads the stand row synchronously before binding the views, because
 * the binding dereferences mStands. Tapping a listed user opens either a meeting planner for that
 * user or their profile. A meeting tap on an ended event only shows toasts. The event from the
 * intent drives the end check and the extras passed on to the next screen.
 */
package org.brirelia.presentation.ui.activities.event

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.common.reflect.TypeToken
import com.j256.ormlite.android.apptools.OpenHelperManager

import java.sql.SQLException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.text.Charsets

import org.json.JSONObject
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.data.dto.DataResponse
import org.brirelia.data.repository.networking.models.UserMeetingProfileModel
import org.brirelia.presentation.ui.activities.event.api.StandUsersRequest
import org.brirelia.presentation.ui.activities.event.fragment.adapter.StandUserAdapter
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.entity.StandUser
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.features.networking.activity.NetworkingActivity
import org.brirelia.presentation.ui.utils.EventProxyUtil
import org.brirelia.presentation.ui.utils.GsonUtils
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader

class StandDetailActivity : AppCompatActivity(), View.OnClickListener {

    private var mStandName: String? = null
    private var mStandId: Int = 0
    /**
     * Row loaded by initSponsor; it is null until then and stays null if no stand matches or the
     * query fails.
     */
    private var mStands: Stands? = null
    private var recyclerView: RecyclerView? = null
    private var standUserAdapter: StandUserAdapter? = null
    private var standUser: DataResponse<List<StandUser>>? = null
    /**
     * Event parceled under EVENT_TAG; its end date decides meeting handling, and its id, map,
     * tables and times go into the extras for the next screens.
     */
    private var event: Event? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_stand_detail_new)
        // STAND_KEY must be present, because initActionBar upper-cases this value through !!.
        mStandName = intent.getStringExtra(STAND_KEY)
        mStandId = intent.getIntExtra(STAND_ID_KEY, 0)
        // The !! requires the launching intent to carry extras; a missing EVENT_TAG only leaves
        // event null.
        event = intent.extras!!.getParcelable("EVENT_TAG")
        initActionBar(mStandName)

        // The request is asynchronous and Volley delivers on the main thread after onCreate
        // returns, so recyclerView is assigned below before initList can use it.
        makeRequest()

        initSponsor()

        val sponsorImage: ImageView = findViewById(R.id.sponsorImage)
        // initSponsor must have found a row, or this !! throws.
        PicassoLoader.loadImg(this, mStands!!.image, sponsorImage)
        sponsorImage.setOnClickListener(this)


        val sponsorNameTv: TextView = findViewById(R.id.sponsorNameTv)
        val sponsorLinkTv: TextView = findViewById(R.id.sponsorLinkTv)
        val sponsorDescriptionTv: TextView = findViewById(R.id.sponsorDescriptionTv)
        sponsorDescriptionTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Tapping the description shows it at full length; nothing sets it back to fewer
                // lines.
                sponsorDescriptionTv.maxLines = Integer.MAX_VALUE
            }
        })

        recyclerView = findViewById(R.id.stand_user_rv)
        findViewById<View>(R.id.container).setOnClickListener(this)

        sponsorNameTv.text = mStands!!.name
        sponsorLinkTv.text = mStands!!.link
        sponsorDescriptionTv.text = mStands!!.description
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            backStack()
        }
        return super.onOptionsItemSelected(item)
    }

    fun backStack() {
        finish()
    }

    private fun makeRequest() {

        val requestQueue = Volley.newRequestQueue(this)
        val standUsersRequest = StandUsersRequest(mStandId, Response.Listener<JSONObject> { response ->
            val type = object : TypeToken<DataResponse<List<StandUser>>>() {

            }.type
            // The TypeToken keeps the generic List<StandUser> type, so Gson builds StandUser
            // objects rather than plain maps.
            val standUser: DataResponse<List<StandUser>>? = GsonUtils.getGson().fromJson(response.toString(), type)
            // A body that parses to null makes this !! throw.
            initList(standUser!!.data)
        }, getErrorListener())

        requestQueue.add(standUsersRequest)
    }

    /**
     * Logs the server body as UTF-8 text when there is one, then logs the message. A toast is
     * shown only when the message contains the text given when the host name can't be resolved.
     */
    private fun getErrorListener(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            val networkResponse = error.networkResponse
            if (networkResponse != null) {
                val body = String(networkResponse.data, Charsets.UTF_8)
                L.e(body)
            }
            val message = error.message
            if (message != null) {
                L.d(message)
                if (!TextUtils.isEmpty(message)) {
                    if (message.contains("No address associated with hostname")) {
                        Toast.makeText(this@StandDetailActivity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                    }
                }

            }

        }
    }

    private fun initList(standUser: List<StandUser>?) {
        // Null or empty data leaves the RecyclerView without an adapter, so the list area stays
        // blank.
        if (standUser != null && !standUser.isEmpty()) {

            recyclerView!!.layoutManager = LinearLayoutManager(this)
            standUserAdapter = StandUserAdapter(this)
            standUserAdapter!!.setItemClickListener(object : StandUserAdapter.OnItemClickListener {
                override fun onItemClick(user: StandUser, isMeeting: Boolean) {
                    handleClickStandUser(user, isMeeting)
                }
            })
            standUserAdapter!!.setUsers(standUser)
            recyclerView!!.adapter = standUserAdapter
        }
    }

    /**
     * A meeting tap checks the event end first; any other tap opens the user's profile by id, and
     * a null userId throws there.
     */
    private fun handleClickStandUser(user: StandUser, isMeeting: Boolean) {
        if (isMeeting) {
            if (isFinishedEvent()) {
                showMessageForFinishEvent(user)
            } else {
                openTimePlan(user)
            }
        } else {
            openProfile(user.userId!!)
        }
    }

    // Without an event or an end date the event counts as finished.
    private fun isFinishedEvent(): Boolean {
        val endtDate: Date?
        var endTime: Long = 0
        // endDate is in seconds: an endDate of 90 becomes 90,000 ms, and the event counts as
        // finished once the current time passes that.
        if (event != null && event!!.endDate != 0L) {
            val scheEndDate = TimeUnit.SECONDS.toMillis(event!!.endDate!!.toLong())
            endtDate = Date(scheEndDate)
            endTime = endtDate.time
        }
        val cal = Calendar.getInstance()
        val date = cal.time
        // With endTime still 0, any current time is greater, which yields the finished result.
        return date.time > endTime
    }

    private fun showMessageForFinishEvent(user: StandUser) {
        // The user argument is not read; the two toasts only report the ended event and point to
        // the profile for appointments.
        Utils.showToast(R.string.is_finished_event)
        Utils.showToast(R.string.assign_appointments_in_profile, true)
    }

    private fun openTimePlan(user: StandUser) {
        // Without an event there is no event id to send, so the planner is not opened.
        if (null == event) return
        val intent = Intent(this, NetworkingActivity::class.java)
        // Kotlin's toString on a null id, name or avatar yields the text "null". Company, position
        // and city pass through unchanged, and the last argument is an empty string.
        val userModel = UserMeetingProfileModel(user.userId.toString(), user.firstName.toString(),
                user.lastName.toString(), user.avatar.toString(), user.company, user.position, user.city, "")
        intent.putExtra("key_profile", userModel)
        intent.putExtra("key_event_id", event!!.eventId)
        startActivity(intent)
    }

    private fun openProfile(userId: Int) {
        // A userId of 0 is treated as having no profile and only shows a toast.
        if (userId == 0) {
            Utils.showToast(R.string.user_have_not_profile, true)
        } else {
            openUserProfile(userId.toString())
        }
    }

    private fun openUserProfile(userId: String) {
        val intent = Intent(this, ProfileFragmentActivity::class.java)
        // The same id goes out under two keys, and key_meeting is set to true.
        intent.putExtra("key_profile_id", userId)
        intent.putExtra("profile_id", userId)
        intent.putExtra("key_meeting", true)
        // Event extras are added only when an event is present, and tables only when they are
        // non-null.
        if (event != null) {
            intent.putExtra("map_tag", event!!.map)
            if (event!!.tables != null) {
                intent.putExtra("table_key", event!!.tables)
            }
            intent.putExtra("EVENT_START_TIME", event!!.startDate)
            intent.putExtra("EVENT_END_TIME", event!!.endDate)
            intent.putExtra("event_id", event!!.eventId!!)
        }
        startActivity(intent)
    }

    private fun initSponsor() {
        // The stand is looked up under the open event from EventProxyUtil, not the intent's event;
        // events!! requires an event to be open.
        val eventProxy = EventProxyUtil.getEventProxy()
        val events = eventProxy.openEvent
        try {

            val databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper::class.java)
            val stands = databaseHelper.getDao(Stands::class.java)

            // queryForFirst returns the first row matching both event_id and stand_id, or null
            // when none does.
            mStands = stands.queryBuilder().where()
                    .eq("event_id", events!!.eventId)
                    .and()
                    .eq("stand_id", mStandId)
                    .queryForFirst()

        } catch (e: SQLException) {
            // An SQL error is only logged, which leaves mStands null for onCreate.
            L.e(e.toString())
        }

    }

    /**
     * The toolbar is set up only if the layout has one. The title is the stand name in upper case,
     * and the back arrow is tinted white.
     */
    private fun initActionBar(sponsorNamel: String?) {
        val toolbar = findViewById<Toolbar>(furniture.expo.R.id.activityFragmentToolbar)
        if (toolbar != null) {
            toolbar.setTitleTextColor(Color.WHITE)
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                val title = sponsorNamel!!.toUpperCase()
                actionBar.title = title
                val resources = this.resources
                val drawable = resources.getDrawable(R.drawable.ic_arrow_white)
                if (drawable != null) {
                    // SRC_ATOP keeps the arrow's shape and paints it in the white color.
                    drawable.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                    actionBar.setHomeAsUpIndicator(drawable)
                }
            }
        }
    }

    override fun onClick(view: View) {

    }

    companion object {
        /**
         * The class's simple name, for use as a tag.
         */
        val TAG: String = StandDetailActivity::class.java.simpleName
        const val STAND_KEY : String = "STAND_KEY"
        const val STAND_ID_KEY : String = "STAND_ID_KEY"
    }

}
