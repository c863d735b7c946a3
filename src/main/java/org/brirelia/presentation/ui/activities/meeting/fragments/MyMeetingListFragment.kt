/*
 * Shows the user's meetings in four pager tabs: all, owned, invited, and past, each a
 * MyMeetingFragment built for a shared date window in seconds. init sets that window, creates the
 * tab fragments and titles, binds the pager, and starts a LoadUserTimePlanTask. The task stores
 * its result in the "meeting.proxy" MeetingProxy and rebuilds the pager. Picking a date narrows
 * the window to that day and repeats the cycle. updateList runs init again, so the window returns
 * to the default range.
 */
package org.brirelia.presentation.ui.activities.meeting.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.viewpagerindicator.TabPageIndicator
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.brirelia.R
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.activities.meeting.MeetingVO
import org.brirelia.presentation.ui.activities.meeting.api.LoadUserTimePlanTask
import org.brirelia.presentation.ui.activities.meeting.interfaces.UpdateListListener
import org.brirelia.presentation.ui.listeners.ShowProgressBar
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.taxi.dialog.DatePickerDialog
import org.brirelia.presentation.ui.taxi.view.SlidingTabLayout
import org.brirelia.presentation.ui.utils.DateUtils
import org.brirelia.presentation.ui.utils.L

/**
 * The tab fragments are recreated whenever the window changes, so startDate and endDate must be
 * set before initFragment runs.
 */
class MyMeetingListFragment : Fragment(), DatePickerDialog.OnDatePickListener, UpdateListListener, ShowProgressBar {

    private lateinit var allMeetingList: MyMeetingFragment
    private lateinit var meetingList: MyMeetingFragment
    private lateinit var ownerMeetingList: MyMeetingFragment
    private lateinit var pastMeetingsList: MyMeetingFragment
    private lateinit var fromQrMeetingFragment: FromQrMeetingFragment
    private var tabsTitle: MutableList<String>? = null
    private var startDate: Long = 0
    private var endDate: Long = 0
    private var onlyEventsMeetings = false
    private var eventId: Long = 0
    private var progressBar:ProgressBar?=null

    /**
     * If the arguments lack these keys, Bundle returns false and 0, which leaves event filtering
     * off.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            onlyEventsMeetings = it.getBoolean("key_only_event_meeting")
            eventId = it.getLong("key_event_id")
        }
        return inflater.inflate(R.layout.activity_my_meetings, container, false)
    }

    /**
     * init runs before the progress bar is looked up, so show does nothing until progressBar is
     * assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        initGoogleAnalytics()
        progressBar  = view.findViewById(R.id.progressBar)
    }

    private fun initGoogleAnalytics() {
        val application = resources.getString(R.string.ga_trackingId)
        val tracker = GoogleAnalytics.getInstance(activity!!).newTracker(application)
        tracker.setScreenName("MyMeetingListFragment")
        val eventTag = HitBuilders.EventBuilder()
            .setCategory("ui_action")
            .setAction("open_screen")
            .setLabel("My Meeting List Fragment")
            .build()
        tracker.send(eventTag)
    }

    /**
     * Order matters. initTabs must fill tabsTitle before initPager, because FragmentAdapter reads
     * its size when it is built. initWidget(0) loads with no picked day.
     */
    private fun init() {
        initDate()
        initFragment()
        initTabs()
        initPager()
        initWidget(0)
    }

    /**
     * state is passed straight through as a View visibility constant, such as View.VISIBLE or
     * View.GONE.
     */
    override fun show(state:Int) {
      progressBar?.visibility = state
    }


    private fun initFragment() {
        allMeetingList = MyMeetingFragment.newInstance(false, false, true, startDate, endDate, onlyEventsMeetings, eventId)
        ownerMeetingList = MyMeetingFragment.newInstance(true, false, false, startDate, endDate, onlyEventsMeetings, eventId)
        meetingList = MyMeetingFragment.newInstance(false, false, false, startDate, endDate, onlyEventsMeetings, eventId)
        pastMeetingsList = MyMeetingFragment.newInstance(false, true, false, startDate, endDate, onlyEventsMeetings, eventId)
    }

    private fun initTabs() {
        tabsTitle = ArrayList()
        val all = getString(R.string.all_meeting).toUpperCase()
        val myToOther = getString(R.string.from_my_to_other).toUpperCase()
        val otherToMy = getString(R.string.to_my_from_other).toUpperCase()
        val past = getString(R.string.past_meetings).toUpperCase()
        // The insertion order must match the positions in FragmentAdapter.getItem: owned meetings
        // are at 1 and received ones at 2.
        tabsTitle!!.add(all)
        tabsTitle!!.add(myToOther)
        tabsTitle!!.add(otherToMy)
        tabsTitle!!.add(past)
    }


    internal fun initPager() {
        // This runs again after every load, so it must tolerate a missing view and silently skip.
        if (view != null) {
            val viewPager = view!!.findViewById<ViewPager>(R.id.pager)
            val fragmentAdapter = FragmentAdapter(activity!!.supportFragmentManager)
            viewPager.adapter = fragmentAdapter
            view!!.findViewById<TabPageIndicator>(R.id.indicator).setViewPager(viewPager)

            val indicator = view!!.findViewById<SlidingTabLayout>(R.id.tabs)
            indicator.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {
                override fun getIndicatorColor(position: Int): Int {
                    // Every tab gets the same indicator color, whatever its position.
                    return resources.getColor(R.color.blue)
                }
            })
            indicator.setDistributeEvenly(true)
            // A limit of 4 covers all the pages, so the tab fragments stay alive while the user
            // swipes between them.
            viewPager.offscreenPageLimit = 4
            indicator.setViewPager(viewPager)
            fragmentAdapter.notifyDataSetChanged()
        }
    }


    private fun setSearchDay(d: Date) {
        if (view == null) return
        (view!!.findViewById<View>(R.id.textInviteCurrentTime) as TextView).text = DateUtils.sdf.format(d)
    }

    /**
     * The default window starts 120 days before today's hour-0 mark and ends 360 days after 23:00
     * that day. For example, 120*24*3600*1000 ms is 10,368,000 s. The 1000L suffix keeps the
     * multiplication in Long.
     */
    private fun initDate() {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.timeZone = TimeZone.getTimeZone("GMT")
        startDate = (cal.timeInMillis - 120 * 24 * 3600 * 1000L) / 1000  //  120 day
        cal.add(Calendar.HOUR_OF_DAY, 23)
        endDate = (cal.timeInMillis + 360 * 24 * 3600 * 1000L) / 1000   //  360 day
    }

    /**
     * Calendar.MONTH is zero-based, so month must already be 0 to 11. The window becomes the
     * picked day from 00:00 to 23:00 in seconds. For example, startDate + 82,800 gives endDate.
     */
    override fun onDatePicked(year: Int, month: Int, day: Int) {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, day)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.timeZone = TimeZone.getTimeZone("GMT")

        val date = cal.time
        setSearchDay(date)
        // time equals startDate. It is passed to the task so the load targets the picked day.
        val time = cal.timeInMillis / 1000
        startDate = cal.timeInMillis / 1000
        cal.add(Calendar.HOUR_OF_DAY, 23)
        endDate = cal.timeInMillis / 1000
        initFragment()
        initPager()
        initWidget(time)
    }


    private inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * The count is captured once at construction, which is 4 after initTabs. Later changes to
         * tabsTitle do not affect an adapter that already exists.
         */
        private val mCount = tabsTitle!!.size
        override fun getItem(pos: Int): Fragment {
            return when (pos) {
                0 -> allMeetingList
                1 -> ownerMeetingList
                2 -> meetingList
                else -> pastMeetingsList
            }
        }

        override fun getCount(): Int {
            return mCount
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabsTitle!![position]
        }

    }

    /**
     * mTime is a Unix time in seconds, or 0 for the default load. The flipper is switched to child
     * 2 while the request runs.
     */
    private fun initWidget(mTime: Long) {
        if (view == null) return
        val flipper = view!!.findViewById<ViewFlipper>(R.id.viewFlipperMeeting)
        flipper.displayedChild = 2
        val task: LoadUserTimePlanTask = object : LoadUserTimePlanTask() {
            override fun onResult(result: List<MeetingVO>) {
                L.e(result.size.toString() + ": result.size()")
                val proxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
                // The proxy is updated even if the fragment has detached, so the data is not lost.
                proxy.updateMeeting(result)
                if (isAdded) {
                    // The pager rebuild and flipper change are posted to the main thread, which is
                    // required because they touch views.
                    activity!!.runOnUiThread(Runnable {
                        initPager()
                        flipper.displayedChild = RESULT_VIEW
                    })
                } else { // Fragment isn't attached to activity
                    // This writes to the view without runOnUiThread, because there is no attached
                    // activity to post through.
                    flipper.displayedChild = NO_RESULT_VIEW
                }
            }

            override fun onError(ex: Exception) {
                L.e(ex.toString())
                // An error still shows the result page, with whatever lists exist. The null-safe
                // call skips the update when the fragment is detached.
                activity?.runOnUiThread(Runnable { flipper.displayedChild = RESULT_VIEW })


            }
        }
        task.setTime(mTime)
        task.execute()
    }

    override fun updateList() {
        // A full init also resets the date window, so any day picked through onDatePicked is
        // discarded.
        init()
    }


    companion object {
        val TAG = MyMeetingListFragment::class.java.simpleName!!
        /**
         * These are child indexes into viewFlipperMeeting.
         */
        const val RESULT_VIEW = 0
        const val NO_RESULT_VIEW = 1
        const val NO_RESULT_VIEW_AFTER_SEARCH = 2
    }
}
