/*
 * Fills a RecyclerView with QrEntity records, one row per entity. Each row shows a date and time
 * taken from crDate, plus the user's avatar, name, company and event, with the fields resolved at
 * bind time. setUserList swaps the whole list and rebinds every row. Tapping a row passes the
 * user's id to the OnItemClick listener. The click lambda reads the listener only when the tap
 * happens, so setOnItemClick may be called before or after the list is set.
 */
package org.brirelia.presentation.ui.activities.meeting.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.entity.qr.QrEntity
import org.brirelia.presentation.ui.taxi.utility.Fonts
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.DateFormatUtil
import org.brirelia.presentation.ui.utils.PicassoLoader

class FromQrMeetingAdapter(
    private val mContext: Context
) : RecyclerView.Adapter<FromQrMeetingAdapter.MeetingHolder>() {

    /**
     * A null list means the adapter shows nothing, and getItemCount returns 0.
     */
    private var mEntityList: List<QrEntity>? = null
    private var mOnItemClick: OnItemClick? = null

    /**
     * Keeps the caller's list reference and calls notifyDataSetChanged, so every visible row is
     * rebound.
     */
    fun setUserList(entityList: List<QrEntity>?) {
        this.mEntityList = entityList
        notifyDataSetChanged()
    }

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.mOnItemClick = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingHolder {
        val convertView = LayoutInflater.from(mContext).inflate(R.layout.item_from_event_meeting, parent, false)
        return MeetingHolder(convertView)
    }

    override fun onBindViewHolder(holder: MeetingHolder, position: Int) {
        // For example, a crDate of 1,600,000,000 seconds becomes 1,600,000,000,000 milliseconds,
        // which is the unit Date expects.
        val entity = mEntityList!![position]
        if (entity != null) {
            val crDate = entity.crDate
            if (crDate != null) {
                // crDate is stored in seconds
                val createdDate = Date(crDate!! * 1000)
                holder.dateTv.text = DateFormatUtil.getDdMmmDateFormat().format(createdDate)
                holder.timeTv.text = DateFormatUtil.getHhMmDateFormat().format(createdDate)
            }
            val user = entity.user
            if (user != null) {
                PicassoLoader.loadBigAvatar(holder.userAvatarIv, user.avatarUrl, user.firstName, user.lastName)
                // The trim drops the separating space and any other leading or trailing characters
                // up to ' ', for example when one part is an empty string.
                if (!(user.firstName == null && user.lastName == null)) {
                    holder.nameTv.text = String.format("%s %s", user.firstName, user.lastName).trim { it <= ' ' }
                }
                // An empty string makes initTextView hide the view rather than show a blank line.
                val company = user.company
                if (company != null) {
                    initTextView(holder.companyPositionTv, company)
                } else {
                    initTextView(holder.companyPositionTv, "")
                }
                val event = entity.event
                if (event != null) {
                    initTextView(holder.meetingPlaceTv, event)
                } else {
                    initTextView(holder.meetingPlaceTv, "")
                }
                // The click listener is cleared when there is no id, so a recycled row cannot fire
                // the id of the row it showed before.
                val userId = user.userId
                if (userId != null) {
                    holder.onClick(userId)
                } else {
                    holder.meetingItem.setOnClickListener(null)
                }
            }
        }
    }

    override fun getItemCount(): Int = if (mEntityList != null) mEntityList!!.size else 0


    /**
     * Declared inner so it can read mContext for fonts and mOnItemClick for clicks.
     */
    inner class MeetingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var meetingItem: LinearLayout
        var dateTv: TextView
        var timeTv: TextView
        var nameTv: TextView
        var companyPositionTv: TextView
        var meetingPlaceTv: TextView
        var userAvatarIv: RoundedImageView

        /**
         * Views are looked up and fonts set once per holder, because neither changes between
         * bindings.
         */
        init {
            meetingItem = itemView.findViewById(R.id.meeting_item)
            dateTv = itemView.findViewById(R.id.dateTv)
            timeTv = itemView.findViewById(R.id.timeTv)
            nameTv = itemView.findViewById(R.id.nameTv)
            companyPositionTv = itemView.findViewById(R.id.companyPositionTv)
            meetingPlaceTv = itemView.findViewById(R.id.meetingPlaceTv)
            userAvatarIv = itemView.findViewById(R.id.userAvatarIv)

            Fonts.setFontRobotoRegular(nameTv, mContext)
            Fonts.setFontRobotoRegular(companyPositionTv, mContext)
            Fonts.setFontRobotoRegular(meetingPlaceTv, mContext)
            Fonts.setFontRobotoThin(timeTv, mContext)
            Fonts.setFontRobotoThin(dateTv, mContext)
        }

        /**
         * If no listener is set when the row is tapped, the tap does nothing.
         */
        fun onClick(userId: Long) {
            meetingItem.setOnClickListener { if (mOnItemClick != null) mOnItemClick!!.itemClick(userId) }
        }
    }

    /**
     * GONE collapses the view's space in the layout. VISIBLE must be set again because a recycled
     * view may have been hidden for an earlier row.
     */
    private fun initTextView(textView: TextView, text: String) {
        if (TextUtils.isEmpty(text)) {
            textView.visibility = View.GONE
            return
        }
        textView.text = text
        textView.visibility = View.VISIBLE
    }


    /**
     * The host implements this to receive the user id of the tapped row.
     */
    interface OnItemClick {

        fun itemClick(userId: Long)

    }
}
