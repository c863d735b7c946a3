/*
 * Renders a quest leaderboard in which an optional top threshold inserts one header row after that
 * many people and colors the entries above it green. setData stores the list, the threshold and
 * the viewer's id, then redraws all rows. getItemCount, getItemViewType and onBindViewHolder share
 * one mapping: the header sits at adapter position topValue, and every later position is shifted
 * back by one to reach its list item. The people-row helpers receive that list index, not the
 * adapter position. The last bound people row is remembered so that showPaginationProgress can
 * toggle its progress bar.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.presentation.ui.utils.PicassoLoader

class LeaderboardQuestAdapter(private val context: Context) :
    RecyclerView.Adapter<LeaderboardQuestViewHolder>() {

    private var leaderBoardItems: List<LeaderboardItem> = listOf()
    /**
     * Number of leading entries counted as top; null means no header row and no green
     * highlighting.
     */
    private var topValue: Int? = null
    /**
     * Compared with each entry's userId to mark the viewer's own row; when both are null they also
     * match.
     */
    private var currentUserId: Int? = null

    /**
     * Holder of the most recently bound people row, which need not be the last row in the list;
     * only showPaginationProgress reads it.
     */
    private var mHolder: LeaderboardQuestViewHolder? = null

    /**
     * This is the only path that changes these values and refreshes the rows; leaving out an
     * argument resets topValue or currentUserId to null.
     */
    fun setData(list: List<LeaderboardItem>, topValue: Int? = null, userId: Int? = null) {
        currentUserId = userId;
        this.topValue = topValue
        leaderBoardItems = list
        notifyDataSetChanged()
    }

    /**
     * Does nothing until a people row has been bound, and each later people bind hides the bar
     * again, so a true call lasts only until the next bind.
     */
    fun showPaginationProgress(isVisible: Boolean) {
        mHolder?.let {
            Utils.setVisibility(
                it.view.findViewById<ProgressBar>(R.id.leaderboard_progress_bar),
                isVisible,
                true
            )
        }
    }

    companion object {
        const val TOP_VIEW_TYPE = 2
        const val PEOPLE_VIEW_TYPE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderboardQuestViewHolder {
        // Any view type other than PEOPLE_VIEW_TYPE gets the header layout.
        val item = when (viewType) {
            PEOPLE_VIEW_TYPE -> R.layout.leaderboard_people_item
            else -> R.layout.leaderboard_top_item
        }
        val view = LayoutInflater
            .from(context)
            .inflate(item, parent, false)
        return LeaderboardQuestViewHolder(view)
    }

    /**
     * The header row is added only when the threshold is below the list size: 10 items with
     * topValue 3 give 11 rows, while topValue 10 or more gives 10 rows and no header.
     */
    override fun getItemCount(): Int {
        val size = leaderBoardItems.size
        return topValue?.let {
            if (it < size) {
                size.plus(1)
            } else {
                size
            }
        } ?: size
    }

    /**
     * The header is found only by position equality; when topValue is at least the list size, no
     * position reaches it, which matches getItemCount.
     */
    override fun getItemViewType(position: Int): Int {
        return topValue?.let {
            if (position == it) {
                TOP_VIEW_TYPE
            } else {
                PEOPLE_VIEW_TYPE
            }
        } ?: PEOPLE_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: LeaderboardQuestViewHolder, position: Int) {
        val view = holder.view
        val itemType = getItemViewType(position)
        if (itemType == PEOPLE_VIEW_TYPE) {
            mHolder = holder
            showPaginationProgress(false)
            // Positions past the header map one lower: with topValue 3, positions 0 to 2 show
            // items 0 to 2, position 3 is the header, and position 4 shows item 3.
            var pos: Int = position
            topValue?.let {
                if (it < position) {
                    pos = (pos - 1)
                }
            }
            setPeopleData(view, pos)
        } else {
            val tvCountTop: TextView = view.findViewById(R.id.tv_count_top)
            // Appends the raw threshold, for example 3, after the localized label.
            tvCountTop.text = "${view.resources.getString(R.string.qr_top_players)} $topValue"
        }
    }

    private fun setPeopleData(view: View, position: Int) {
        setLinesVisibility(view, position)
        setItemCounter(view, position)
        val item = leaderBoardItems[position]
        // A null userInfo leaves every field except the line and the counter as the recycled view
        // last showed them.
        item.userInfo?.let { info ->
            setAvatar(view, info.avatar, position, info.userId)
            setItemBackground(view, info.userId)
            setUserName(view, info.firstName, info.lastName)
            setVisibilityLabelYou(view, info.userId)
            setPosition(view, info.position)
            setUserPoints(view, item.points, position, info.userId)
        }
    }

    private fun setVisibilityLabelYou(view: View, userId: Int?) {
        val tvLabelYou: TextView = view.findViewById(R.id.tv_label_you)
        val isVisible = currentUserId == userId
        Utils.setVisibility(tvLabelYou, isVisible, false)
    }

    private fun setAvatar(view: View, avatar: String?, position: Int, userId: Int?) {
        val civPeopleAvatar: CircleImageView = view.findViewById(R.id.civ_people_avatar)
        PicassoLoader.loadPic(
            imageView = civPeopleAvatar,
            url = avatar
        )
        // The viewer gets an orange thick border, other entries inside the top get a green thick
        // border, and the rest get the thin width with the border color left unchanged.
        var borderColor: Int? = null
        var borderWidth: Int = R.dimen.two_dp
        if (currentUserId == userId) {
            borderColor = R.color.main_orange_color
        } else {
            topValue?.let {
                if (position < it) {
                    borderColor = R.color.main_green_color
                } else {
                    borderWidth = R.dimen.zero_two_dp
                }
            } ?: run { borderWidth = R.dimen.zero_two_dp }
        }

        borderColor?.let { color ->
            civPeopleAvatar.borderColor = ContextCompat.getColor(civPeopleAvatar.context, color)
        }

        civPeopleAvatar.borderWidth = (civPeopleAvatar.resources.getDimension(borderWidth)).toInt()
    }

    private fun setItemBackground(view: View, userId: Int?) {
        // The white color resource resolves to a plain color drawable, so both branches replace
        // the whole background.
        val drawable = if (currentUserId == userId) {
            R.drawable.bg_gradient_orange_opacity_ten
        } else {
            R.color.white
        }

        @Suppress("DEPRECATION")
        view.background = view.resources.getDrawable(drawable)
    }

    private fun setPosition(view: View, position: String?) {
        // A null position keeps the recycled view's previous text.
        position?.let {
            val tvPosition: TextView = view.findViewById(R.id.tv_city)
            tvPosition.text = it
        }
    }

    private fun setUserName(view: View, firstName: String?, lastName: String?) {
        // A missing first name leaves a leading space before the last name; if both are missing,
        // the text is empty.
        var userName = firstName ?: ""
        lastName?.let {
            userName += " $it"
        }
        val tvUserName: TextView = view.findViewById(R.id.tv_user_name)
        tvUserName.text = userName
    }

    private fun setUserPoints(view: View, points: Int?, position: Int, userId: Int?) {
        val tvPoints: TextView = view.findViewById(R.id.tv_points)
        tvPoints.text = points?.toString()
        // Uses the same priority as the avatar border: the viewer's orange first, then green
        // inside the top, otherwise the disabled color.
        val color = if (currentUserId == userId) {
            R.color.main_orange_color
        } else {
            topValue?.let {
                if (position < it) {
                    R.color.main_green_color
                } else {
                    R.color.done_text_color_dark_disabled
                }
            } ?: run { R.color.done_text_color_dark_disabled }
        }
        setColorText(tvPoints, color)
    }

    private fun setLinesVisibility(view: View, position: Int) {
        // The top line is hidden on the first item and on the item at index topValue, which
        // directly follows the header row.
        val isVisible = if (position == 0) {
            false
        } else {
            topValue?.let { position != it } ?: true
        }
        Utils.setVisibility(view.findViewById<View>(R.id.view_top_line), isVisible, false)
    }

    private fun setItemCounter(view: View, position: Int) {
        val itemCounter: TextView = view.findViewById(R.id.tv_item_counter)
        // Shows the one-based rank of the list index, so with topValue 3 the row at position 4
        // shows 4.
        itemCounter.text = (position + 1).toString()
        // Unlike the points and the avatar, the counter ignores the viewer and is colored only by
        // top membership.
        val color = topValue?.let {
            if (position < it) {
                R.color.main_green_color
            } else {
                R.color.done_text_color_dark_disabled
            }
        } ?: run { R.color.done_text_color_dark_disabled }
        setColorText(itemCounter, color)
    }

    private fun setColorText(tv: TextView, textColorResId: Int) {
        tv.setTextColor(ContextCompat.getColor(tv.context, textColorResId))
    }
}
