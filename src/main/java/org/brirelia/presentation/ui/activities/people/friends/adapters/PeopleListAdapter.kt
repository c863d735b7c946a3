/*
 * Binds a list of checked-in people to RecyclerView rows in one of two modes. In members mode a
 * row shows an alphabetic header letter and hides city, status texts, the message icon and the
 * favorite star; otherwise those parts are shown and the header is hidden. For each bind,
 * onBindViewHolder works out the header state from the previous item, then populate fills the row
 * and wires clicks to listeners supplied through the setters. The filter from getFilter swaps the
 * shown list for matches while keeping the full list in originalPeopleList until the query is
 * cleared. The comparator orders people by how much about-me and interest text they have.
 */
package org.brirelia.presentation.ui.activities.people.friends.adapters

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.common.collect.ComparisonChain

import java.lang.ref.WeakReference
import java.util.Comparator

import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.profile.model.ProfileProxy
import org.brirelia.presentation.ui.taxi.view.RoundedImageView
import org.brirelia.presentation.ui.utils.L
import org.brirelia.presentation.ui.utils.PicassoLoader
import org.brirelia.presentation.ui.utils.RobotoLightTypefaceSpan

/**
 * peopleList may be null, and getItemCount then reports no rows. isMembers decides which parts of
 * each row populate shows or hides.
 */
class PeopleListAdapter(
    private val context: Context,
    private var peopleList: ArrayList<CheckInPeopleResponse>?,
    val mOnFavoriteChangeListener: OnFavoriteChangeListener?,
    private val isMembers: Boolean,
    private val isVisitors: Boolean
) : RecyclerView.Adapter<PeopleListAdapter.PeopleViewHolder>() {

    /**
     * applyStatusAboutMe and applyStatusInterests only touch their views while this reference
     * still holds a context; if it has been cleared, those views keep whatever an earlier bind
     * left in them.
     */
    private val mWeakReferenceContext: WeakReference<Context>
    private val inflater: LayoutInflater
    /**
     * Loaded once here and handed to makeSpanText for every status text, so the asset is not read
     * again on each bind.
     */
    private val typeface: Typeface
    /**
     * initFavoriteIcon switches between this active icon and the gray one below, based on the
     * person's favorite flag.
     */
    private val mIconFavorite: Drawable
    private val mIconNormalFavorite: Drawable

    /**
     * Orders people by the combined length of their about-me and interest texts, longest first.
     * For example, 10 + 5 = 15 characters against 0 gives -1, so the first person sorts ahead.
     */
    private val byStatuses: Comparator<CheckInPeopleResponse>
    /**
     * The click handlers use this listener and itemOnClickListener with !!, so both must be set
     * before a row is tapped, or the tap throws.
     */
    private var onItemClickListener: OnItemClickListener? = null
    private var itemOnClickListener: OnClickListener? = null

    /**
     * Holds only the holder bound most recently, which is the one that showUpdateProgress changes.
     */
    private var mHolder: PeopleViewHolder? = null
    /**
     * Header letter of the previous row. onBindViewHolder resets it on every bind, so rows still
     * get the right header when bound out of order.
     */
    private var lastLetter: String? = null
    /**
     * True when the previous row is missing or has a name. Only then does a nameless row get the
     * blank header.
     */
    private var isFirstEmptyFriend: Boolean = true
    /**
     * Non-null only while filtered results are shown. It keeps the full list so that later queries
     * search all people, not just the current matches.
     */
    private var originalPeopleList: ArrayList<CheckInPeopleResponse>? = null

    init {
        isFirstEmptyFriend = true
        mWeakReferenceContext = WeakReference<Context>(context)
        inflater = LayoutInflater.from(context)
        typeface = Typeface.createFromAsset(context.assets, "fonts/open_sans.ttf")

        val resources = this.context.resources
        mIconFavorite = resources.getDrawable(R.drawable.ic_favorite_active)
        mIconNormalFavorite = resources.getDrawable(R.drawable.ic_favorite_gray)

        byStatuses = object : Comparator<CheckInPeopleResponse> {
            override fun compare(o1: CheckInPeopleResponse, o2: CheckInPeopleResponse): Int {
                val status1 = getMessageAboutMe(o1).length + getMessageInterests(o1).length
                val status2 = getMessageAboutMe(o2).length + getMessageInterests(o2).length
                return if (status1 > status2) {
                    -1
                } else if (status1 < status2) {
                    1
                } else {
                    0
                }
            }
        }
    }

    /**
     * Both view-type branches inflate the same item layout. The item view is then wrapped inside
     * the item_row layout, which holds the header letter, and the holder looks up its views
     * through that wrapper.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PeopleListAdapter.PeopleViewHolder {
        val view: View

        if (isVisitors) {
            view = inflater.inflate(R.layout.event_visitors_item_new, viewGroup, false)
        } else {
            view = inflater.inflate(R.layout.event_visitors_item_new, viewGroup, false)
        }

        val linearLayout = inflater.inflate(R.layout.item_row, null) as LinearLayout

        linearLayout.addView(view)

        return PeopleViewHolder(linearLayout)
    }

    override fun getItemCount(): Int {
        return peopleList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // Uses the person's userId as the row id. The list must be non-null here.
        return peopleList!![position].userId.toLong()
    }

    /**
     * Steps run in this order: hide the progress view, compute header state from the previous
     * item, fill the row, then attach click handlers and meeting button resources. The handlers
     * read the list again at the captured position when clicked.
     */
    override fun onBindViewHolder(holder: PeopleListAdapter.PeopleViewHolder, position: Int) {
        mHolder = holder
        Utils.setVisibility(holder.updateProgress, false, true)
        val people = peopleList!![position]
        // Example: if the previous row is "Anna", lastLetter becomes "A", and a current "alex"
        // gets no header because letters are compared ignoring case. A nameless previous row gives
        // null, so isFirstEmptyFriend is false and a second nameless row in a run gets no blank
        // header.
        val previous = if (position > 0) peopleList!![position - 1] else null
        lastLetter = previous?.let { headerLetterOf(it) }
        isFirstEmptyFriend = previous == null || headerLetterOf(previous) != null
        populate(people, holder)

        // Tapping the avatar or the profile icon reports isMeetingBtnClick false. Only the meeting
        // button reports true.
        holder.userAvatar.setOnClickListener({ view -> onItemClickListener!!.onItemClick(peopleList!![position], false) })

        holder.meetingBtn.setOnClickListener { view ->
            if (AppPreferences.isUserLoggedIn()) {
                onItemClickListener!!.onItemClick(peopleList!![position], true)
            } else {
                RegisterSnackBar.showSnackbar(view, context, null)
            }
        }

        holder.openMessages.setOnClickListener { v -> itemOnClickListener!!.onClickMessage(peopleList!![position]) }

        holder.openProfile.setOnClickListener { v -> onItemClickListener!!.onItemClick(peopleList!![position], false) }

        // The position is passed in, but every row gets the same meeting label and gradient
        // background.
        val btnResources = getMeetingBtnResources(position)

        holder.meetingBtn.text = btnResources.first
        holder.meetingBtn.background = btnResources.second
    }

    private fun getMeetingBtnResources(position: Int): Pair<CharSequence, Drawable?> {
        return Pair(context.resources.getText(R.string.profile_meeting),
            ContextCompat.getDrawable(context, R.drawable.main_gradient_bg_no_radius))
    }

    /**
     * state is a View visibility constant such as View.VISIBLE. It is applied to the last bound
     * row, not to any chosen position.
     */
    fun showUpdateProgress(state: Int) {
        if (mHolder != null && mHolder!!.updateProgress != null) {
            mHolder!!.updateProgress.visibility = state
        }
    }

    fun setOnClickListener(itemOnClickListener: PeopleListAdapter.OnClickListener) {
        this.itemOnClickListener = itemOnClickListener
    }

    fun setOnItemClickListener(onItemClickListener: PeopleListAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(people: CheckInPeopleResponse, isMeetingBtnClick: Boolean)
    }

    interface OnClickListener {
        fun onClickMessage(people: CheckInPeopleResponse)
    }

    /**
     * Every branch sets visibility both ways, so a recycled holder never keeps text or views from
     * the person it showed before.
     */
    private fun populate(people: CheckInPeopleResponse, holder: PeopleViewHolder) {
        val nameIsEmpty = TextUtils.isEmpty(people.name)

        // A name counts as empty when it is empty or has only characters at or below a space,
        // since the trim drops all of those.
        if (nameIsEmpty || TextUtils.isEmpty(people.name.trim { it <= ' ' })) {
            holder.userName.visibility = View.GONE
        } else {
            holder.userName.text = people.name.trim { it <= ' ' }
            holder.userName.visibility = View.VISIBLE
        }

        PicassoLoader.loadBigAvatar(holder.userAvatar, people.avatarUrl, people.name, null)


        if (people.company != null && !TextUtils.isEmpty(people.company)) {
            holder.userCompany.text = people.company
            holder.userCompany.visibility = View.VISIBLE
        } else {
            holder.userCompany.visibility = View.GONE
        }


        if (people.position != null && !TextUtils.isEmpty(people.position)) {
            holder.userPosition.text = people.position
            holder.userPosition.visibility = View.VISIBLE
        } else {
            holder.userPosition.visibility = View.GONE
        }

        if (people.menuName != null && !TextUtils.isEmpty(people.menuName)) {
            holder.menuName.text = people.menuName
            holder.menuName.visibility = View.VISIBLE
        } else {
            holder.menuName.visibility = View.GONE
        }

        // City appears only outside members mode, and only when it is non-empty.
        if (!isMembers) {
            if (TextUtils.isEmpty(people.city)) {
                holder.textViewUserCity.visibility = View.GONE
            } else {
                holder.textViewUserCity.text = people.city
                holder.textViewUserCity.visibility = View.VISIBLE
            }
        } else {
            holder.textViewUserCity.visibility = View.GONE
        }

        if (isMembers) {
            if (!nameIsEmpty && !TextUtils.isEmpty(people.name.trim { it <= ' ' })) {
                // The letter comes from nameAll, while name only decides whether a letter exists.
                // For example, nameAll "  maria" gives "m", and that letter is shown unless it
                // matches lastLetter ignoring case.
                val headerLetter = people.nameAll.trim { it <= ' ' }.substring(0, 1)

                if (lastLetter == null || lastLetter!!.isEmpty() || !lastLetter.equals(headerLetter, ignoreCase = true)) {
                    setHeaderLetter(headerLetter, holder)
                } else {
                    holder.membersHeaderText.visibility = View.GONE
                }
            } else {
                if (isFirstEmptyFriend) {
                    // Nameless people get a header of four spaces, and only the first of a
                    // consecutive run shows it.
                    setHeaderLetter("    ", holder)
                    isFirstEmptyFriend = false
                } else {
                    holder.membersHeaderText.visibility = View.GONE
                }
            }
        } else {
            holder.membersHeaderText.visibility = View.GONE
        }

        initMeetingButton(people, holder)

        if (!isMembers) {
            // usefulFor is made visible first, but applyStatusAboutMe then hides it again when
            // there is no about-me text.
            holder.usefulFor.visibility = View.VISIBLE
            applyStatusAboutMe(holder, people, typeface)
            applyStatusInterests(holder, people, typeface)
        } else {
            holder.textViewUserInterestStatus.visibility = View.GONE
            holder.userStatus.visibility = View.GONE
            holder.usefulFor.visibility = View.GONE
            holder.interestedIn.visibility = View.GONE
            holder.openMessages.visibility = View.GONE
        }

        if (!isMembers) {
            initFavoriteIcon(holder, people)
        } else {
            holder.userFavorite.visibility = View.GONE
        }
    }

    /**
     * Also records the letter as lastLetter, which populate compares against for the next row.
     */
    private fun setHeaderLetter(headerLatter: String, holder: PeopleViewHolder) {
        holder.membersHeaderText.visibility = View.VISIBLE
        holder.membersHeaderText.text = headerLatter
        this.lastLetter = headerLatter
    }

    /**
     * Applies the same rule as populate: null for a blank name, otherwise the first character of
     * trimmed nameAll.
     */
    private fun headerLetterOf(people: CheckInPeopleResponse): String? {
        return if (TextUtils.isEmpty(people.name) || TextUtils.isEmpty(people.name.trim { it <= ' ' })) null
        else people.nameAll.trim { it <= ' ' }.substring(0, 1)
    }

    private fun initFavoriteIcon(holder: PeopleViewHolder, userFull: CheckInPeopleResponse) {
        // The signed-in profile is taken from the shared Model proxy. It must be non-null here,
        // because the !! below throws, unlike initMeetingButton, which catches that case.
        val proxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
        val profile = proxy.profile

        val userFavorite = holder.userFavorite
        userFavorite.setOnClickListener { mOnFavoriteChangeListener?.onFavoriteChange(userFull) }
        // Reset to the gray icon before the flag check, so a recycled row that showed a favorite
        // does not keep the active icon.
        userFavorite.setImageDrawable(mIconNormalFavorite)

        if (userFull.favorite != 0) {
            userFavorite.setImageDrawable(mIconFavorite)
        }

        // The star is hidden on the signed-in user's own row, matched by comparing userId as a
        // string with the profile id.
        if (userFull.userId.toString().equals(profile!!.id)) {
            userFavorite.visibility = View.GONE
        } else {
            userFavorite.visibility = View.VISIBLE
        }
    }

    /**
     * A logged-in user does not see the button on their own row. A missing profile is logged and
     * the button hidden. Logged-out users always see it, and tapping it shows the register
     * snackbar.
     */
    private fun initMeetingButton(userFull: CheckInPeopleResponse, holder: PeopleViewHolder) {
        if (AppPreferences.isUserLoggedIn()) {
            try {
                val proxy = Model.instance().getProxy("profile.proxy") as ProfileProxy
                val profile = proxy.profile
                if (userFull.userId.toString().equals(profile!!.id)) {
                    holder.meetingBtn.visibility = View.GONE
                } else {
                    holder.meetingBtn.visibility = View.VISIBLE
                }
            } catch (e: NullPointerException) {
                L.e(e.message)
                holder.meetingBtn.visibility = View.GONE
            }

        } else {
            holder.meetingBtn.visibility = View.VISIBLE
        }
    }

    interface OnFavoriteChangeListener {
        fun onFavoriteChange(people: CheckInPeopleResponse)
    }

    /**
     * Priority is the check-in text for the event, then the help field, then an empty string. The
     * result is never null, which byStatuses relies on when it reads length.
     */
    private fun getMessageAboutMe(checkInPeopleResponse: CheckInPeopleResponse): String {
        return if (checkInPeopleResponse.eventCheckIn != null && !TextUtils.isEmpty(checkInPeopleResponse.eventCheckIn.checkinText)) {
            checkInPeopleResponse.eventCheckIn.checkinText
        } else if (checkInPeopleResponse.help != null && checkInPeopleResponse.help.isNotEmpty()) {
            checkInPeopleResponse.help
        } else {
            ""
        }
    }

    /**
     * Priority is the check-in interest for the event, then the profile status, then an empty
     * string.
     */
    private fun getMessageInterests(checkInPeopleResponse: CheckInPeopleResponse): String {
        return if (checkInPeopleResponse.eventCheckIn != null && !TextUtils.isEmpty(checkInPeopleResponse.eventCheckIn.interest)) {
            checkInPeopleResponse.eventCheckIn.interest
        } else if (checkInPeopleResponse.status != null && checkInPeopleResponse.status.isNotEmpty()) {
            checkInPeopleResponse.status
        } else {
            ""
        }
    }

    /**
     * Hides both the label and the text when there is no interest, so no empty "interested in"
     * section is left on screen.
     */
    private fun applyStatusInterests(holder: PeopleViewHolder, peopleFull: CheckInPeopleResponse, typeface: Typeface) {
        if (mWeakReferenceContext.get() != null) {
            val interest = getMessageInterests(peopleFull)
            if (TextUtils.isEmpty(interest)) {
                holder.textViewUserInterestStatus.text = ""
                holder.textViewUserInterestStatus.visibility = View.GONE
                holder.interestedIn.visibility = View.GONE
            } else {
                holder.textViewUserInterestStatus.visibility = View.VISIBLE
                holder.interestedIn.visibility = View.VISIBLE
                holder.textViewUserInterestStatus.text = makeSpanText(interest, typeface)
            }
        }
    }

    /**
     * Same pattern as applyStatusInterests, but with the about-me text and the usefulFor label.
     */
    private fun applyStatusAboutMe(holder: PeopleViewHolder, peopleFull: CheckInPeopleResponse, typeface: Typeface) {
        if (mWeakReferenceContext.get() != null) {
            val status = getMessageAboutMe(peopleFull)
            if (TextUtils.isEmpty(status)) {
                holder.userStatus.text = ""
                holder.userStatus.visibility = View.GONE
                holder.usefulFor.visibility = View.GONE
            } else {
                holder.userStatus.visibility = View.VISIBLE
                holder.usefulFor.visibility = View.VISIBLE
                holder.userStatus.text = makeSpanText(status, typeface)
            }
        }
    }

    private fun getUserPosition(people: CheckInPeopleResponse): String {
        if (!isMembers) {
            var company = if (people.company != null && !people.company.trim { it <= ' ' }.isEmpty()) people.company.trim { it <= ' ' } else ""
            company += if (company.trim { it <= ' ' }.isEmpty() || people.position == null)
                people.position
            else if (people.position.trim { it <= ' ' }.isEmpty())
                people.position
            else
                " , " + people.position
            return if (company == "null") "" else company
        } else {
            return if (people.position == null || people.position.trim { it <= ' ' }.isEmpty()) "" else people.position
        }
    }

    private fun makeSpanText(message: String, typeface: Typeface): Spannable {
        val stringBuilder = StringBuilder()
        stringBuilder.append(message)

        val ss = SpannableStringBuilder(stringBuilder.toString())

        // font typeface
        ss.setSpan(RobotoLightTypefaceSpan("", typeface), stringBuilder.length, stringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        return ss
    }

    /**
     * Appends to the current list rather than replacing it, creating the list first if it is null,
     * and then refreshes every row.
     */
    fun addItems(peopleList: ArrayList<CheckInPeopleResponse>) {
        if (this.peopleList == null) {
            this.peopleList = ArrayList<CheckInPeopleResponse>()
        }

        this.peopleList!!.addAll(peopleList)
        notifyDataSetChanged()
    }

    /**
     * Swaps in a new empty list instead of emptying the old one, so a list already saved in
     * originalPeopleList stays whole. It sends no change notification; publishResults relies on
     * the addItems that follows.
     */
    fun clear() {
        if (peopleList != null && !peopleList!!.isEmpty()) {
            peopleList = ArrayList<CheckInPeopleResponse>()
        }
    }

    fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Always searches originalPeopleList when it exists, so both narrowing and widening a
             * query start from all people. An empty query returns that full list.
             */
            override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
                val result = Filter.FilterResults()
                if (TextUtils.isEmpty(constraint)) {
                    val fullList = originalPeopleList ?: peopleList
                    result.values = fullList
                    result.count = fullList?.size ?: 0
                    return result
                }

                // Matching is a case-insensitive substring test on name first, then company, and
                // continue stops a person from being added twice. Example: query " Acme " becomes
                // "acme" and matches company "ACME Corp".
                val searchString = constraint.toString().trim { it <= ' ' }.toLowerCase()
                val localPeopleList = originalPeopleList ?: peopleList
                val localPeopleListSize = localPeopleList!!.size

                // With no people, the count is 0 and values stays unset, which publishResults
                // ignores.
                if (localPeopleListSize == 0) {
                    result.count = 0
                    return result
                }
                val searchPeopleList = ArrayList<CheckInPeopleResponse>(localPeopleListSize)

                for (i in 0..localPeopleListSize - 1) {
                    val user = localPeopleList[i]
                    val name = user.name
                    val company = user.company
                    var newValue: String

                    if (!TextUtils.isEmpty(name)) {
                        newValue = name.toLowerCase()
                        if (newValue.trim { it <= ' ' }.contains(searchString)) {
                            searchPeopleList.add(user)
                            continue
                        }
                    }

                    if (!TextUtils.isEmpty(company)) {
                        newValue = company.toLowerCase()
                        if (newValue.trim { it <= ' ' }.contains(searchString)) {
                            searchPeopleList.add(user)
                        }
                    }
                }
                result.values = searchPeopleList
                result.count = searchPeopleList.size
                return result
            }

            /**
             * Results with count 0 are skipped, so a query that matches nobody leaves the previous
             * rows on screen. Otherwise, the first filtering saves the full list, then clear and
             * addItems show the matches. An empty query shows the full list again and drops the
             * saved copy.
             */
            override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
                if (results.count != 0) {
                    if (originalPeopleList == null) {
                        originalPeopleList = peopleList
                    }
                    this@PeopleListAdapter.clear()
                    this@PeopleListAdapter.addItems(results.values as ArrayList<CheckInPeopleResponse>)
                    if (TextUtils.isEmpty(constraint)) {
                        originalPeopleList = null
                    }
                }
            }
        }
    }

    /**
     * Each read returns a new comparator that delegates to byStatuses through ComparisonChain. The
     * adapter itself never sorts with it.
     */
    val comparator: Comparator<CheckInPeopleResponse>
        get() = object : Comparator<CheckInPeopleResponse> {
            override fun compare(lhs: CheckInPeopleResponse, rhs: CheckInPeopleResponse): Int {
                return ComparisonChain.start().compare(lhs, rhs, byStatuses).result()
            }
        }


    /**
     * Views are looked up once when the holder is created, through the item_row wrapper built in
     * onCreateViewHolder. showUpdateProgress checks updateProgress for null before using it.
     */
    inner class PeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userName: TextView
        val userStatus: TextView
        val textViewUserCity: TextView
        val textViewUserInterestStatus: TextView
        val membersHeaderText: TextView
        val userCompany: TextView
        val userPosition: TextView
        val userAvatar: RoundedImageView
        val usefulFor: TextView
        val interestedIn: TextView
        val userFavorite: ImageView
        val hotel = itemView.findViewById<ImageView>(R.id.iv_hotel)
        val meetingBtn: AppCompatButton
        val openProfile = itemView.findViewById<ImageView>(R.id.iv_profile)
        val openMessages = itemView.findViewById<ImageView>(R.id.iv_message)
        val menuName = itemView.findViewById<TextView>(R.id.menu_name)
        val updateProgress = itemView.findViewById<ProgressBar>(R.id.update_progress)

        init {
            userName = itemView.findViewById(furniture.expo.R.id.textViewUserName)
            userStatus = itemView.findViewById(R.id.textViewUserStatus)
            textViewUserCity = itemView.findViewById(R.id.textViewUserCity)
            textViewUserInterestStatus = itemView.findViewById(R.id.textViewUserInterestStatus)
            membersHeaderText = itemView.findViewById(R.id.item_row_letter)
            userCompany = itemView.findViewById(furniture.expo.R.id.textViewUserCompany)
            userPosition = itemView.findViewById(furniture.expo.R.id.textViewUserPosition)
            userAvatar = itemView.findViewById(R.id.event_user_avatar)
            usefulFor = itemView.findViewById(R.id.useful_for)
            interestedIn = itemView.findViewById(R.id.interested_in)
            userFavorite = itemView.findViewById(R.id.user_favorite)
            meetingBtn = itemView.findViewById(R.id.buttonProfileMeeting)
        }
    }
}
