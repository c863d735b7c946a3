/*
 * Shows a row of rounded avatar logos in a horizontal LinearLayout, ending in a "+N" counter when
 * not everyone fits. Each onMeasure sets the 45 dp logo size and how many logos fit.
 * isAvailableHorizontalView turns that fit and totalPeople into countAvailableViews and the
 * counter flag. Each load method clears the row, builds a shared placeholder drawable through
 * PicassoLoader, adds logos up to the computed count and appends the counter. Set totalPeople
 * first and let a measure pass run before loading, because viewSize is 0 until then.
 */
package org.brirelia.presentation.ui.people

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse
import org.brirelia.presentation.ui.transport.api.entities.People
import org.brirelia.presentation.ui.utils.PicassoLoader

open class ProfileLinearLayout @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private var countAvailableViews: Int = 0
    private var parentHeight: Float = 0.toFloat()
    private var parentWidth: Float = 0.toFloat()

    private var isAddSideView: Boolean = false
    private var viewSize: Float = 0.toFloat()
    private var DEFAULT_CORNERS_RADIUS: Int
    private var HOLDER_CORNERS_RADIUS: Int
    /**
     * How many 45 dp logos fit across the measured width, kept as a float; it is 1.0 until the
     * first measure.
     */
    var availableViewCount = 1.0f
    var totalPeople = 0

    /**
     * Setting true appends a centred spinner; setting false leaves it in place until a load call
     * removes the children.
     */
    var isLoading = false
        set(value) {
            field = value
            if (value) {
                addProgressBar()
            }
        }

    init {

        //parse custom xml attrs
        DEFAULT_CORNERS_RADIUS = 150
        HOLDER_CORNERS_RADIUS = 150

        val a = context.obtainStyledAttributes(attrs, R.styleable.ProfileLinearLayout)

        try {
            val radiusXml = 11.0f * 3

            // Both radii read the same attribute with a 33 px fallback, so they always hold the
            // same value.
            DEFAULT_CORNERS_RADIUS = a.getDimension(R.styleable.ProfileLinearLayout_profileCornersRadius, radiusXml).toInt()

            HOLDER_CORNERS_RADIUS = a.getDimension(R.styleable.ProfileLinearLayout_profileCornersRadius, radiusXml).toInt()

            Log.d(ProfileLinearLayout::class.java.simpleName, "DEFAULT_CORNERS_RADIUS : $DEFAULT_CORNERS_RADIUS")
            Log.d(ProfileLinearLayout::class.java.simpleName, "HOLDER_CORNERS_RADIUS : $HOLDER_CORNERS_RADIUS")

        } finally {
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        //convert pixels to dp
        val scale = context.resources.displayMetrics.density
        this.parentWidth = parentWidth / scale
        // Converted to whole pixels: 45 dp at density 2.75 is 123.75, plus 0.5 gives 124.25,
        // stored as 124.0.
        viewSize = (45 * scale + 0.5f).toInt().toFloat()  //viewSize to pixels

        //count availableViewCount logos
        availableViewCount = this.parentWidth / 45
    }

    fun loadProfilePlaceholders(passengerList: List<CheckInPeopleResponse>) {
        removeAllViews()

        if (!isAvailableHorizontalView(passengerList)) return

        val scale = resources.displayMetrics.density
        // The radii are multiplied by density here before they are passed to PicassoLoader.
        val cornersSize = (DEFAULT_CORNERS_RADIUS * scale).toInt()
        val holderSize = (HOLDER_CORNERS_RADIUS * scale).toInt()
        val bitmapHolder = PicassoLoader.getRoundedCornerBitmap(context, holderSize)
        // With no placeholder bitmap nothing is added, and the row stays empty after
        // removeAllViews.
        if (null != bitmapHolder) {
            val logoHolder = BitmapDrawable(resources, bitmapHolder)

            // The range is inclusive, so up to countAvailableViews + 1 logos show, which is why
            // the counter subtracts one more. With 12 people and a fit of 8.0, countAvailableViews
            // is 6, so 7 logos show and the counter reads +5.
            for (i in 0..countAvailableViews) {
                if (i < passengerList.size) paintLogo(passengerList[i].avatarUrl, cornersSize, logoHolder)
            }

            if (isAddSideView) {
                addView(createSideView(totalPeople - countAvailableViews - 1))
            }
            requestLayout()
        }
    }

    fun loadPeoplePlaceholders(passengerList: List<People>) {
        removeAllViews()
        if (!isAvailableHorizontalView(passengerList)) return

        val scale = context.resources.displayMetrics.density
        val cornersSize = (DEFAULT_CORNERS_RADIUS * scale).toInt()
        val holderSize = (HOLDER_CORNERS_RADIUS * scale).toInt()
        val logoHolder = BitmapDrawable(resources,
                PicassoLoader.getRoundedCornerBitmap(context, holderSize))

        // The range is exclusive, unlike in loadProfilePlaceholders: 12 people with a fit of 8.0
        // give 6 logos and a +6 counter.
        for (i in 0 until countAvailableViews) {
            if (i < passengerList.size) paintLogo(passengerList[i].avatarUrl, cornersSize, logoHolder)
        }

        if (isAddSideView) {
            addView(createSideView(totalPeople - countAvailableViews))
        }
        requestLayout()
    }


    protected fun isAvailableHorizontalView(passengersList: List<Any>?): Boolean {
        if (passengersList.isNullOrEmpty()) return false

        // If everyone fits, the width is zero or nobody is counted, all totalPeople logos are
        // allowed and there is no counter. Otherwise two slots are held back for the counter: a
        // fit of 8.0 gives 6, and any fit below 2 gives 0.
        if (totalPeople < availableViewCount || availableViewCount <= 0 || totalPeople <= 0) {
            countAvailableViews = totalPeople
            isAddSideView = false
        } else {
            countAvailableViews = (availableViewCount.toInt() - 2).coerceAtLeast(0)
            isAddSideView = true
        }
        return true
    }

    private fun addProgressBar() {
        val progressBar = ProgressBar(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        progressBar.layoutParams = lp
        addView(progressBar)
    }

    private fun paintLogo(logoUrl: String?, cornersSize: Int, logoHolder: Drawable?) {
        // A null URL adds no view, so the row can hold fewer logos than countAvailableViews while
        // the counter text still assumes the full count.
        if (logoUrl != null && logoHolder != null) {
            val logo = createImageView()

            PicassoLoader.loadRoundCornerAvatar(context, logoUrl, cornersSize, logo, logoHolder)

            addView(logo)
        }
    }

    private fun createImageView(): ImageView {
        val imageView = ImageView(context)
        val lp = LayoutParams(viewSize.toInt(), viewSize.toInt())
        // Margins are raw pixels, one on each side, and are not scaled by density.
        lp.setMargins(DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO)

        imageView.layoutParams = lp
        return imageView
    }

    private fun createSideView(userCount: Int): TextView {
        val textView = TextView(context)

        // The minimum width and fixed height of viewSize make a short label as large as one logo.
        textView.minWidth = viewSize.toInt()
        textView.isSingleLine = true
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(R.dimen.event_small_text_size))
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, viewSize.toInt())
        lp.setMargins(DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO, DEFAULT_MARGIN_LOGO)

        textView.layoutParams = lp
        textView.setBackgroundResource(R.drawable.bg_event_users_counter)
        textView.text = "+$userCount"

        return textView
    }

    companion object {

        protected const val DEFAULT_LOGO_SIZE = 45

        /**
         * Applied as a raw pixel margin by both createImageView and createSideView.
         */
        protected const val DEFAULT_MARGIN_LOGO = 1
    }
}
