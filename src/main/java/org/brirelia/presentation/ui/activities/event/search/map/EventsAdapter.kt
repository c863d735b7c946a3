/*
 * Shows a list of events in a RecyclerView and handles the actions on each row. The adapter keeps
 * a sorted, synchronized list of events, and it picks one of two row layouts from a global
 * configuration value. Binding fills each Holder with text, colours and visibility from its Event,
 * loads the poster, and attaches one OnClick listener that dispatches on the clicked view's id.
 * Clicks can open the details screen, with a password prompt for protected events, check the user
 * in or out, send a push message, open the tickets fragment, or launch an external scanner app or
 * a web page. Network requests go through the Volley request queue, and local copies are refreshed
 * with UpdateEvent.
 */
package org.brirelia.presentation.ui.activities.event.search.map

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.google.common.collect.ComparisonChain

import java.lang.ref.WeakReference
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONObject

import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.activities.activities.BaseMainActivity
import org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.RemoveEventCheckinJSONRequest
import org.brirelia.presentation.ui.activities.event.api.SendPushRequest
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.fragment.tab.MyBoughtTicketsFragment
import org.brirelia.presentation.ui.activities.event.search.map.enums.EventListVariant
import org.brirelia.presentation.ui.core.EncryptUtils
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.event.utils.UpdateEvent
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.presentation.ui.utils.DateFormatUtil
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader
import org.brirelia.presentation.ui.utils.views.CheckinButton

class EventsAdapter(
    private val activity: Activity,
    private val itsMyEvents: Boolean
) : RecyclerView.Adapter<EventsAdapter.Holder>() {
    /**
     * Holds the most recently bound row, so showPaginationProgress acts only on that row's
     * progress bar.
     */
    private var mHolder: Holder? = null

    /**
     * Replaced rather than cleared by clear and setEvents, so a list passed in earlier is never
     * emptied by this adapter.
     */
    internal var events: MutableList<Event> = Collections.synchronizedList(mutableListOf())
    /**
     * The two formatters are shared by every Holder, and makeSpannableDate resets their time zone
     * before each use.
     */
    private val timeFormat: SimpleDateFormat = DateFormatUtil.getHhMmDateFormat()
    private val dateFormat: SimpleDateFormat = DateFormatUtil.getDdMmmDateFormat()
    /**
     * Weak reference to the activity's base context; populate and sendPush return early once it
     * has been cleared.
     */
    internal val mContextWeakReference: WeakReference<Context?> = WeakReference(
        activity.baseContext
    )
    /**
     * Orders events by start date, earliest first; for example, start dates 300, 100 and 200 come
     * out as 100, 200, 300.
     */
    private val comparatorDesc: Comparator<Event>
        get() = Comparator { ev1, ev2 ->
            ComparisonChain.start()
                .compare(ev1, ev2, byStartTime)
                .result()
        }
    private val byStartTime: Comparator<Event> = Comparator { ev1, ev2 ->
        ev1.startDate.compareTo(ev2.startDate)
    }

    /**
     * The layout comes from TrainesConfig.EVENT_LIST_VARIANT rather than from viewType, so every
     * row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var layout = R.layout.event_list_item
        val variant = TrainesConfig.EVENT_LIST_VARIANT
        when (variant) {
            EventListVariant.LITTLE_EVENT_LIST_ITEM -> {
                layout = R.layout.events_list_item
            }

            EventListVariant.BIG_EVENT_LIST_ITEM -> {
                layout = R.layout.event_list_item
            }
        }

        val v = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return Holder(v)
    }

    /**
     * Clears the pagination spinner on every bind, then fills the row, starts the image load and
     * attaches the click listener for this position.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val adapterPosition = holder.adapterPosition
        if (events.isEmpty() || events.size < adapterPosition) return
        mHolder = holder
        showPaginationProgress(false)
        holder.populate(events[adapterPosition])
        loadEventImg(holder, events[adapterPosition])
        holder.onClicks(adapterPosition)
    }

    override
    fun getItemCount(): Int {
        return events.size
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is past the end.
     */
    fun getItem(position: Int): Event? {
        return if (events.isEmpty() || events.size <= position) null else events[position]
    }

    /**
     * Does nothing until at least one row has been bound, because mHolder is null until then.
     */
    fun showPaginationProgress(isVisible: Boolean) {
        mHolder?.let {
            Utils.setVisibility(it.updateProgress!!, isVisible, true)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * With itsMyEvents the ascending order is reversed, so 100, 200, 300 becomes 300, 200, 100 and
     * the latest event is first. An IllegalArgumentException from an inconsistent comparison is
     * logged, and the list is left in whatever order the sort reached.
     */
    private fun sortEvents(eventsList: MutableList<Event>) {
        try {
            eventsList.sortWith(comparatorDesc)
            if (itsMyEvents) eventsList.reverse()
        } catch (e: IllegalArgumentException) {
            Log.e(EventsAdapter::class.java.simpleName, e.toString())
        }
    }

    /**
     * isNeedReDraw lets a caller reset the data without redrawing, for example just before calling
     * setEvents, which notifies anyway.
     */
    fun clear(isNeedReDraw: Boolean) {
        events = Collections.synchronizedList(mutableListOf())
        if (isNeedReDraw) notifyDataSetChanged()
    }

    /**
     * Sorts the caller's list in place and then wraps it; synchronizedList is a view, so the
     * adapter and the caller share the same backing list.
     */
    fun setEvents(eventList: MutableList<Event>) {
        sortEvents(eventList)
        this.events = Collections.synchronizedList(eventList)
        this.notifyDataSetChanged()
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * When both posters are set and neither is the placeholder image, the small poster wins
     * because it is checked second. If neither qualifies, an empty URL is passed to the loader.
     */
    private fun loadEventImg(holder: Holder, ev: Event) {
        var url = ""
        if (!TextUtils.isEmpty(ev.posterBig) && ev.posterBig != "https://api.sample-host.example/media/events/no-image-event.jpg") {
            url = ev.posterBig
        }
        if (!TextUtils.isEmpty(ev.posterSmall) && ev.posterSmall != "https://api.sample-host.example/media/events/no-image-event.jpg") {
            url = ev.posterSmall
        }
        holder.icon?.let {
            PicassoLoader.loadEventImg(it, url, TrainesConfig.EVENT_LIST_VARIANT)
        }
    }

    private fun showMyTicketsBtn(showMyTicketsBtn: LinearLayout?, isShowing: Boolean) {
        Utils.setVisibility(showMyTicketsBtn, isShowing, true)
    }

    private fun showMyTickets(event: Event) {
        (activity as BaseMainActivity).addFragment(
            MyBoughtTicketsFragment.newInstance(event.eventId), true,
            activity.resources.getString(R.string.my_tickets)
        )

    }

    /**
     * Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, which is
     * why both intents set it.
     */
    private fun launchScanner() {
        val packageManager = AndroidApplication.Companion.context.packageManager
        if (isPackageInstalled(SCAN_EVENT, packageManager)) {
            val launchIntent = packageManager.getLaunchIntentForPackage(SCAN_EVENT)
            launchIntent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AndroidApplication.Companion.context.applicationContext.startActivity(launchIntent)
        } else {
            // When the scanner app is absent, opens its store page instead.
            val openLinkIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.eventscan")
            )
            openLinkIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AndroidApplication.Companion.context.applicationContext.startActivity(openLinkIntent)
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * exception itself is the "false" answer.
     */
    private fun isPackageInstalled(packagename: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Inner class, so it reads the adapter's events, formatters and context directly. Every view
     * field is nullable because findViewById returns null when the chosen layout variant has no
     * view with that id.
     */
    open inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val adapter: EventsAdapter get() = this@EventsAdapter
        var friendsField: LinearLayout? = null
        var eventItem: ConstraintLayout? = null
        var icon: AppCompatImageView? = null
        var emptyView: View? = null
        var checkedIn: ImageView? = null
        var category: TextView? = null
        var title: TextView? = null
        var date: TextView? = null
        var address: TextView? = null
        var members: TextView? = null
        var friends: TextView? = null
        var frameVisitors: LinearLayout? = null
        var frameFriends: LinearLayout? = null
        var frameFromMyCity: LinearLayout? = null
        var fromMyCity: TextView? = null
        var usersLayout: LinearLayout? = null
        var sendPushBtn: LinearLayout? = null
        var eventScannerBtn: LinearLayout? = null
        var statisticBtn: LinearLayout? = null
        var hideVisitorsMessage: TextView? = null
        var visitor: TextView? = null
        var friend: TextView? = null
        var iWillButton: CheckinButton? = null
        var iWillNotButton: CheckinButton? = null
        var showMyTicketsBtn: LinearLayout? = null
        var updateProgress: ProgressBar? = null

        init {
            friendsField = itemView.findViewById(R.id.friends_count_field)
            eventItem = itemView.findViewById(R.id.event_item)
            icon = itemView.findViewById(R.id.icon)
            emptyView = itemView.findViewById(R.id.emptyViewLayout)
            checkedIn = itemView.findViewById(R.id.checkedin)
            category = itemView.findViewById(R.id.category)
            title = itemView.findViewById(R.id.title)
            date = itemView.findViewById(R.id.date)
            address = itemView.findViewById(R.id.address)
            members = itemView.findViewById(R.id.members)
            friends = itemView.findViewById(R.id.friends)
            frameVisitors = itemView.findViewById(R.id.frame_visitors)
            frameFriends = itemView.findViewById(R.id.frame_friends)
            frameFromMyCity = itemView.findViewById(R.id.frame_from_my_city)
            fromMyCity = itemView.findViewById(R.id.from_my_city_count)
            usersLayout = itemView.findViewById(R.id.users)
            sendPushBtn = itemView.findViewById(R.id.send_push_btn)
            eventScannerBtn = itemView.findViewById(R.id.event_scanner_btn)
            statisticBtn = itemView.findViewById(R.id.statistic_btn)
            hideVisitorsMessage = itemView.findViewById(R.id.hide_visitors_message)
            visitor = itemView.findViewById(R.id.visitor)
            friend = itemView.findViewById(R.id.friend)
            iWillButton = itemView.findViewById(R.id.IWillButton)
            iWillNotButton = itemView.findViewById(R.id.IWillNotButton)
            showMyTicketsBtn = itemView.findViewById(R.id.show_my_tickets_btn)
            updateProgress = itemView.findViewById(R.id.update_progress)
        }

        /**
         * Leaves the row unchanged when the context is gone. Counters with a value of 0 or 1 use
         * the singular label and higher values use the plural; for example, totalPeople 1 gives
         * the "visitor" label and 2 gives "visitors". The icon is set to the default logo before
         * loadEventImg replaces it.
         */
        fun populate(event: Event) {
            if (mContextWeakReference.get() == null) return
            val context = mContextWeakReference.get()
            val resources = context!!.resources
            icon?.setImageResource(R.drawable.ic_event_logo)
            title?.text = event.name
            category?.text = event.category

            date?.let {
                val spannedDate = makeSpannableDate(event.startDate, event.timeZone)
                it.text = spannedDate
            }
            address?.text = event.city
            if (visitor != null) {
                if (event.totalPeople <= 1) {
                    visitor!!.text = mContextWeakReference.get()!!.getString(R.string.event_item_visitor)
                } else visitor!!.text = mContextWeakReference.get()!!.getString(R.string.event_item_visitors)
            }
            if (friend != null) {
                if (event.friendsCount <= 1) {
                    friend!!.text = mContextWeakReference.get()!!.getString(R.string.event_item_friend)
                } else {
                    friend!!.text = mContextWeakReference.get()!!.getString(R.string.event_item_friends)
                }
            }
            members?.text = event.totalPeople.toString()
            friends?.text = event.friendsCount.toString()
            fromMyCity?.text = event.fromCityCount.toString()

            setIsMyVisibilityTv(event)
            showMyTicketsBtn(showMyTicketsBtn, event.isTicket)
            paintTotalPeopleTv(event, resources)
            paintFriendCountTv(event, resources)
            paintFromMyCityTv(event, resources)
            setVisibleIsShowVisitors(event)

            // The check-in buttons are synced only when both exist in this layout, because
            // setStateStatusButton dereferences both of them.
            if (iWillButton != null && iWillNotButton != null) {
                val checkinStatus = event.checkinStatus
                setStateStatusButton(checkinStatus.toInt(), resources)
            }
        }

        private fun setIsMyVisibilityTv(event: Event) {
            if (checkedIn != null) {
                if (event.isMy) {
                    checkedIn!!.visibility = View.VISIBLE
                } else {
                    checkedIn!!.visibility = View.GONE
                }
            }
        }

        /**
         * Counters are hidden and the hidden-visitors message is shown only when the event hides
         * its visitors and isMy is false; in every other case the counters are shown.
         */
        private fun setVisibleIsShowVisitors(event: Event) {
            if (!event.isShowVisitors && !event.isMy) {
                frameVisitors!!.visibility = View.GONE
                frameFriends!!.visibility = View.GONE
                frameFromMyCity!!.visibility = View.GONE
                hideVisitorsMessage!!.visibility = View.VISIBLE
            } else {
                frameVisitors!!.visibility = View.VISIBLE
                frameFriends!!.visibility = View.VISIBLE
                frameFromMyCity!!.visibility = View.VISIBLE
                hideVisitorsMessage!!.visibility = View.GONE
            }
        }

        /**
         * The from-my-city count turns green only when it is above zero and is light grey
         * otherwise; the two methods below use the same rule.
         */
        private fun paintFromMyCityTv(event: Event, res: Resources) {
            if (fromMyCity != null) {
                if (event.fromCityCount > 0) {
                    fromMyCity!!.setTextColor(res.getColor(R.color.green))
                } else {
                    fromMyCity!!.setTextColor(Color.LTGRAY)
                }
            }
        }

        private fun paintFriendCountTv(event: Event, res: Resources) {
            if (event.friendsCount > 0 && friends != null) {
                friends!!.setTextColor(res.getColor(R.color.friends_count))
            } else friends?.setTextColor(Color.LTGRAY)
        }

        private fun paintTotalPeopleTv(event: Event, res: Resources) {
            if (event.totalPeople > 0 && members != null) {
                members!!.setTextColor(res.getColor(R.color.members_count))
            } else members?.setTextColor(Color.LTGRAY)
        }

        /**
         * A single listener per bind serves every button and tells them apart by view id. It
         * captures this bind's position.
         */
        internal fun onClicks(position: Int) {
            val click = OnClick(position)
            eventItem?.setOnClickListener(click)
            showMyTicketsBtn?.setOnClickListener(click)
            sendPushBtn?.setOnClickListener(click)
            eventScannerBtn?.setOnClickListener(click)
            statisticBtn?.setOnClickListener(click)
            iWillButton?.setOnClickListener(click)
            iWillNotButton?.setOnClickListener(click)
        }

        /**
         * date is in epoch seconds and is multiplied by 1000 to get milliseconds; for example,
         * 1700000000 becomes 1700000000000 ms. The result reads "date, time" in the chosen zone.
         */
        private fun makeSpannableDate(date: Long, timeZone: String?): Spannable {
            val time = Date(date * 1000)
            val zone: TimeZone = if (timeZone == null || timeZone.isBlank()) {
                // events without a zone are shown in Kyiv time
                TimeZone.getTimeZone("Europe/Kiev")
            } else {
                TimeZone.getTimeZone(timeZone)
            }
            // The shared formatters keep the last zone set, so it has to be set on every call
            // before formatting.
            dateFormat.timeZone = zone
            timeFormat.timeZone = zone
            val ddMMMFormat = dateFormat.format(time)
            val hmmFormat = timeFormat.format(time)
            val string = "$ddMMMFormat, $hmmFormat"
            val builder: Spannable = SpannableStringBuilder(string)
            builder.setSpan(
                StyleSpan(Typeface.BOLD), 0, hmmFormat.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return builder
        }

        /**
         * Sends the event to EventDetailsActivity both as a parcelable in a bundle and as its id
         * extra. The stored row is used when one exists.
         */
        private fun openEvent(event: Event, view: View?) {
            view?.apply {
                val intentEvent = Intent(view.context, EventDetailsActivity::class.java)
                // prefer the stored copy of the event when there is one
                var fullEvent = getEventFromBD(event.eventId)
                if(fullEvent == null){
                    fullEvent = event
                }

                val bundle = Bundle()
                bundle.putParcelable("KEY_EVENT", fullEvent)
                intentEvent.putExtra("EVENT_ID_TAG", fullEvent.id)
                intentEvent.putExtra("event_bundle", bundle)
                view.context.startActivity(intentEvent)
            }
        }

        /**
         * Opens a new DatabaseHelper on each call and looks the event up by the "event_id" column.
         * Returns null when no row matches or when the query throws SQLException.
         */
        private fun getEventFromBD(eventId: Long): Event? {
            val databaseHelper = DatabaseHelper(mContextWeakReference.get())
            var event: Event? = null
            try {
                event = databaseHelper.getDao(Event::class.java)
                    .queryBuilder()
                    .where()
                    .eq("event_id", eventId)
                    .queryForFirst()
            } catch (e: SQLException) {
                L.e(e.toString())
            }
            return event
        }

        private fun showStatisticBoard() {
            val statisticBtn =
                Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.sample-host.example/payments/charges"))
            activity.startActivity(statisticBtn)
        }

        /**
         * The message is capped at 300 characters. The event at position is read only when Ok is
         * pressed.
         */
        private fun sendPushDialog(position: Int, context: Context?) {
            if (context == null) return
            val editText = EditText(context)
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(300))
            val dialog = AlertDialog.Builder(context)
            dialog.setView(editText)
            dialog.setPositiveButton("Ok", DialogInterface.OnClickListener { _, _ ->
                sendPush(editText.text.toString(), events[position].eventId)
            })
            dialog.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            })
            dialog.show()
        }

        /**
         * Events whose id is already in the saved-password preference open at once, without
         * asking. Otherwise the dialog closes after a single attempt, whether or not the code was
         * right.
         */
        private fun enterPasswordDialog(position: Int, view: View?) {
            if (isSaveEventPassword(events[position].eventId)) {
                openEvent(events[position], view)
                return
            }
            val context = view!!.context
            val dialogView = LayoutInflater.from(context).inflate(R.layout.event_code_dialog, null)
            val dialog = AlertDialog.Builder(context).create()
            val editText = dialogView.findViewById<EditText>(R.id.event_code)
            val button = dialogView.findViewById<View>(R.id.enter_code_ok)
            button.setOnClickListener(
                View.OnClickListener {
                    checkPassword(position, editText.text.toString(), dialogView)
                    dialog.dismiss()
                }
            )
            dialog.setView(dialogView)
            dialog.show()
        }

        /**
         * Strips leading and trailing characters at or below a space before checking, as trim
         * does; for example, "  abc\n" becomes "abc". An all-blank input ends with first past last
         * and yields an empty string. A correct password opens the event and remembers its
         * eventId; an empty or wrong one only shows a toast.
         */
        internal fun checkPassword(position: Int, password: String, view: View?) {
            if (!TextUtils.isEmpty(password)) {
                var first = 0
                var last = password.length - 1
                var startFound = false
                while (if (!startFound) first <= last else last >= first) {
                    val isWhitespace = password[if (!startFound) first else last] <= ' '
                    if (!startFound) {
                        if (!isWhitespace) startFound = true else first++
                    } else {
                        if (!isWhitespace) break else last--
                    }
                }
                val subPassword = password.subSequence(first, last + 1).toString()
                val passwd = events[position].password
                // The hash input uses the event's id field, while savePassword stores eventId.
                val eventId = events[position].id!!
                if (isPasswordCorrect(subPassword, passwd, eventId)) {
                    openEvent(events[position], view)
                    savePassword(events[position].eventId)
                    return
                }
            }
            Toast.makeText(mContextWeakReference.get(), "Password incorrect!", Toast.LENGTH_SHORT)
                .show()
        }

        /**
         * Status 1 checks iWillButton, status 2 checks iWillNotButton, and any other value
         * unchecks both.
         */
        private fun setStateStatusButton(status: Int, res: Resources) {
            when (status) {
                1 -> {
                    iWillButton!!.setChecked(true)
                    iWillNotButton!!.setChecked(false)
                }

                2 -> {
                    iWillButton!!.setChecked(false)
                    iWillNotButton!!.setChecked(true)
                }

                else -> {
                    iWillButton!!.setChecked(false)
                    iWillNotButton!!.setChecked(false)
                }
            }
        }

        /**
         * Indexes events with the position captured at bind time, so it reads whatever event sits
         * at that index when the click happens.
         */
        private inner class OnClick(private val position: Int) : View.OnClickListener {

            override fun onClick(viewClicked: View) {
                when (viewClicked.id) {
                    R.id.event_item ->
                        if (!events[position].isMy && events[position].isEnablePassword) {
                            enterPasswordDialog(position, viewClicked)
                        } else openEvent(events[position], viewClicked)

                    R.id.show_my_tickets_btn -> showMyTickets(events[position])

                    // The button state is changed right away, before the request is sent, so the
                    // row reflects the choice without waiting for the server.
                    R.id.IWillButton -> {
                        setStateStatusButton(1, viewClicked.context.resources)
                        checkIn(events[position], 1)
                    }

                    R.id.IWillNotButton -> {
                        setStateStatusButton(2, viewClicked.context.resources)
                        checkIn(events[position], 2)
                    }

                    R.id.send_push_btn -> sendPushDialog(position, viewClicked.context)

                    R.id.event_scanner_btn -> launchScanner()

                    R.id.statistic_btn -> showStatisticBoard()
                }
            }
        }

        /**
         * Marks the event as the user's and queues the check-in request, whose listeners do
         * nothing. It then updates the local count and status and saves the event through
         * UpdateEvent.
         */
        private fun checkIn(event: Event, checkinStatus: Int) {
            event.isMy = true
            val queue = RequestQueueUtil.getQueue(
                mContextWeakReference.get()
            )
            val checkinJSONRequest = CheckinJSONRequest(
                event.eventId.toInt(), TrainesConfig.APP_ID, "", "",
                checkinStatus, Response.Listener<JSONObject> { }, Response.ErrorListener { }
            )
            queue.add(checkinJSONRequest)
            // The count changes only when the going state flips. For example, going from "2" to 1
            // adds one, going from "1" to 2 subtracts one, and pressing 1 again while already "1"
            // leaves the count unchanged.
            val wasGoing = event.checkinStatus == "1"
            event.checkinStatus = checkinStatus.toString()
            if (checkinStatus == 1 && !wasGoing) {
                event.totalPeople += 1
            } else if (checkinStatus != 1 && wasGoing) {
                event.totalPeople -= 1
            }
            val updateEvent = UpdateEvent(mContextWeakReference.get(), event, true)
            updateEvent.start()
        }

        private fun checkout(event: Event?) {
            if (event != null) {
                val queue = RequestQueueUtil.getQueue(
                    mContextWeakReference.get()
                )
                // Uses id when eventId is 0 and eventId otherwise.
                val eventRequiredId = if (event.eventId == 0L) event.id else event.eventId
                val checkoutJSONRequest = RemoveEventCheckinJSONRequest(
                    eventRequiredId!!.toInt(),
                    Response.Listener<JSONObject> { },
                    Response.ErrorListener { }
                )
                queue.add(checkoutJSONRequest)
                val updateEvent = UpdateEvent(mContextWeakReference.get(), event, false)
                updateEvent.start()
                event.totalPeople = event.totalPeople - 1
                event.isMy = false
            }
        }

        /**
         * Hashes, with md5, a fixed prefix joined with the event id and the entered password, then
         * compares the result with the event's stored hash string.
         */
        private fun isPasswordCorrect(password: String, passwordHash: String, eventId: Long): Boolean {
            val eventPass = EncryptUtils.md5("SALT_PLACEHOLDER_" + eventId + "_" + password)
            return eventPass == passwordHash
        }

        /**
         * The saved ids are kept as strings, so the Long id is converted before the lookup.
         */
        private fun isSaveEventPassword(eventId: Long): Boolean {
            return AppPreferences.getEventsSavePassword().contains(eventId.toString())
        }

        /**
         * Reads the saved id set, adds this id and writes the whole set back.
         */
        private fun savePassword(eventId: Long) {
            val savePasswordIds = AppPreferences.getEventsSavePassword()
            savePasswordIds.add(eventId.toString())
            AppPreferences.setSavePasswordEventIds(savePasswordIds)
        }

        /**
         * Shows a toast only on success; a failed request shows nothing.
         */
        internal fun sendPush(message: String, id: Long) {
            if (mContextWeakReference.get() == null) return
            val request = SendPushRequest(
                id.toString(), message, TrainesConfig.APP_ID, Response.Listener<JSONArray> {
                    Toast.makeText(
                        mContextWeakReference.get(),
                        "Message has been sent!",
                        Toast.LENGTH_LONG
                    ).show()
                }, Response.ErrorListener { }
            )
            RequestQueueUtil.addRequest(mContextWeakReference.get(), request)
        }
    }

    companion object {
        private const val SCAN_EVENT = "com.eventscan"
    }
}
