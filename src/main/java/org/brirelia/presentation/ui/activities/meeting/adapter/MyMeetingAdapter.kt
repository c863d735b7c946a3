/*
 * Binds a list of meetings to ListView rows, one row per meeting, with the person's name and
 * avatar, position and company, table, date and time range, GPS icon, event name, place, and a
 * status badge with edit, confirm and cancel buttons. The constructor reverses the given list in
 * place and loads the drawables shared by all rows. getView inflates or recycles a row, keeps its
 * views in a ViewHolder stored in the view tag, then fills them through the private init and set
 * helpers. Button clicks go to the optional OnResponseButtonClickListener, and name or avatar
 * clicks open the profile screen. The activity is held weakly, so steps that need it are skipped
 * once it is gone.
 */
package org.brirelia.presentation.ui.activities.meeting.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.TimeZone

import org.apache.commons.lang.StringUtils
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.meeting.MeetingEnum
import org.brirelia.presentation.ui.activities.meeting.MeetingVO
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.taxi.utility.Fonts
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.DateFormatUtil
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader

class MyMeetingAdapter(
    activity: Activity,
    meetingList: List<MeetingVO>,
    private val mButtonsClickListener: OnResponseButtonClickListener?
) : BaseAdapter() {

    private val mResources: Resources
    private val inflater: LayoutInflater
    private val mContext: Context
    /**
     * The same list object the caller passed in, cast rather than copied, so both sides see any
     * change to it.
     */
    private val meetingList: MutableList<MeetingVO>
    private val mWeakReference: WeakReference<Activity>

    /**
     * Loaded once in init and shared by every row, so binding a row never reloads a resource.
     */
    private val mYellowImg: Drawable
    private val mGreenImg: Drawable
    private val mRedImg: Drawable
    private val mGpsOffImg: Drawable
    private val mGpsOnImg: Drawable

    init {
        this.meetingList = meetingList as MutableList<MeetingVO>
        // Reverses the caller's list in place, so its last element becomes row 0, and every
        // position passed to the listener refers to this reversed order.
        Collections.reverse(this.meetingList)
        mResources = activity.resources
        // Strings are read through the application context, so getString still works when the
        // activity reference has been cleared.
        mContext = activity.applicationContext
        mWeakReference = WeakReference(activity)
        inflater = LayoutInflater.from(activity)
        mYellowImg = mResources.getDrawable(R.drawable.circle_yellow)
        mGreenImg = mResources.getDrawable(R.drawable.circle_green)
        mRedImg = mResources.getDrawable(R.drawable.circle_red)
        mGpsOffImg = mResources.getDrawable(R.drawable.ic_taxi_location_off)
        mGpsOnImg = mResources.getDrawable(R.drawable.ic_taxi_location_on)
    }

    override fun getCount(): Int {
        return meetingList.size
    }

    override fun getItem(position: Int): Any {
        return meetingList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Binds one row. Every field is set on each call, both in show and hide branches, because a
     * recycled convertView still holds the previous row's texts, visibility and listeners.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: ViewHolder
        val meeting = meetingList[position]
        // A new row is inflated only when there is nothing to recycle, and its ViewHolder is
        // stored in the tag so later calls skip the view lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.meeting_item_list, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        try {
            // commons-lang join writes null parts as empty strings and trim drops the leftover
            // space. For example, firstName "Ann" with lastName null gives "Ann " and then "Ann".
            // An NPE from a null name view is only logged.
            viewHolder.name!!.text = StringUtils.join(arrayOf(meeting.firstName, meeting.lastName), " ").trim({ it <= ' ' })
        } catch (e: NullPointerException) {
            L.e(e.message)
        }

        if (mWeakReference.get() != null) {
            Fonts.setFontRobotoMedium(viewHolder.name, mWeakReference.get()!!)
        }
        // The numeric user id is turned into a string because openProfile passes it as a string
        // extra.
        viewHolder.name!!.setOnClickListener { openProfile(meeting.userId.toString() + "") }
        viewHolder.userAvatar!!.setOnClickListener { openProfile(meeting.userId.toString() + "") }

        if (mWeakReference.get() != null) {
            PicassoLoader.loadBigAvatar(viewHolder.userAvatar!!, meeting.userAvatarUrl, meeting.firstName, meeting.lastName)
        }

        if (mWeakReference.get() != null) {
            Fonts.setFontRobotoRegular(viewHolder.position, mWeakReference.get()!!)
        }

        // The line shows if either part exists. For example, position null and companyName "Acme"
        // gives " Acme", trimmed to "Acme".
        if (!TextUtils.isEmpty(meeting.position) || !TextUtils.isEmpty(meeting.companyName)) {
            viewHolder.position!!.visibility = View.VISIBLE
            viewHolder.position!!.text = StringUtils.join(arrayOf(meeting.position, meeting.companyName), " ").trim({ it <= ' ' })
        } else {
            viewHolder.position!!.visibility = View.GONE
        }
        initStatusBtn(viewHolder, meeting)
        // A tableNum of 0 hides the label, and 5 shows the table string, a space and "5".
        if (meeting.tableNum != 0) {
            viewHolder.tableNum!!.visibility = View.VISIBLE
            viewHolder.tableNum!!.text = mContext.getString(R.string.table) + " " + meeting.tableNum
        } else {
            viewHolder.tableNum!!.visibility = View.GONE
        }

        setMeetingTime(meeting, viewHolder)
        initGpsViews(meeting, viewHolder)

        // Listeners are set again on each bind so a recycled row never fires for the meeting it
        // showed before.
        viewHolder.editBtn!!.setOnClickListener { if (mButtonsClickListener != null) mButtonsClickListener.edit(meeting) }
        viewHolder.confirmBtn!!.setOnClickListener { if (mButtonsClickListener != null) mButtonsClickListener.confirm(meeting) }
        // The row position is kept in the button tag and read back from the clicked view when the
        // cancel callback runs.
        viewHolder.cancelBtn!!.tag = position
        viewHolder.cancelBtn!!.setOnClickListener { v ->
            if (mButtonsClickListener != null) {
                val index = v.tag as Int
                // The owner cancels and an invitee rejects. The shared MeetingVO is changed before
                // the callback, so a later bind of this row draws the red badge.
                meeting.status = if (meeting.isOwner()) MeetingEnum.CANCELED else MeetingEnum.REJECTED
                mButtonsClickListener.cancel(meeting, index)
            }
        }

        initEventName(viewHolder, meeting)

        initPlaceTitle(viewHolder, meeting)

        return view

    }

    private fun initPlaceTitle(viewHolder: ViewHolder, meetingVO: MeetingVO) {
        val meetingPlaceTitle: TextView? = viewHolder.placeTitle
        if (meetingPlaceTitle != null) {
            meetingPlaceTitle.text = meetingVO.where
        }
    }

    private fun initEventName(viewHolder: ViewHolder, meetingVO: MeetingVO) {
        // An eventId of 0 hides the date layout. Any other id shows it, and eventName is set in
        // both cases.
        if (meetingVO.eventId == 0) {
            if (viewHolder.dateLayout != null) {
                viewHolder.dateLayout!!.visibility = View.GONE
            }
        } else {
            if (viewHolder.dateLayout != null) {
                viewHolder.dateLayout!!.visibility = View.VISIBLE
            }
        }

        if (viewHolder.eventName != null) {
            viewHolder.eventName!!.text = meetingVO.eventName
        }
    }

    /**
     * Sets which buttons and which status badge show. A null status, or a status not listed here,
     * leaves these views as they were from the row this view last showed.
     */
    private fun initStatusBtn(viewHolder: ViewHolder, meeting: MeetingVO) {
        if (meeting.status == null) {
            return
        }

        when (meeting.status) {
            MeetingEnum.IN_PROGRESS -> {
                viewHolder.btnContainer!!.visibility = View.VISIBLE
                // For the owner, edit and confirm are hidden. An invitee gets confirm but not
                // edit.
                if (meeting.isOwner()) {
                    viewHolder.editBtn!!.visibility = View.GONE
                    viewHolder.confirmBtn!!.visibility = View.GONE
                } else {
                    viewHolder.confirmBtn!!.visibility = View.VISIBLE
                    viewHolder.editBtn!!.visibility = View.GONE
                }
                initConfirmStatusView(viewHolder, mYellowImg, R.string.waiting_meeting_item)
            }
            // Clears the badge image and text, so no status colour shows for these states.
            MeetingEnum.EDITED, MeetingEnum.FREE -> {
                viewHolder.btnContainer!!.visibility = View.VISIBLE
                viewHolder.editBtn!!.visibility = View.VISIBLE
                viewHolder.confirmBtn!!.visibility = View.GONE
                viewHolder.rounderStatus!!.setImageDrawable(null)
                viewHolder.confirmStatus!!.text = ""
            }
            MeetingEnum.DONE -> {
                viewHolder.btnContainer!!.visibility = View.VISIBLE
                viewHolder.editBtn!!.visibility = View.VISIBLE
                viewHolder.confirmBtn!!.visibility = View.GONE
                initConfirmStatusView(viewHolder, mGreenImg, R.string.accept_meeting_item)
            }
            MeetingEnum.CANCELED, MeetingEnum.REJECTED -> {
                // Hides the whole button container, so the row shows only the red badge.
                viewHolder.btnContainer!!.visibility = View.GONE
                initConfirmStatusView(viewHolder, mRedImg, R.string.cancelled)
            }
            else -> {
            }
        }
    }

    /**
     * The date comes from the start time alone, and the time text is the start and end times
     * joined by a hyphen. Both values first pass through the event-time-zone conversion.
     */
    private fun setMeetingTime(meeting: MeetingVO, viewHolder: ViewHolder) {
        val date = "" + DateFormatUtil.getDdMmmDateFormat()
            .format(getMeetingDateWithSelectedTimeZone(meeting.startDate))
        val time = DateFormatUtil.getHhMmDateFormat().format(getMeetingDateWithSelectedTimeZone(meeting.startDate)) + "-" + DateFormatUtil.getHhMmDateFormat().format(getMeetingDateWithSelectedTimeZone(meeting.endDate))
        viewHolder.date!!.text = date
        viewHolder.time!!.text = time
        val activity = mWeakReference.get()
        if (activity != null) {
            Fonts.setFontRobotoLight(viewHolder.date)
            Fonts.setFontRobotoRegular(viewHolder.time, activity)
        }
    }

    // Converts a timestamp in seconds to the wall-clock time of the open event's time zone (Europe/Kiev if none is set).
    private fun getMeetingDateWithSelectedTimeZone(timeStamp: Long): Date {
        var timeStamp = timeStamp
        // Seconds to milliseconds, the unit Date expects. For example, 1000 becomes 1,000,000.
        timeStamp *= 1000
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        val event = eventProxy.openEvent
        val timeZone: String

        // Blank or null time zones fall back to the default, the same as having no open event.
        if (event != null && event.timeZone != null && !event.timeZone!!.isBlank()) {
            timeZone = event.timeZone
        } else {
            timeZone = "Europe/Kiev"
        }

        val simpleDateFormat = getSimpleDateFormatInstance()
        simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        // The time is formatted in the event zone and parsed back with a fresh instance in the
        // device zone. The resulting Date shows the event-zone wall clock on the device. For
        // example, 12:00 UTC shown for a UTC+3 event on a UTC device becomes 15:00.
        return getSimpleDateFormatInstance().parse(simpleDateFormat.format(Date(timeStamp)))
    }

    /**
     * Creates a new instance on each call, since the caller changes its time zone. The pattern has
     * no seconds, so 12:34:56 comes back as 12:34.
     */
    private fun getSimpleDateFormatInstance(): SimpleDateFormat {
        return SimpleDateFormat("dd, MMM yyyy, H:mm", AppPreferences.locale)
    }

    private fun initConfirmStatusView(viewHolder: ViewHolder, drawable: Drawable, text: Int) {
        viewHolder.rounderStatus!!.setImageDrawable(drawable)
        viewHolder.confirmStatus!!.setText(text)
    }

    /**
     * For the owner, the icon follows the owner's GPS flag. For an invitee, only the off icon is
     * ever set, and otherwise the icon is left as it was.
     */
    private fun initGpsViews(meeting: MeetingVO, viewHolder: ViewHolder) {
        if (meeting.isOwner()) {
            if (meeting.isOwnerGpsLocation) {
                viewHolder.myGpsOnIv!!.setImageDrawable(mGpsOnImg)
            } else {
                viewHolder.myGpsOnIv!!.setImageDrawable(mGpsOffImg)
            }
        } else {
            if (!meeting.isInvitedGpsLocation) {
                viewHolder.myGpsOnIv!!.setImageDrawable(mGpsOffImg)
            }
        }

    }

    /**
     * Does nothing if the activity has been released. Otherwise it starts the profile screen with
     * the id under "key_profile_id".
     */
    private fun openProfile(userId: String) {
        val activity = mWeakReference.get()
        if (activity != null) {
            val intent = Intent(activity, ProfileFragmentActivity::class.java)
            intent.putExtra("key_profile_id", userId)
            activity.startActivity(intent)
        }
    }

    /**
     * edit and confirm receive the meeting. cancel also receives its position in the reversed list
     * and is called after the status change.
     */
    interface OnResponseButtonClickListener {
        fun edit(meeting: MeetingVO)
        fun confirm(meeting: MeetingVO)
        fun cancel(meeting: MeetingVO, position: Int)
    }

    inner class ViewHolder(view: View) {

        @JvmField
        @BindView(R.id.name)
        var name: TextView? = null

        @JvmField
        @BindView(R.id.company_position)
        var position: TextView? = null

        @JvmField
        @BindView(R.id.date)
        var date: TextView? = null

        @JvmField
        @BindView(R.id.time)
        var time: TextView? = null

        @JvmField
        @BindView(R.id.btn_edit)
        var editBtn: Button? = null

        @JvmField
        @BindView(R.id.btn_confirm)
        var confirmBtn: Button? = null

        @JvmField
        @BindView(R.id.btn_cancel)
        var cancelBtn: Button? = null

        @JvmField
        @BindView(R.id.btn_container)
        var btnContainer: LinearLayout? = null

        @JvmField
        @BindView(R.id.confirm_rounder_status)
        var rounderStatus: ImageView? = null

        @JvmField
        @BindView(R.id.user_avatar)
        var userAvatar: RoundedImageView? = null

        @JvmField
        @BindView(R.id.confirmed_tv)
        var confirmStatus: TextView? = null

        @JvmField
        @BindView(R.id.tableNum)
        var tableNum: TextView? = null

        @JvmField
        @BindView(R.id.my_gps_on_iv)
        var myGpsOnIv: ImageView? = null

        @JvmField
        @BindView(R.id.eventName)
        var eventName: TextView? = null

        @JvmField
        @BindView(R.id.date_leyout)
        var dateLayout: LinearLayout? = null

        @JvmField
        @BindView(R.id.meeting_place_title)
        var placeTitle: TextView? = null

        @JvmField
        @BindView(R.id.place_container)
        var placeContainer: LinearLayout? = null

        /**
         * Binding runs once per inflated row, from the getView branch that creates the holder.
         */
        init {
            ButterKnife.bind(this, view)
        }
    }

}
