/*
 * Drives a RecyclerView list of meeting time slots, kept in ascending start-time order, using one
 * of two row layouts per slot. Free slots get a meeting-place spinner and an invite button; busy
 * slots show the other participant and the meeting status. Lists come in through the constructor,
 * addItems or updateItems, each of which sorts the list in place before binding. getItemViewType
 * picks the layout from both status fields, and onBindViewHolder fills the matching views. The
 * spinner writes the chosen place into the adapter-wide whereType and where fields for callers to
 * read, and setHasTable changes the place choices for rows bound after it is called.
 */
package org.brirelia.presentation.ui.activities.meeting.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar
import java.util.Collections

import org.apache.commons.lang.StringUtils
import org.brirelia.R
import org.brirelia.presentation.ui.activities.meeting.MeetingEnum
import org.brirelia.presentation.ui.activities.meeting.MeetingSpinnerAdapter
import org.brirelia.presentation.ui.activities.meeting.MeetingVO
import org.brirelia.presentation.ui.activities.meeting.api.MeetingTypeItem
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.utils.PicassoLoader

/**
 * The list passed in must not be null, because init dereferences it with !!. It is adopted and
 * sorted as the same object, so the caller's list is reordered too.
 */
class TimePlanAdapter(internal val mContext: Context, listItem: MutableList<MeetingVO>?) : RecyclerView.Adapter<TimePlanAdapter.MeetingHolder>() {

    private var listItem: MutableList<MeetingVO>
    private val inflater: LayoutInflater
    /**
     * Only one listener is held at a time. Free rows and their invite button both forward the
     * bound meeting to it.
     */
    internal var onTimePlanItemClickListener: OnTimeplanItemClickListener? = null

    /**
     * These three circle drawables are loaded once in init and reused as the status dot on every
     * busy row.
     */
    private val mCircleRed: Drawable
    private val mCircleYellow: Drawable
    private val mCircleGreen: Drawable

    /**
     * The profile is read once at construction. Later profile changes do not show until a new
     * adapter is created.
     */
    private val profile: Profile?
    private val placesMeeting = intArrayOf(R.drawable.ic_recention, R.drawable.ic_outside, R.drawable.ic_inside, R.drawable.ic_coffee_break, R.drawable.ic_table, R.drawable.ic_inside_gps)
    private val placesLabel: Array<String>

    /**
     * This holds the place list last built by initSpinner. The spinner listener resolves a
     * selected position against it.
     */
    private var meetingPlacesItemList: List<MeetingTypeItem>? = null

    /**
     * This builds a fresh list on each read, pairing each label with its icon and a MeetingVO
     * place code. The table entry is included only when hasTable is set, so without a table the
     * list has one entry fewer and every later position shifts down by one.
     */
    private val meetingPlaceValue: List<MeetingTypeItem>
        get() {
            val itemsList = ArrayList<MeetingTypeItem>()
            for (i in placesLabel.indices) {
                val item = MeetingTypeItem(placesMeeting[i], placesLabel[i])
                when (placesMeeting[i]) {
                    R.drawable.ic_coffee_break -> item.meetingType = MeetingVO.COFFEE_BREAK
                    R.drawable.ic_inside -> item.meetingType = MeetingVO.AT_THE_ENTRANCE_INSIDE
                    R.drawable.ic_inside_gps -> item.meetingType = MeetingVO.AT_THE_ENTRANCE_INSIDE_ON_THE_STREET
                    R.drawable.ic_outside -> item.meetingType = MeetingVO.AT_THE_ENTRANCE_INSIDE_ON_THE_STREET
                    R.drawable.ic_recention -> item.meetingType = MeetingVO.NEAR_THE_RECEPTION_DESK
                    R.drawable.ic_table -> item.meetingType = MeetingVO.TABLE
                }
                if (placesMeeting[i] == R.drawable.ic_table) {
                    if (hasTable)
                        itemsList.add(item)
                } else {
                    itemsList.add(item)
                }
            }
            return itemsList
        }
    private var hasTable: Boolean = false

    private var startTime: Long = 0
    /**
     * whereType and where are shared by all free rows: the last spinner selection in any row
     * overwrites them.
     */
    var whereType: Int = 0
    var where: String? = null

    /**
     * A row counts as free only when both the meeting status and the user status are FREE. Any
     * other combination uses the busy layout.
     */
    override fun getItemViewType(position: Int): Int {
        val meetingVO = listItem[position]
        if (meetingVO.status === MeetingEnum.FREE && meetingVO.userStatus === MeetingEnum.FREE) {
            return FREE_ITEM
        }
        return BUSY_ITEM
    }

    /**
     * Takes seconds and stores milliseconds: an input of 1700 becomes 1700000.
     */
    fun setStartTime(startTime: Long) {
        this.startTime = startTime * 1000
    }

    init {
        // Sorting happens before the list is stored, so position 0 is always the earliest
        // meetingTimeMils.
        Collections.sort(listItem!!, TimePlanComparator())
        this.listItem = listItem
        inflater = LayoutInflater.from(mContext)
        profile = (Model
                .instance()
                .getProxy("profile.proxy") as ProfileProxy)
                .profile
        val resources = mContext.resources
        mCircleRed = resources.getDrawable(R.drawable.circle_red)
        mCircleYellow = resources.getDrawable(R.drawable.circle_yellow)
        mCircleGreen = resources.getDrawable(R.drawable.circle_green)
        placesLabel = resources.getStringArray(R.array.meeting_place)
    }

    /**
     * Keeps a reference to the given list rather than a copy, sorts it in place, then redraws
     * every row.
     */
    fun addItems(listItem: MutableList<MeetingVO>) {
        this.listItem = listItem
        Collections.sort(listItem, TimePlanComparator())
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onTimeplanItemClickListener: OnTimeplanItemClickListener) {
        this.onTimePlanItemClickListener = onTimeplanItemClickListener
    }

    /**
     * The current list is cleared before the new one is adopted. If the same list object is passed
     * in, it is already empty when addItems stores it.
     */
    fun updateItems(listItem: MutableList<MeetingVO>) {
        this.listItem.clear()

        addItems(listItem)
    }

    /**
     * getItemViewType only returns FREE_ITEM or BUSY_ITEM. Any other viewType leaves view null,
     * and the !! throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingHolder {
        var view: View? = null
        when (viewType) {
            FREE_ITEM -> view = inflater.inflate(R.layout.time_plan_meating_item, parent, false)
            BUSY_ITEM -> view = inflater.inflate(R.layout.time_plan_item, parent, false)
        }
        return MeetingHolder(view!!)
    }


    /**
     * Rows are recycled across positions, so every branch sets visibility and text explicitly
     * rather than relying on the inflated defaults.
     */
    override fun onBindViewHolder(holder: TimePlanAdapter.MeetingHolder, i: Int) {
        val meeting = listItem[i]
        holder.meetingTime?.text = meeting.meetingTime

        val itemType = getItemViewType(i)

        when (itemType) {

            FREE_ITEM -> {
                // Past free slots are dimmed to half opacity but stay clickable.
                initStatusBackground(holder, meeting)
                if (onTimePlanItemClickListener != null) {
                    holder.itemView.setOnClickListener {
                        onTimePlanItemClickListener?.onItemClick(meeting)
                    }

                }
                initSpinner(holder)

                holder.sendInviteBtn?.setOnClickListener {
                    onTimePlanItemClickListener?.onItemClick(meeting)
                }
            }

            BUSY_ITEM -> {
                // BUSY_ME shows the user's own profile avatar and full name in the recipient area
                // and hides the sender views.
                if (meeting.userStatus === MeetingEnum.BUSY_ME) {
                    holder.userAvatarSender?.visibility = View.INVISIBLE
                    holder.userNameSender?.visibility = View.INVISIBLE
                    holder.userStatus?.visibility = View.INVISIBLE
                    holder.userAvatarRecipient?.visibility = View.VISIBLE
                    if (profile != null && !TextUtils.isEmpty(profile.avatarUrl)) {
                        PicassoLoader.load(inflater.context, profile.avatarUrl, holder.userAvatarRecipient!!)
                    } else holder.userAvatarRecipient?.setImageBitmap(null)
                    if (profile != null && profile.firstName != null && profile.lastName != null) {
                        // StringUtils.join turns a null element into an empty string. Trimming
                        // then removes the extra space, so "Ann" with an empty last name shows as
                        // "Ann".
                        val userName = StringUtils.join(arrayOf(profile.firstName, profile.lastName), " ")
                        holder.recipientStatus?.text = userName.trim { it <= ' ' }
                    }

                } else if (meeting.userStatus === MeetingEnum.BUSY) {
                    val meetingStatus = meeting.status
                    // A rejected or done meeting shows the sender details. Any other status under
                    // BUSY shows the free toggle checked instead.
                    if (meetingStatus === MeetingEnum.REJECTED || meetingStatus === MeetingEnum.DONE) {
                        holder.userAvatarSender?.visibility = View.VISIBLE
                        holder.userStatus?.visibility = View.VISIBLE
                        holder.userStatusFree?.isChecked = false
                        holder.userStatusFree?.setText(R.string.busy_meeting_item)
                        holder.userStatusFree?.visibility = View.INVISIBLE
                        holder.userNameSender?.visibility = View.VISIBLE
                    } else {
                        holder.userAvatarSender?.visibility = View.INVISIBLE
                        holder.userStatusFree?.visibility = View.VISIBLE
                        holder.userStatusFree?.isChecked = true
                        holder.userStatus?.visibility = View.INVISIBLE
                        holder.userStatusFree?.setText(R.string.free_meeting_item)
                        holder.userNameSender?.visibility = View.INVISIBLE
                    }
                    holder.userAvatarRecipient?.visibility = View.GONE
                    holder.recipientStatus!!.setText(R.string.busy_meeting_item)
                    holder.recipientStatus!!.isChecked = true
                } else if (meeting.userStatus === MeetingEnum.FREE) {
                    holder.recipientStatus?.setText(R.string.free_meeting_item)
                    holder.userAvatarSender?.visibility = View.VISIBLE
                    holder.userNameSender?.visibility = View.VISIBLE
                    holder.userStatus?.visibility = View.VISIBLE
                    holder.userAvatarRecipient?.visibility = View.GONE
                }

                // This runs after every branch above, so the sender avatar ends up visible on
                // every busy row, even after BUSY_ME hid it.
                holder.userAvatarSender?.visibility = View.VISIBLE
                PicassoLoader.loadBigAvatar(holder.userAvatarSender, meeting.userAvatarUrl, meeting.firstName, meeting.lastName)

                val meetingStatus = meeting.status

                // Only IN_PROGRESS, DONE, REJECTED and CANCELED restyle the status label: yellow
                // waiting, green accepted, red rejected. Other statuses keep whatever the branches
                // above set.
                if (holder.userStatus != null) {
                    if (meetingStatus === MeetingEnum.IN_PROGRESS) {
                        holder.userStatus!!.setCompoundDrawablesWithIntrinsicBounds(mCircleYellow, null, null, null)
                        holder.userStatus!!.setText(R.string.waiting_meeting_item)
                        holder.userStatus!!.visibility = View.VISIBLE
                        holder.userStatusFree?.visibility = View.INVISIBLE
                        holder.userNameSender?.visibility = View.VISIBLE
                    } else if (meetingStatus === MeetingEnum.DONE) {
                        holder.userStatus!!.setCompoundDrawablesWithIntrinsicBounds(mCircleGreen, null, null, null)
                        holder.userStatus!!.setText(R.string.accept_meeting_item)
                        holder.userStatus!!.visibility = View.VISIBLE
                        holder.userStatusFree?.visibility = View.INVISIBLE
                        holder.userNameSender?.visibility = View.VISIBLE
                    } else if (meetingStatus === MeetingEnum.REJECTED || meetingStatus === MeetingEnum.CANCELED) {
                        holder.userStatus!!.setCompoundDrawablesWithIntrinsicBounds(mCircleRed, null, null, null)
                        holder.userStatus!!.setText(R.string.rejected_meeting_item)
                        holder.userStatus!!.visibility = View.VISIBLE
                        holder.userStatusFree?.visibility = View.INVISIBLE
                        holder.userNameSender?.visibility = View.VISIBLE
                    }
                }
                populateUserInfo(holder, meeting)
            }

        }
    }

    override fun getItemCount(): Int = listItem.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rows whose layout lacks the background view are left untouched.
     */
    private fun initStatusBackground(holder: MeetingHolder, meeting: MeetingVO) {
        if (holder.backgroundStatus == null) return
        if (isTimeAppointmentMeetingWentOut(meeting)) {
            holder.backgroundStatus!!.alpha = 0.5f
        } else {
            holder.backgroundStatus!!.alpha = 1.0f
        }
    }

    /**
     * Returns the live backing list, so changes the caller makes to it affect the rows directly.
     */
    fun getItems(): List<MeetingVO> {
        return listItem
    }

    /**
     * Takes effect only for rows bound afterwards, because initSpinner reads it on each bind.
     */
    fun setHasTable(hasTable: Boolean) {
        this.hasTable = hasTable
    }


    /**
     * Compares against the current wall-clock time. A meeting exactly at the current millisecond
     * does not count as past.
     */
    internal fun isTimeAppointmentMeetingWentOut(meeting: MeetingVO): Boolean {
        val time = meeting.meetingTimeMils
        val calendar = Calendar.getInstance()
        return time < calendar.timeInMillis
    }

    private fun populateUserInfo(holder: MeetingHolder, meeting: MeetingVO) {

        if (holder.userNameSender != null) {
            holder.userNameSender!!.text = StringUtils.join(arrayOf(meeting.firstName, meeting.lastName), " ").trim { it <= ' ' }
        }
    }

    /**
     * A new spinner adapter is built on every bind, and meetingPlacesItemList is replaced, so the
     * listener always resolves positions against the latest list.
     */
    private fun initSpinner(holder: MeetingHolder) {

        val placeItems = meetingPlaceValue
        meetingPlacesItemList = placeItems
        val adapter = MeetingSpinnerAdapter(mContext, placeItems)
        holder.placeSpinner?.setAdapter(adapter)
        // The first place label is the default only until a selection or the table branch sets
        // where.
        if (this.where == null) {
            this.whereType = MeetingVO.NEAR_THE_RECEPTION_DESK
            this.where = mContext.resources.getStringArray(R.array.meeting_place)[0]
        }
        // With a table the spinner is hidden and the place is forced to TABLE, overriding any
        // earlier selection.
        if (hasTable) {
            holder.placeSpinner?.visibility = View.GONE
            this.whereType = MeetingVO.TABLE
            this.where = mContext.resources.getString(R.string.on_table)
        } else {
            holder.placeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, l: Long) {
                    // whereType comes from the filtered item list, but where is looked up in the
                    // unfiltered label array by the same position.
                    this@TimePlanAdapter.whereType = meetingPlacesItemList!![position].meetingType
                    val lastItem = mContext.resources.getStringArray(R.array.meeting_place).size
                    // With six labels and no table, the spinner holds five items. Position 4 is
                    // the GPS entry, and 6 - 2 = 4, so that position stores the gps string instead
                    // of a label.
                    if (position == lastItem - 2) {
                        this@TimePlanAdapter.where = mContext.resources.getString(R.string.gps)
                    } else
                        this@TimePlanAdapter.where = mContext.resources.getStringArray(R.array.meeting_place)[position]
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {

                }
            }
        }
    }

    interface OnTimeplanItemClickListener {
        fun onItemClick(meeting: MeetingVO)
    }

    /**
     * Orders meetings by meetingTimeMils in ascending order. Equal times compare as 0, so their
     * relative order is left to the sort.
     */
    private class TimePlanComparator : Comparator<MeetingVO> {

        override fun compare(item1: MeetingVO, item2: MeetingVO): Int {
            return java.lang.Long.valueOf(item1.meetingTimeMils).compareTo(item2.meetingTimeMils)
        }

    }

    /**
     * The two row layouts contain different subsets of these ids, so any lookup may return null.
     * That is why every field is nullable and is accessed with ?. or after a null check.
     */
    inner class MeetingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var userNameSender: TextView? = null
        var userAvatarSender: ImageView? = null
        var userAvatarRecipient: ImageView? = null
        var recipientStatus: ToggleButton? = null
        var userStatus: TextView? = null
        var userStatusFree: ToggleButton? = null
        var meetingTime: TextView? = null
        var backgroundStatus: View? = null
        var messageLayout: LinearLayout? = null
        var messageEditText: EditText? = null
        var sendInviteBtn: Button? = null
        var placeSpinner: Spinner? = null

        init {
            userNameSender = itemView.findViewById<TextView>(R.id.textViewEventDate)
            userAvatarSender = itemView.findViewById<ImageView>(R.id.userAvatar1)
            userAvatarRecipient = itemView.findViewById<ImageView>(R.id.userAvatar2)
            recipientStatus = itemView.findViewById<ToggleButton>(R.id.textView4)
            userStatus = itemView.findViewById<TextView>(R.id.textViewEvenTitle)
            userStatusFree = itemView.findViewById<ToggleButton>(R.id.textView5)
            meetingTime = itemView.findViewById<TextView>(furniture.expo.R.id.textInviteCurrentTime)
            backgroundStatus = itemView.findViewById<View>(R.id.buttonTripItem)
            messageLayout = itemView.findViewById<LinearLayout>(R.id.message_layout)
            messageEditText = itemView.findViewById<EditText>(R.id.message_edit_text)
            sendInviteBtn = itemView.findViewById<Button>(R.id.send_invite_button)
            placeSpinner = itemView.findViewById<Spinner>(R.id.place_spinner)
        }
    }

    companion object {
        /**
         * These values are what getItemViewType returns and what onCreateViewHolder switches on to
         * pick the layout.
         */
        private val FREE_ITEM = 0
        private val BUSY_ITEM = 1
    }
}
