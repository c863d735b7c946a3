/*
 * Builds a day of fixed-length time slots, shows them through TimePlanAdapter, and sends a meeting
 * invitation when a slot is tapped. onCreate reads the intent extras and settles the time range in
 * initTimeInterval. That must come first, since createTimeSlots and loadSchedules both read
 * startTime and endTime. It then fills timePlanList with free slots, creates the adapter and
 * starts the schedule tasks. updateList creates the adapter on its first call and only refreshes
 * it later. updateProfile rebuilds the slots and reloads both schedules.
 */
package org.brirelia.presentation.ui.activities.meeting

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.brirelia.R
import org.brirelia.presentation.ui.activities.meeting.adapter.TimePlanAdapter

/**
 * The day grid of meeting slots with a person ("key_user_id"): my meetings and the person's busy
 * times are loaded, a free slot sends the invitation (or moves "request_id" to it).
 */
class TimePlanActivity : AppCompatActivity(), TimePlanAdapter.OnTimeplanItemClickListener {

    companion object {
        /**
         * Slots are 15 minutes long. Without event times, the day runs from 08:00 to 20:00 local
         * time.
         */
        private const val SLOT_MINUTES = 15
        private const val DAY_START_HOUR = 8
        private const val DAY_END_HOUR = 20
    }

    var timePlanList: MutableList<MeetingVO>? = null
    var recyclerView: RecyclerView? = null
    var viewFlipper: ViewFlipper? = null
    var noInetMess: View? = null
    var adapter: TimePlanAdapter? = null

    private var userId: String? = null
    /**
     * requestId is 0 when no "request_id" extra was passed.
     */
    private var requestId = 0
    private var eventId = 0L
    private var startTime = 0L
    private var endTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_plan)
        initToolbar()

        userId = intent.getStringExtra("key_user_id")
        requestId = intent.getIntExtra("request_id", 0)
        eventId = intent.getLongExtra("event_id", 0)
        initTimeInterval()

        viewFlipper = findViewById(R.id.viewFlipperTimePlan)
        noInetMess = findViewById(R.id.noInetMess)
        recyclerView = findViewById(R.id.timePlanRecyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this)

        timePlanList = createTimeSlots()
        updateList()
        loadSchedules()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_white)
            setTitle(R.string.time_plan)
        }
    }

    // The event's time (seconds) when it was passed, otherwise today's working hours.
    private fun initTimeInterval() {
        startTime = intent.getLongExtra("EVENT_START_TIME", 0)
        endTime = intent.getLongExtra("EVENT_END_TIME", 0)
        // The fallback applies when the start is missing (0) or the end is not after the start.
        // For example, start 1000 with end 900 gives today's 08:00 to 20:00.
        if (startTime == 0L || endTime <= startTime) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, DAY_START_HOUR)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // Stored in seconds, like the event time extras.
            startTime = TimeUnit.MILLISECONDS.toSeconds(calendar.timeInMillis)
            calendar.set(Calendar.HOUR_OF_DAY, DAY_END_HOUR)
            endTime = TimeUnit.MILLISECONDS.toSeconds(calendar.timeInMillis)
        }
    }

    private fun createTimeSlots(): MutableList<MeetingVO> {
        // Both formats use the device's default locale and time zone.
        val timeFormat = SimpleDateFormat("HH:mm")
        val dayFormat = SimpleDateFormat("dd MMM")
        val slotSeconds = TimeUnit.MINUTES.toSeconds(SLOT_MINUTES.toLong())
        val slots = ArrayList<MeetingVO>()
        // Rounds the start down to a slot boundary. With 900-second slots, a start of 1000 gives
        // 1000 - 100 = 900.
        var slotStart = startTime - startTime % slotSeconds
        // The last slot may end after endTime. For example, start 900 and end 2000 give slots at
        // 900 and 1800, and the second ends at 2700. The default day makes 43200 / 900 = 48 slots.
        while (slotStart < endTime) {
            val millis = TimeUnit.SECONDS.toMillis(slotStart)
            val slot = MeetingVO()
            slot.startDate = slotStart
            slot.endDate = slotStart + slotSeconds
            slot.meetingTime = timeFormat.format(millis)
            slot.meetingTimeMils = millis
            slot.startDay = dayFormat.format(millis)
            slot.status = MeetingEnum.FREE
            slot.userStatus = MeetingEnum.FREE
            slots.add(slot)
            slotStart += slotSeconds
        }
        return slots
    }

    private fun loadSchedules() {
        setVisibilityProgressBar(true)
        noInetMess!!.visibility = View.GONE

        // The user's own schedule is always loaded. The other person's schedule is loaded only
        // when a "key_user_id" extra was given.
        val myTask = LoadMyScheduleTask(this)
        myTask.setTime(startTime)
        myTask.setTimeInterval(startTime, endTime)
        myTask.execute()

        if (userId != null) {
            val userTask = LoadUserScheduleTask(this)
            userTask.setUserId(userId)
            userTask.setTime(startTime)
            userTask.setTimeInterval(startTime, endTime)
            userTask.execute()
        }
    }

    fun updateList() {
        if (adapter == null) {
            adapter = TimePlanAdapter(this, timePlanList)
            // The adapter is told it has a table only when the "table_key" extra is present and
            // holds a non-null Parcelable.
            adapter!!.setHasTable(intent.hasExtra("table_key") && intent.getParcelableExtra<android.os.Parcelable>("table_key") != null)
            adapter!!.setOnItemClickListener(this)
            recyclerView!!.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    /** Scrolls to the first free slot that has not passed yet. */
    fun selectListPosition(timePlanAdapter: TimePlanAdapter) {
        val now = System.currentTimeMillis()
        // Picks the first slot that is free on both sides and starts now or later. The enums are
        // compared by identity. When no slot matches, the list does not scroll.
        val position = timePlanAdapter.getItems().indexOfFirst {
            it.status === MeetingEnum.FREE && it.userStatus === MeetingEnum.FREE && it.meetingTimeMils >= now
        }
        if (position >= 0) recyclerView!!.scrollToPosition(position)
    }

    fun setVisibilityProgressBar(isVisible: Boolean) {
        // Posting to the UI thread lets this be called from any thread.
        runOnUiThread {
            findViewById<View>(R.id.progressBarLayout).visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /** Reloads the schedules after an invitation was sent. */
    fun updateProfile() {
        // Every slot is rebuilt as FREE and given to the adapter before both schedules are
        // reloaded.
        timePlanList = createTimeSlots()
        adapter!!.updateItems(timePlanList!!)
        loadSchedules()
    }

    override fun onItemClick(meeting: MeetingVO) {
        // Without a person to invite, taps do nothing.
        val id = userId ?: return
        // A slot is also ignored when the adapter's isTimeAppointmentMeetingWentOut returns true
        // for it.
        if (adapter!!.isTimeAppointmentMeetingWentOut(meeting)) return
        val invite = MeetingVO()
        // userId must hold a decimal number, or toInt throws NumberFormatException.
        invite.userId = id.toInt()
        invite.startDate = meeting.startDate
        invite.endDate = meeting.endDate
        invite.message = intent.getStringExtra("MEETING_MESSAGE_KEY") ?: ""
        // The "where_type" and "MEETING_ADDRESS_KEY" extras take priority over the type and place
        // chosen in the adapter.
        invite.whereType = if (intent.hasExtra("where_type")) intent.getIntExtra("where_type", 0) else adapter!!.whereType
        invite.where = intent.getStringExtra("MEETING_ADDRESS_KEY") ?: adapter!!.where
        invite.eventId = eventId.toInt()
        invite.status = MeetingEnum.IN_PROGRESS

        // The progress bar is shown before the task starts. The task gets the invite, this
        // activity, the event id and requestId.
        setVisibilityProgressBar(true)
        val task = TimePlanInviteTask(this)
        task.setInvite(invite, this, eventId.toInt(), requestId)
        task.execute()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
