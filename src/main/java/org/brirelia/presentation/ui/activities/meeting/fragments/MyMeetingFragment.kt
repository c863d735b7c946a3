/*
 * Shows a list of meetings read from the local meeting proxy and lets the user open, confirm, edit
 * or cancel each one. newInstance stores the filter settings in the arguments bundle, and onCreate
 * reads them back into fields. onCreateView then loads the list, builds the adapter and wires the
 * click listeners. The adapter calls back into confirm, edit and cancel. Confirm and cancel send a
 * response on an AsyncTask and refresh the list. Edit opens TimePlanActivity, either straight away
 * or after fetching the full event through Volley.
 */
package org.brirelia.presentation.ui.activities.meeting.fragments

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import org.json.JSONObject
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.meeting.MeetingDetailActivity
import org.brirelia.presentation.ui.activities.meeting.MeetingEnum
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.activities.meeting.MeetingVO
import org.brirelia.presentation.ui.activities.meeting.TimePlanActivity
import org.brirelia.presentation.ui.activities.meeting.adapter.MyMeetingAdapter
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.L

class MyMeetingFragment() : Fragment(), MyMeetingAdapter.OnResponseButtonClickListener {
    private var isOwner: Boolean = false
    /**
     * Current time in seconds, set in onCreate and used as one bound of every list query.
     */
    private var currentDate: Long = 0
    private var startDate: Long = 0
    private var endDate: Long = 0
    private var isPastMettings: Boolean = false
    /**
     * Null until initLocalMeetings runs; setupMeetings, cancel and the row click handler all read
     * it afterwards.
     */
    private var result: MutableList<MeetingVO>? = null
    private var mAdapter: MyMeetingAdapter? = null
    private var onlyEventsMeetings: Boolean = false
    /**
     * Zero means no fixed event, so getEventId falls back to each meeting's own event id.
     */
    private var eventId: Long = 0
    private var allMeeting: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dividing milliseconds by 1000 gives seconds, for example 12,345 ms becomes 12.
        currentDate = System.currentTimeMillis() / 1000
        // With no arguments, every flag stays false and both dates stay 0, so initLocalMeetings
        // takes the getMeetingList branch with endDate 0.
        val args: Bundle? = this.getArguments()
        if (args != null) {
            this.isOwner = args.getBoolean(IS_OWNER)
            startDate = args.getLong(START_DATE)
            endDate = args.getLong(END_DATE)
            isPastMettings = args.getBoolean(IS_PAST_MEETINGS)
            // These two keys are literal strings and must match the ones written in newInstance.
            onlyEventsMeetings = args.getBoolean("key_only_event_meeting")
            allMeeting = args.getBoolean(ALL_MEETING)
            eventId = args.getLong("key_event_id")
        }
    }

    /**
     * Returns this so calls can be chained. When an arguments bundle exists, onCreate later
     * overwrites the value, with 0 if the key is absent.
     */
    public fun setStartDate(startDate: Long): MyMeetingFragment {
        this.startDate = startDate
        return this
    }

    public fun setEndDate(endDate: Long): MyMeetingFragment {
        this.endDate = endDate
        return this
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.my_meeting_fragment, null)
        // Must run before setupMeetings, which passes result!! to the adapter and would throw if
        // result were still null.
        initLocalMeetings()
        setupMeetings(view)
        initClickListener(view)
        return view
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A screen-open hit is sent each time the view is created, not only on the first creation.
        initGoogleAnalytics()
    }

    private fun initClickListener(view: View) {
        val textViewCompany = view.findViewById<TextView>(R.id.textViewCompany)
        textViewCompany.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                openEditProfile()
            }
        })
    }

    private fun openEditProfile() {
        val i: Intent = Intent(getContext(), ProfileFragmentActivity::class.java)
        i.putExtra("is_start_edit_activity", true)
        startActivity(i)
    }

    private fun initGoogleAnalytics() {
        val trackingId: String = resources.getString(R.string.ga_trackingId)
        // activity!! throws if the fragment is detached; it is called from onViewCreated, while
        // the fragment is attached.
        val tracker: Tracker = GoogleAnalytics.getInstance(activity!!).newTracker(trackingId)
        tracker.setScreenName("MyMeetingFragment")
        tracker.send(HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("My Meeting Framgent")
                .build())
    }

    private fun setupMeetings(view: View) {
        val listView = view.findViewById<ListView>(furniture.expo.R.id.listViewEvent)
        // The empty view is shown when the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.empty))
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            public override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                startMeetingDetailActivity(position)
            }
        })
        // This is the list that cancel later updates in place before it calls notifyDataSetChanged
        // on this adapter.
        mAdapter = MyMeetingAdapter(activity!!, result!!, this@MyMeetingFragment)
        mAdapter!!.notifyDataSetChanged()
        listView.setAdapter(mAdapter)
        L.d("startDate: " + startDate)
        L.d("endDate: " + endDate)
    }

    /**
     * The clicked position is used directly as an index into result.
     */
    private fun startMeetingDetailActivity(position: Int) {
        if (result != null) {
            val vo: MeetingVO? = result!!.get(position)
            if (vo != null) {
                val intent: Intent = Intent(getActivity(), MeetingDetailActivity::class.java)
                // The request id goes under the key "position", while the row index goes under
                // "item_position".
                intent.putExtra("position", vo.requestId.toString())
                intent.putExtra("event_id", getEventId(vo))
                intent.putExtra("meeting_user_id", vo.userId)
                intent.putExtra("item_position", position)
                startActivityForResult(intent, MeetingDetailActivity.REQUEST_DETAILS)
            }
        }
    }

    /**
     * A nonzero fragment eventId wins over the meeting's own id. For example, fragment eventId 7
     * gives 7, while fragment eventId 0 with meeting eventId 42 gives 42.
     */
    private fun getEventId(meeting: MeetingVO?): Long {
        var result: Long = eventId
        if (eventId == 0.toLong()) {
            result = meeting!!.eventId.toLong()
        }
        return result
    }

    /**
     * The branches are checked in order: allMeeting, then past, then owner, so allMeeting and
     * isPastMettings both true takes the first branch. allMeeting queries currentDate to endDate,
     * and past queries startDate to currentDate.
     */
    private fun initLocalMeetings() {
        val meetingProxy: MeetingProxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
        result = if (allMeeting)
            meetingProxy.getPastMeetingList(currentDate, endDate, onlyEventsMeetings, eventId)
        else if (isPastMettings)
            meetingProxy.getPastMeetingList(startDate, currentDate, onlyEventsMeetings, eventId)
        else if (this.isOwner)
            meetingProxy.getOwnerMeetingList(currentDate, endDate, onlyEventsMeetings, eventId)
        else
            meetingProxy.getMeetingList(currentDate, endDate, onlyEventsMeetings, eventId)
        // Reverses the list in place, so rows appear in the opposite order to the proxy's.
        result!!.reverse()
    }

    /**
     * The response is sent on a background thread. The local status is set to DONE and saved at
     * once, without waiting for the send to finish.
     */
    public override fun confirm(meeting: MeetingVO) {
        object : AsyncTask<Void, Void, Void>() {
            protected override fun doInBackground(vararg params: Void?): Void? {
                val status: Int = MeetingEnum.DONE.key
                AndroidApplication.poster.sendMeetingResponse(meeting.requestId.toString(), status, "")
                return null
            }
        }.execute()
        meeting.status = MeetingEnum.DONE
        saveInvite(meeting)
    }

    /**
     * An eventId of 0 opens the time plan with no event. Otherwise the full event is fetched
     * first, and the time plan opens from the success callback.
     */
    public override fun edit(meeting: MeetingVO) {
        if (meeting.eventId == 0) {
            openTimePlan(null, meeting, meeting.requestId)
        } else {
            loadFullEventInfo(meeting)
        }
    }

    /**
     * The list entry is replaced and the adapter refreshed before the send starts. The status sent
     * is whatever meeting.status the caller already set.
     */
    public override fun cancel(meeting: MeetingVO, position: Int) {
        result!!.set(position, meeting)
        mAdapter!!.notifyDataSetChanged()
        object : AsyncTask<Void, Void, Void>() {
            protected override fun doInBackground(vararg params: Void?): Void? {
                AndroidApplication.poster.sendMeetingResponse(meeting.requestId.toString(), meeting.status.key, "")
                return null
            }
        }.execute()
    }

    /**
     * Persists the meeting, refreshes the list, then sets 1009 as the application's observable
     * value. activity!! throws if the fragment is detached.
     */
    private fun saveInvite(meeting: MeetingVO) {
        val meetingProxy: MeetingProxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
        meetingProxy.saveMeeting(meeting)
        mAdapter!!.notifyDataSetChanged()
        val app: AndroidApplication = activity!!.getApplicationContext() as AndroidApplication
        app.observable.setValue(1009)
    }

    /**
     * Returns without doing anything if the fragment has no context. meeting must be non-null
     * because of meeting!!.
     */
    private fun openTimePlan(event: Event?, meeting: MeetingVO?, requestId: Int) {
        if (getContext() == null)
            return
        val intent: Intent = Intent(getContext(), TimePlanActivity::class.java)
        intent.putExtra("key_user_id", meeting!!.userId.toString())
        intent.putExtra("request_id", requestId)
        // The map is added only when it is non-null, and the times only when both are nonzero. The
        // tables and the event id are always added whenever an event is given.
        if (event != null) {
            if (event.map != null) {
                intent.putExtra("map_tag", event.map)
            }
            if (event.endDate != 0L && event.startDate != 0L) {
                intent.putExtra("EVENT_START_TIME", event.startDate)
                intent.putExtra("EVENT_END_TIME", event.endDate)
            }
            intent.putExtra("table_key", event.tables)
            intent.putExtra("event_id", event.eventId)
        }
        // The activity is started from the context rather than the fragment, and this flag is
        // added to the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        getContext()!!.startActivity(intent)
    }

    /**
     * Returns early when detached. The request times out after 10000 ms and is never retried,
     * because the retry count is 0.
     */
    private fun loadFullEventInfo(meeting: MeetingVO?) {
        if (getContext() == null)
            return
        val queue: RequestQueue = RequestQueueUtil.getQueue(getContext())!!
        val request: EventFullJSONRequest? =
                EventFullJSONRequest(meeting!!.eventId.toLong(), getSuccessEventListener(meeting), getErrorListener())
        request!!.setRetryPolicy(DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        queue.add<JSONObject>(request)
    }

    private fun getSuccessEventListener(meeting: MeetingVO?): VolleySuccessListener<Event, JSONObject> {
        return object : VolleySuccessListener<Event, JSONObject>() {
            /**
             * A null event is ignored, so edit then ends with no screen opened.
             */
            public override fun onResult(event: Event?) {
                if (event != null) {
                    openTimePlan(event, meeting, meeting!!.requestId)
                }
            }
        }
    }

    private fun getErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            public override fun onErrorResponse(error: VolleyError?) {
                // Only responses with a body are logged; errors without a network response, such
                // as timeouts, log nothing.
                if (error?.networkResponse != null) {
                    L.e(String(error!!.networkResponse.data))
                }
            }
        }
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreate.
         */
        val TAG: String = MyMeetingFragment::class.java.simpleName!!
        const val IS_OWNER: String = "is_owner"
        const val START_DATE: String = "start_date"
        const val END_DATE: String = "end_date"
        const val IS_PAST_MEETINGS: String = "is_past_meetings"
        const val ALL_MEETING: String = "all_meeting"

        /**
         * Puts every parameter into the fragment's arguments, which the framework keeps across
         * recreation, and onCreate reads them back.
         */
        public fun newInstance(isOwner: Boolean,
                               isPastMeetings: Boolean,
                               allMeetings: Boolean,
                               startDate: Long,
                               endDate: Long,
                               onlyEventsMeeting: Boolean,
                               eventId: Long): MyMeetingFragment {
            val fragment: MyMeetingFragment = MyMeetingFragment()
            val args: Bundle = Bundle()
            args.putBoolean(IS_OWNER, isOwner)
            args.putLong(START_DATE, startDate)
            args.putLong(END_DATE, endDate)
            args.putBoolean(IS_PAST_MEETINGS, isPastMeetings)
            args.putBoolean(ALL_MEETING, allMeetings)
            args.putBoolean("key_only_event_meeting", onlyEventsMeeting)
            args.putLong("key_event_id", eventId)
            fragment.setArguments(args)
            return fragment
        }
    }
}
