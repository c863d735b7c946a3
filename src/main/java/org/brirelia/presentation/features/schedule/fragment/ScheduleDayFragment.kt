/*
 * Shows one day's schedule entries in a list and lets the user toggle an entry's favorite flag or
 * open its detail screen. newInstance narrows the elements to one flow title and packs them, with
 * event, day, position and thread, into the arguments. onCreate unpacks them and registers a
 * favorite-update receiver that calls back onRefresh; onDestroy unregisters it. onViewCreated
 * sends an analytics event, then initLoading sorts the elements by start date into mListEvents and
 * initView binds them to a ScheduleAdapter. Clicks return through click and itemClick, which
 * either queue a favorite request and flip the flag locally or start EventDetailsScheduleActivity
 * with the same set of extras.
 */
package org.brirelia.presentation.features.schedule.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import java.util.Collections
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.data.entity.schedule.Element
import org.brirelia.data.entity.schedule.Speaker
import org.brirelia.presentation.features.schedule.adapter.ScheduleAdapter
import org.brirelia.presentation.features.schedule.adapter.ScheduleSpeakerAdapter
import org.brirelia.presentation.features.schedule.old.EventDetailsScheduleActivity
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil

@SuppressLint("ValidFragment")
class ScheduleDayFragment : Fragment(), ScheduleAdapter.OnClick, ScheduleSpeakerAdapter.OnItemClickListener, OnRefreshFragment {

    /**
     * Matches only UpdateFavoriteReceiver.ACTION_UPDATE broadcasts; onCreate uses it to register
     * the receiver.
     */
    private val mIntentFilter = IntentFilter(UpdateFavoriteReceiver.ACTION_UPDATE)
    /**
     * Created and registered in onCreate, unregistered in onDestroy, with this fragment as its
     * refresh listener.
     */
    private var mUpdateFavoriteReceiver: UpdateFavoriteReceiver? = null
    private var eventId: Long = 0
    private var dayId: Long = 0
    /**
     * Holds the TEST argument, already narrowed to one flow title by newInstance; sortEvents sorts
     * it in place, so mListEvents ends up as the same list object.
     */
    private var scheduleEvents: ArrayList<Element>? = null
    private var thread: String? = null
    private var mAdapter: ScheduleAdapter? = null
    /**
     * initLoading compares this against the size of scheduleEvents.
     */
    private var position: Int = 0
    private var mListEvents: ArrayList<Element>? = null
    /**
     * Set in onCreate to the last element whose day id matches dayId, because each later match
     * overwrites the earlier one.
     */
    private var mElement: Element? = null

    /**
     * Builds a new listener on each access; it logs the response body decoded as UTF-8 when a
     * network response with data is present, and otherwise does nothing.
     */
    protected val errorListener: Response.ErrorListener
        get() = Response.ErrorListener { error ->
            if (error?.networkResponse?.data != null) {
                Log.e(
                    ScheduleDayFragment::class.java.simpleName,
                    "getErrorListener : ${error.networkResponse.data.toString(charset("UTF-8"))}"
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mUpdateFavoriteReceiver = UpdateFavoriteReceiver()
        mUpdateFavoriteReceiver!!.setOnRefreshListener(this)
        // Must stay paired with the unregisterReceiver call in onDestroy, which needs the same
        // receiver instance.
        activity!!.registerReceiver(mUpdateFavoriteReceiver, mIntentFilter)

        val bundle = arguments
        if (bundle != null) {
            eventId = bundle.getLong(EVENT_ID, 0)
            dayId = bundle.getLong(DAY, 0)
            thread = bundle.getString(THREAD, "")
            position = bundle.getInt(POSITION, 0)

            scheduleEvents = bundle.getParcelableArrayList(TEST)
        }

        // Needs the TEST list and a non-null day on every element, since both are dereferenced
        // with !!; dayId is cast to Int for the comparison, so a dayId of 3 matches day.id 3.
        for (t in scheduleEvents!!) {
            if (t.day!!.id == dayId.toInt()) {
                mElement = t
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(mUpdateFavoriteReceiver)
    }

    /**
     * The element list is not written here; after recreation onCreate reads it again from the
     * arguments, which the fragment keeps.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(EVENT_ID, eventId)
        outState.putLong(DAY, dayId)
        outState.putInt(POSITION, position)
        outState.putString(THREAD, thread)

        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.new_fragment_schedule_day, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initGoogleAnalytics()
        initLoading(view)
    }

    /**
     * Runs after onViewCreated, so initLoading has already used the values read in onCreate; these
     * fields are reloaded from saved state when present, otherwise from the arguments.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            eventId = savedInstanceState.getLong(EVENT_ID)
            dayId = savedInstanceState.getLong(DAY)
            thread = savedInstanceState.getString(THREAD)
            position = savedInstanceState.getInt(POSITION)
        } else {
            val bundle = arguments!!
            eventId = bundle.getLong(EVENT_ID)
            dayId = bundle.getLong(DAY)
            thread = bundle.getString(THREAD)
            position = bundle.getInt(POSITION)
        }
    }

    /**
     * Creates a tracker from the ga_trackingId string resource each time the view is created and
     * sends one open_screen event.
     */
    private fun initGoogleAnalytics() {
        val id = resources.getString(R.string.ga_trackingId)
        val analytics = GoogleAnalytics.getInstance(activity!!)
        val tracker = analytics.newTracker(id)
        tracker.setScreenName("ScheduleDayFragment")
        tracker.send(
            HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("ScheduleDayDao Day Fragment")
                .build()
        )
    }

    /**
     * With a null or empty scheduleEvents, the loading layout is hidden and, when mListEvents is
     * also empty, the no-content layout is shown; with entries, the list is sorted once and handed
     * to initView.
     */
    private fun initLoading(view: View?) {
        if (activity != null) {
            if (scheduleEvents == null || scheduleEvents!!.size <= 0) {
                if (mListEvents == null || mListEvents!!.size == 0) {
                    if (scheduleEvents != null && scheduleEvents!!.size > position) {
                        mListEvents = sortEvents(scheduleEvents!!)
                        initView()
                    } else {
                        view!!.findViewById<View>(R.id.layoutNoContent).visibility = View.VISIBLE
                    }
                }
                view!!.findViewById<View>(R.id.layoutLoading).visibility = View.GONE
            } else {

                // Sorted only on the first pass, so a recreated view reuses the list that was
                // already sorted.
                if (mListEvents == null) {
                    mListEvents = sortEvents(scheduleEvents!!)
                }
                if (mListEvents != null && mListEvents!!.size > 0) {
                    initView()
                } else {
                    view!!.findViewById<View>(R.id.layoutLoading).visibility = View.GONE
                    view.findViewById<View>(R.id.layoutNoContent).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Reads the fragment's current view and returns when none exists; it builds a new adapter on
     * every call, and once the list is bound both the loading and no-content layouts are hidden.
     */
    private fun initView() {
        val view = view
        if (view == null) return
        view!!.findViewById<View>(R.id.layoutLoading).visibility = View.GONE
        val listView = view.findViewById<ListView>(R.id.scheduleListView)
        mAdapter = ScheduleAdapter(activity, false, this)
        if (mListEvents != null && mListEvents!!.size != 0)
            mAdapter!!.addAll(mListEvents!!)
        mAdapter!!.setOnClick(this)
        listView.adapter = mAdapter
        view.findViewById<View>(R.id.layoutNoContent).visibility = View.GONE
    }

    /**
     * Null or any value other than 1 becomes 1, and 1 becomes 0, so null → 1, 2 → 1, 1 → 0.
     */
    private fun updateDB(event: Element) {
        if (event.favorite == null || event.favorite != 1) {
            event.favorite = 1
        } else {
            event.favorite = 0
        }
    }

    /**
     * The icon follows the flag as it stands when the response arrives, not as it was when the
     * request was built; click flips the flag with updateDB right after queuing.
     */
    private fun getSuccessListener(event: Element, imageView: ImageView): Response.Listener<JSONObject> {
        return Response.Listener {
            if (event.favorite == null || event.favorite != 1) {
                imageView.setImageResource(R.drawable.ic_not_favorite_star)
            } else {
                imageView.setImageResource(R.drawable.ic_star_favorite)
            }
        }
    }

    /**
     * Sorts ascending by startDate in place and returns the same list; both dates must be
     * non-null, and with starts 100 and 40 the result 60 puts the first element after the second.
     */
    private fun sortEvents(scheduleElements: ArrayList<Element>): ArrayList<Element> {
        Collections.sort(scheduleElements, object : Comparator<Element> {
            override fun compare(o1: Element, o2: Element): Int {
                return (o1.startDate!! - o2.startDate!!).toInt()
            }
        })
        return scheduleElements
    }

    /**
     * Handles clicks on either the star icon or an entry's data container; other view ids fall
     * through the when and do nothing.
     */
    override fun click(view: View, element: Element) {
        when (view.id) {
            R.id.favoriteImageView -> if (AppPreferences.isUserLoggedIn()) {
                // DELETE when the element is currently a favorite (flag 1), POST otherwise, for
                // example on null or 0.
                val method = if (element.favorite != null && element.favorite == 1) com.android.volley.Request.Method.DELETE else com.android.volley.Request.Method.POST

                val request = ScheduleFavoriteRequest(
                    method,
                    element.id.toString(),
                    getSuccessListener(element, view as ImageView),
                    errorListener
                )
                RequestQueueUtil.addRequest(activity, request)

                // Flipped right after queuing, without waiting for the server's answer.
                updateDB(element)
            } else {
                // A user who is not logged in gets a registration prompt, and no request is sent.
                RegisterSnackBar.showSnackbar(view, context!!, null)
            }
            R.id.scheduleDataContainer -> {
                val intent = Intent(activity, EventDetailsScheduleActivity::class.java)
                intent.putExtra("extra.event.id", eventId)
                intent.putExtra("extra.day.id", dayId)
                intent.putExtra("extra.id", element.id?.toLong())
                intent.putExtra("element_data", element)
                startActivity(intent)
            }
        }
    }

    override fun itemClick(speaker: Speaker) {
        // Matches by identity (===), so only the exact Speaker instance held in an element's
        // speakers list counts; first throws NoSuchElementException when no element holds it.
        val element = mListEvents!!.first { it.speakers?.any { s -> s === speaker } == true }
        val intent = Intent(activity, EventDetailsScheduleActivity::class.java)
        intent.putExtra("extra.event.id", eventId)
        intent.putExtra("extra.day.id", dayId)
        intent.putExtra("extra.id", element.id?.toLong())
        intent.putExtra("element_data", element)
        startActivity(intent)
    }

    /**
     * Receiver callbacks end here and change nothing on screen.
     */
    override fun onRefresh() {}

    companion object {

        var EVENT_ID = "EVENT_ID"
        var THREAD = "THREAD"
        var DAY = "DAY"
        var POSITION = "POSITION"
        var TEST = "TEST"

        /**
         * The element list is filtered to the thread's flow before it is stored, so the fragment
         * only ever sees that flow.
         */
        fun newInstance(eventId: Long, thread: String, dayId: Long, position: Int, elements: ArrayList<Element>): ScheduleDayFragment {
            val fragment = ScheduleDayFragment()
            val bundle = Bundle()
            bundle.putLong(EVENT_ID, eventId)
            bundle.putParcelableArrayList(TEST, removeUnnecessaryItems(thread, elements))
            bundle.putLong(DAY, dayId)
            bundle.putInt(POSITION, position)
            bundle.putString(THREAD, thread)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Puts only EVENT_ID and DAY into the arguments.
         */
        fun newInstance(eventId: Long, hallName: String, dayId: Long, position: Long, element: ArrayList<Element>): ScheduleDayFragment {
            val fragment = ScheduleDayFragment()
            val bundle = Bundle()
            bundle.putLong(EVENT_ID, eventId)
            bundle.putLong(DAY, dayId)
            fragment.arguments = bundle
            return fragment
        }

        // Keeps only the elements that belong to the given flow.
        private fun removeUnnecessaryItems(thread: String, elements: ArrayList<Element>): ArrayList<Element> {
            // Compares flow.title with thread; an element with a null flow yields null, which
            // never equals a String thread, so it is dropped.
            val list = elements.filter { n -> n.flow?.title == thread }
            return ArrayList(list)
        }
    }
}
