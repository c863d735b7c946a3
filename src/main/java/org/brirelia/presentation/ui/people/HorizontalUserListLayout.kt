/*
 * Shows a row of overlapping circular avatars in a ConstraintLayout, with an optional see-all pill
 * at the end. The first onMeasure works out how many avatars fit. loadProfilePlaceholders then
 * rebuilds the row, adding each CircleImageView and chaining its constraints to the previous one
 * through bindView. listOfViews holds that chain so each new view can find the view before it.
 * totalPeople must be set before loading, because it alone decides whether the pill is added.
 */
package org.brirelia.presentation.ui.people

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import de.hdodenhof.circleimageview.CircleImageView
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventUsersPreview
import org.brirelia.presentation.ui.utils.PicassoLoader

open class HorizontalUserListLayout @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null,
                                                              defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Read only during a load: any value above 1 turns on the see-all pill, however many avatars
     * actually fit.
     */
    var totalPeople = 0
    protected var parentHeight: Float = 0.toFloat()
    private var parentWidth: Float = 0.toFloat()
    private val DEFAULT_LOGO_SIZE: Int = 40
    /**
     * Avatar edge in pixels, 40 dp times density (120 px at density 3); every horizontal step is
     * three quarters of it.
     */
    private var viewSize: Float = 0.toFloat()

    private var isAddSideView: Boolean = false
    private var DEFAULT_CORNERS_RADIUS: Int = 10
    private var scale: Float = -1f
    /**
     * Stays -1 until the first onMeasure, and while it is -1 the load loop runs zero times, so a
     * load before measurement adds no avatars.
     */
    private var availableViewCount = -1

    protected var isLoading = false
    private val listOfViews: MutableList<View> = mutableListOf()

    init {
        //parse custom xml attrs

        val a = context.obtainStyledAttributes(attrs, R.styleable.ProfileLinearLayout)

        try {
            DEFAULT_CORNERS_RADIUS = a.getDimension(R.styleable.ProfileLinearLayout_profileCornersRadius, 3f).toInt()
            scale = context.resources.displayMetrics.density
            viewSize = DEFAULT_LOGO_SIZE * scale
        } finally {
            a.recycle()
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Computed once only, so later width changes keep the first count.
        if (availableViewCount != -1) {
            return
        }
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        this.parentWidth = parentWidth / scale //pixels to dp
        val parentMarginPadding = (context.resources.getDimension(R.dimen.thirty_two) * 2) / scale
        // Works in dp: subtract the margin term and room for two full avatars plus one step, then
        // divide by the 30 dp step. For a 360 dp width and a 64 dp margin term, (360 - 64 - 110) /
        // 30 = 6.2, truncated to 6 and lowered to 5 below.
        availableViewCount = ((this.parentWidth - parentMarginPadding - (2 * 40 + 40 * 0.75)) / (40 * 0.75)).toInt()
        if (availableViewCount > 2) availableViewCount--
    }

    /**
     * Only adds a spinner; passing false leaves an existing spinner in place until the next load
     * removes all children.
     */
    fun setIsLoading(mIsLoading: Boolean) {
        isLoading = mIsLoading

        if (mIsLoading) {
            addProgressBar()
        }
    }

    fun loadProfilePlaceholders(passengerList: List<EventUsersPreview>) {
        removeAllViews()
        listOfViews.clear()
        if (isAvailableHorizontalView(passengerList).not()) return

        // The range is inclusive, so up to availableViewCount + 1 avatars show; an entry with a
        // null avatar is skipped but still uses up an index.
        for (i in 0..availableViewCount) {
            if (i < passengerList.size && passengerList[i].avatar != null) {
                addPeople(passengerList[i].avatar!!, passengerList[i].firstName, passengerList[i].firstName)
            }
        }
        // The pill needs a last avatar to anchor to, so it is left out when no checked entry had
        // an avatar.
        if (isAddSideView && listOfViews.isNotEmpty()) {
            addSideView()
        }

        requestLayout()
    }

    private fun addProgressBar() {
        val progressBar = ProgressBar(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, viewSize.toInt())
        progressBar.layoutParams = lp
        addView(progressBar)
    }

    private fun addPeople(avatar: String, firstName: String?, lastName: String?) {
        val imageView = createImageView()
        imageView.id = generateViewId()
        PicassoLoader.loadBigAvatar(imageView, avatar, firstName, lastName, viewSize.toInt())

        // The view must be attached before bindView, because ConstraintSet.clone only copies
        // constraints from existing children.
        addView(imageView)

        if (listOfViews.size == 0) {
            // The first avatar is anchored to this layout's own id with no margin.
            bindView(imageView.id, id, 0)
        } else if (listOfViews.size >= 1) {
            val previousView = listOfViews[listOfViews.size - 1]
            // Each later avatar starts 0.75 of an avatar width after the previous start, so
            // neighbours overlap by a quarter.
            bindView(imageView.id, previousView.id, (viewSize * 0.75).toInt())
        }

        listOfViews.add(imageView)
    }

    private fun bindView(firstViewId: Int, secondViewId: Int, margin: Int) {
        val set = ConstraintSet()
        // Cloning first carries over the constraints already placed on earlier children, so
        // applyTo keeps them.
        set.clone(this)
        set.connect(firstViewId, ConstraintSet.TOP, secondViewId, ConstraintSet.TOP, margin)
        set.connect(firstViewId, ConstraintSet.BOTTOM, secondViewId, ConstraintSet.BOTTOM, margin)
        set.connect(firstViewId, ConstraintSet.START, secondViewId, ConstraintSet.START, margin)
        set.applyTo(this)
    }

    private fun isAvailableHorizontalView(passengersList: List<Any?>?): Boolean {
        if (passengersList.isNullOrEmpty()) return false
        isAddSideView = totalPeople > 1
        return true
    }

    private fun createImageView(): CircleImageView {
        val imageView = CircleImageView(context)
        val lp = LayoutParams(viewSize.toInt(), viewSize.toInt())
        imageView.layoutParams = lp
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.borderWidth = context.resources.getDimension(R.dimen.one_dp).toInt()
        imageView.borderColor = ContextCompat.getColor(imageView.context, R.color.color_gray_secondary)
        return imageView
    }

    private fun addSideView() {
        val viewSide = createSideViw()
        viewSide.id = generateViewId()
        addView(viewSide)

        // Uses the same 0.75 step, so the pill, three avatars wide, covers the last quarter of the
        // final avatar.
        bindView(viewSide.id, listOfViews[listOfViews.size - 1].id, (viewSize * 0.75).toInt())
    }

    private fun createSideViw(): TextView {
        val textView = TextView(context)
        val lp = LayoutParams(viewSize.toInt() * 3, viewSize.toInt())
        textView.layoutParams = lp
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_gray_secondary))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.text_twelve_sp))
        textView.typeface = ResourcesCompat.getFont(textView.context, R.font.open_sans_semibold)
        textView.maxLines = 1
        textView.setBackgroundResource(R.drawable.border_oval_gray)
        textView.text = textView.resources.getString(R.string.see_all_users)
        return textView
    }
}
