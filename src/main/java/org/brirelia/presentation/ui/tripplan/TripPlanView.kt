package org.brirelia.presentation.ui.tripplan

import android.animation.ObjectAnimator
import android.content.Context
import android.database.DataSetObserver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ListAdapter

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import org.brirelia.R
import org.brirelia.presentation.ui.tripplan.model.TripPlanEvent
import org.brirelia.presentation.ui.tripplan.model.TripPlanHotel
import org.brirelia.presentation.ui.tripplan.model.TripPlanTaxi
import org.brirelia.presentation.ui.tripplan.model.TripPlanTransport

/**
 * View group that stacks the adapter's item views and draws a timeline of markers beside them.
 */
class TripPlanView : ViewGroup {

    var adapter: ListAdapter? = null
        /**
         * Set adapter and create views
         *
         * @param adapter ListAdapter
         */
        set(adapter) {
            // The old adapter's observer is removed before it is replaced, so a dropped adapter no
            // longer rebuilds this view.
            if (field != null && mDataSetObserver != null) {
                field!!.unregisterDataSetObserver(mDataSetObserver)
            }
            field = adapter
            mDataSetObserver = AdapterDataSetObserver()
            field?.registerDataSetObserver(mDataSetObserver)
            // Children are built right away from the new adapter.
            obtainViews()
        }

    private var mapWidth: Int = 0
    private var mapGravity: Int = 0
    private var lineWidth: Int = 0
    private var circleRadius: Int = 0
    private var taxiCircleRadius: Int = 0
    private var activeColor: Int = 0
    private var inactiveColor: Int = 0
    private var circlePadding: Int = 0
    private var linePaint: Paint? = null
    private var taxiCirclePaint: Paint? = null
    private var mainCirclePaint: Paint? = null
    /**
     * Fraction of the circle radius used for the icon's half size. With radius 10 at (25, 100),
     * the icon box is 18..32 by 93..107.
     */
    private val circleScale = 0.7

    private var clickedItemPosition: Int = 0
    private var mOnItemClickListener: OnItemClickListener? = null

    private var mDataSetObserver: AdapterDataSetObserver? = null

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val tempEvent = MotionEvent.obtain(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //do nothing
            }
            MotionEvent.ACTION_MOVE -> {
                val touchSlop =
                    ViewConfiguration.get(context).scaledTouchSlop
                // movement beyond the touch slop is a drag, which is not handled
                @Suppress("ControlFlowWithEmptyBody")
                if (Math.abs(tempEvent.x - event.x) > touchSlop || Math.abs(tempEvent.y - event.y) > touchSlop) {
                }
            }
            MotionEvent.ACTION_UP -> {
                getChildInParent(tempEvent)
            }
        }
        // Returning true claims the whole gesture, so the matching ACTION_UP is delivered here
        // after ACTION_DOWN.
        return true
    }

    /**
     * Measure layout height and calculate width
     *
     * @param widthMeasureSpec  measure width
     * @param heightMeasureSpec measure height
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = 0
        // This view's layout params must be MarginLayoutParams; otherwise the cast or the !! below
        // throws.
        val margin = layoutParams as MarginLayoutParams?
        val count = childCount
        for (i in 0 until count) {
            val child: View = getChildAt(i)
            // Each child gets the full width minus the map strip, this view's left margin and its
            // left padding. With width 360, mapWidth 50, margin 8 and padding 0, that is 302. The
            // height spec is passed through unchanged.
            child.measure(
                MeasureSpec.makeMeasureSpec(widthSize - (mapWidth + margin!!.leftMargin + paddingLeft), widthMode),
                heightMeasureSpec
            )
            heightSize += child.measuredHeight
        }
        // The height is the sum of the children stacked one above another, plus vertical padding.
        setMeasuredDimension(widthSize, heightSize + paddingTop + paddingBottom)
    }

    /**
     * Layout views in view group
     *
     * @param changed      indicates that view changes
     * @param leftParent   left bounding
     * @param topParent    top bounding
     * @param rightParent  right bounding
     * @param bottomParent bottom bounding
     */
    override fun onLayout(changed: Boolean, leftParent: Int, topParent: Int, rightParent: Int, bottomParent: Int) {
        var measuredHeight = 0
        val margin = layoutParams as MarginLayoutParams?
        val count = childCount
        for (i in 0 until count) {
            val child: View = getChildAt(i)
            val childBottom = measuredHeight + child.measuredHeight
            // For right or end gravity the children are shifted left, leaving the map strip on the
            // right. Any other value, including the default 0, lays the map strip out on the left.
            if (mapGravity == Gravity.RIGHT || mapGravity == Gravity.END) {
                child.layout(
                    -margin!!.leftMargin - paddingLeft, measuredHeight + paddingTop, (rightParent - leftParent) - (mapWidth + margin!!.leftMargin + paddingLeft),
                    childBottom + paddingBottom
                )
            } else {
                child.layout(mapWidth, measuredHeight + paddingTop, rightParent - leftParent, childBottom + paddingBottom)
            }
            measuredHeight += child.measuredHeight
        }
    }

    /**
     * Draw timeline
     *
     * @param canvas view canvas
     */
    override fun onDraw(canvas: Canvas) {
        val count = childCount
        var previousMarker: Pair<Int, Int>? = null
        for (i in 0 until count) {
            val child: View = getChildAt(i)
            // Rows whose type is none of the four constants get no marker and leave previousMarker
            // unchanged, so the line runs straight past them to the next marker.
            when (adapter!!.getItemViewType(i)) {
                EVENT -> {
                    // getItem must return the model class that matches the row's view type, or the
                    // cast throws.
                    val event: TripPlanEvent = adapter!!.getItem(i) as TripPlanEvent
                    previousMarker = drawEventItem(canvas, child, previousMarker, event.isAvailable)
                }

                HOTEL -> {
                    val hotel: TripPlanHotel = adapter!!.getItem(i) as TripPlanHotel
                    previousMarker = drawHotelItem(canvas, child, previousMarker, hotel.isAvailable)
                }

                TRANSPORT -> {
                    val transport: TripPlanTransport = adapter!!.getItem(i) as TripPlanTransport
                    previousMarker = drawTransportItem(canvas, child, previousMarker, transport.isAvailable)
                }

                TAXI -> {
                    val taxi: TripPlanTaxi = adapter!!.getItem(i) as TripPlanTaxi
                    previousMarker = drawTaxiCircle(canvas, child, previousMarker, taxi.isAvailable)
                }
            }
        }
    }

    /**
     * Set custom item click listener
     *
     * @param mOnItemClickListener listener which you want to receive call backs about item clicks.
     */
    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    /**
     * Drawing transport circle on timeline
     *
     * @param canvas          container for draw process
     * @param child           current view which should have marker on timeline
     * @param prevMarkerItem  previous marker try point where draw a line
     * @param isAvailable     represent circle color
     * @return (x,y) point for next line
     */
    private fun drawTransportItem(
        canvas: Canvas,
        child: View,
        prevMarkerItem: Pair<Int, Int>?,
        isAvailable: Boolean
    ): Pair<Int, Int> {
        val currentMarker = drawCircle(canvas, child, prevMarkerItem, isAvailable)
        drawOnCircleImage(canvas, currentMarker, mainCirclePaint, R.drawable.ic_train)
        return currentMarker
    }

    /**
     * Drawing event circle on timeline
     * @param canvas container for draw process
     * @param child current view which should have marker on timeline
     * @param prevMarkerItem previous marker try point where draw a line
     * @param isAvailable represent circle color
     * @return (x,y) point for next line
     */
    private fun drawEventItem(
        canvas: Canvas,
        child: View,
        prevMarkerItem: Pair<Int, Int>?,
        isAvailable: Boolean
    ): Pair<Int, Int> {
        val currentMarker = drawCircle(canvas, child, prevMarkerItem, isAvailable)
        drawOnCircleImage(canvas, currentMarker, mainCirclePaint, R.drawable.ic_ticket)
        return currentMarker
    }

    /**
     * Drawing hotel circle on timeline
     * @param canvas container for draw process
     * @param child current view which should have marker on timeline
     * @param prevMarkerItem previous marker try point where draw a line
     * @param isAvailable represent circle color
     * @return (x,y) point for next line
     */
    private fun drawHotelItem(
        canvas: Canvas,
        child: View,
        prevMarkerItem: Pair<Int, Int>?,
        isAvailable: Boolean
    ): Pair<Int, Int> {
        val currentMarker = drawCircle(canvas, child, prevMarkerItem, isAvailable)
        drawOnCircleImage(canvas, currentMarker, mainCirclePaint, R.drawable.ic_building)
        return currentMarker
    }

    /**
     * Get attributes of XML.
     *
     * @param attributeSet attributes which you want to apply
     */
    private fun initView(attributeSet: AttributeSet?) {
        // Without attributes every size and colour stays 0. The map strip then has no width,
        // markers have no radius, and colours are fully transparent.
        if (attributeSet != null) {
            val array =
                context.theme.obtainStyledAttributes(attributeSet, R.styleable.TripPlanView, 0, 0)
            try {
                mapWidth =
                    array.getDimension(R.styleable.TripPlanView_tripMapWidth, (50 * resources.displayMetrics.density)).toInt()
                mapGravity = array.getInt(R.styleable.TripPlanView_tripMapGravity, Gravity.LEFT)
                // The size attributes are diameters and are halved to radii. The default 30dp
                // gives a taxi radius of 15dp, and the default 10dp gives a main radius of 5dp.
                taxiCircleRadius =
                    (array.getDimension(R.styleable.TripPlanView_tripTaxiCircleSize, (30 * resources.displayMetrics.density)).toInt()) / 2
                circleRadius =
                    (array.getDimension(R.styleable.TripPlanView_tripCircleSize, 10 * resources.displayMetrics.density).toInt()) / 2
                lineWidth = array.getDimension(R.styleable.TripPlanView_tripLineWidth, 2 * resources.displayMetrics.density).toInt()
                activeColor =
                    array.getColor(R.styleable.TripPlanView_tripActiveColor, ContextCompat.getColor(context, R.color.main_app_color))
                inactiveColor =
                    array.getColor(R.styleable.TripPlanView_tripInactiveColor, ContextCompat.getColor(context, R.color.color_gray_secondary))
            } finally {
                // The typed array is returned to its pool even if reading an attribute throws.
                array.recycle()
            }
        }
        circlePadding = (3 * resources.displayMetrics.density).toInt()
        linePaint = Paint().also {
            it.strokeWidth = lineWidth.toFloat()
            // The line always uses the active colour; availability only changes the circle fill.
            it.color = activeColor
        }
        taxiCirclePaint = Paint().also {
            it.strokeWidth = 10f
        }
        mainCirclePaint = Paint().also {
            it.strokeWidth = 10f
        }

    }

    /**
     * Draw taxi circle into given canvas
     *
     * @param canvas         primary canvas
     * @param child          current view to paint
     * @param prevMarkerItem previous marker (x, y) position
     * @param isAvailable    represent circle color
     * @return (x,y) point for next line
     */
    private fun drawTaxiCircle(
        canvas: Canvas,
        child: View,
        prevMarkerItem: Pair<Int, Int>?,
        isAvailable: Boolean
    ): Pair<Int, Int> {
        val margin = layoutParams as MarginLayoutParams?
        val xPosition: Int = if (mapGravity == Gravity.RIGHT || mapGravity == Gravity.END) {
            child.measuredWidth + circlePadding + margin!!.rightMargin + paddingRight
        } else {
            // The taxi circle sits near the inner edge of the map strip rather than in its middle.
            // With mapWidth 100 px and circlePadding 6 px, x is 94.
            mapWidth - circlePadding
        }
        val yPosition: Int = child.top + child.measuredHeight / 2
        if (prevMarkerItem != null) {
            drawLine(canvas, xPosition, yPosition, prevMarkerItem.first, prevMarkerItem.second + circleRadius)
        }
        taxiCirclePaint!!.color = if (isAvailable) activeColor else inactiveColor
        canvas.drawCircle(xPosition.toFloat(), yPosition.toFloat(), taxiCircleRadius.toFloat(), taxiCirclePaint!!)
        drawOnTaxiCircleImage(canvas, xPosition, yPosition, taxiCirclePaint!!)
        return Pair(xPosition, yPosition)
    }

    /**
     * Draw info circle into given canvas
     *
     * @param canvas         primary canvas
     * @param child          current view to paint
     * @param prevMarkerItem previous marker (x, y) position
     * @param isAvailable    represent circle color
     * @return (x,y) point for next line
     */
    private fun drawCircle(
        canvas: Canvas,
        child: View,
        prevMarkerItem: Pair<Int, Int>?,
        isAvailable: Boolean
    ): Pair<Int, Int> {
        val margin = layoutParams as MarginLayoutParams?
        val xPosition: Int = if (mapGravity == Gravity.RIGHT || mapGravity == Gravity.END) {
            // In the left layout the circle sits in the middle of the map strip. With mapWidth 50
            // and leftMargin 0, x is 25.
            child.measuredWidth + (mapWidth + margin!!.rightMargin + paddingRight) / 2
        } else {
            (mapWidth + margin!!.leftMargin) / 2
        }
        val yPosition = child.top + child.measuredHeight / 2
        if (prevMarkerItem != null) {
            // The line is drawn before the circle, so the circle covers its end. It runs from this
            // centre to one small radius below the previous centre.
            drawLine(canvas, xPosition, yPosition, prevMarkerItem.first, prevMarkerItem.second + circleRadius)
        }
        mainCirclePaint!!.color = if (isAvailable) activeColor else inactiveColor
        canvas.drawCircle(xPosition.toFloat(), yPosition.toFloat(), circleRadius.toFloat(), mainCirclePaint!!)
        return Pair(xPosition, yPosition)
    }

    /**
     * Draw image on taxi circle
     *
     * @param canvas      primary canvas
     * @param startX      circle x start position
     * @param startY      circle y start position
     * @param linePaint   user params to paint image
     */
    private fun drawOnTaxiCircleImage(canvas: Canvas, startX: Int, startY: Int, linePaint: Paint?) {
        // The taxi icon is decoded on each draw and scaled to fill the square around the whole
        // taxi circle.
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.tripplantaxi)
        canvas.drawBitmap(
            bitmap,
            null,
            Rect(
                startX - taxiCircleRadius, startY - taxiCircleRadius, startX + taxiCircleRadius,
                startY + taxiCircleRadius
            ), linePaint
        )
    }

    /**
     * Draw image on circle
     *
     * @param canvas         primary canvas
     * @param currentMarker  circle coordinates (x, y)
     * @param linePaint      user params to paint image
     * @param drawableSource drawable resource
     */
    private fun drawOnCircleImage(
        canvas: Canvas,
        currentMarker: Pair<Int, Int>,
        linePaint: Paint?,
        @DrawableRes drawableSource: Int
    ) {
        val drawable: Drawable = ContextCompat.getDrawable(context, drawableSource)!!
        val bitmap: Bitmap = drawableToBitmap(drawable)
        val imageLeft = (currentMarker.first - circleRadius * circleScale).toInt()
        val imageTop = (currentMarker.second - circleRadius * circleScale).toInt()
        val imageRight = (currentMarker.first + circleRadius * circleScale).toInt()
        val imageBottom = (currentMarker.second + circleRadius * circleScale).toInt()
        canvas.drawBitmap(bitmap, null, Rect(imageLeft, imageTop, imageRight, imageBottom), linePaint)
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            // The drawable's own bitmap is returned as-is, not copied.
            return drawable.bitmap
        }
        // Other drawables must report a positive intrinsic size, since createBitmap rejects a zero
        // or negative width or height.
        val bitmap: Bitmap =
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap

    }

    /**
     * Draw custom line from previous marker to more circle radius distance
     *
     * @param canvas  primary canvas
     * @param startX  circle x start position
     * @param startY  circle y start position
     * @param finishX line x finish position
     * @param finishY circle finish position
     */
    private fun drawLine(
        canvas: Canvas,
        startX: Int,
        startY: Int,
        finishX: Int,
        finishY: Int
    ) {
        canvas.drawLine(startX.toFloat(), startY.toFloat(), finishX.toFloat(), finishY.toFloat(), linePaint!!)
    }

    private fun getChildInParent(mLastEvent: MotionEvent) {
        val mFLLastClicked = mLastEvent.y.toInt()
        val count = childCount
        for (idx in 0 until count) {
            val childAt = getChildAt(idx)
            // The bounds are strict, so a tap exactly on the border between two rows selects
            // neither.
            if (childAt != null && childAt.top < mFLLastClicked && childAt.bottom > mFLLastClicked) {
                // The position is stored before the listener runs, because a listener that changes
                // the data triggers obtainViews, which reads it to choose which taxi rows to
                // animate.
                clickedItemPosition = idx
                mOnItemClickListener?.onItemClick(
                    adapter!!,
                    childAt,
                    idx,
                    adapter!!.getItemId(idx)
                )
            }
        }
    }

    private fun obtainViews() {
        val adapter = adapter
        if (adapter != null) {
            val itemCount = adapter.count
            removeAllViews()
            setWillNotDraw(true)
            for (index in 0 until itemCount) {
                // No convert view is passed, so every data change inflates fresh views for all
                // rows.
                val view = adapter.getView(index, null, this)
                // Only taxi rows from the clicked position to two rows after it grow in, over 200
                // ms. If row 4 was clicked, taxi rows at 4, 5 and 6 animate. Before any click the
                // position is 0, so taxi rows 0 to 2 animate on the first build.
                if (adapter.getItemViewType(index) == TAXI
                    && clickedItemPosition + 2 >= index
                    && clickedItemPosition <= index
                ) {
                    val taxiAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
                    taxiAnimator.duration = 200
                    taxiAnimator.start()
                }
                // Children are added in adapter order, so child i stands for adapter position i;
                // onDraw and the click lookup both rely on that.
                addView(view, index, view.layoutParams)
            }
            // ViewGroup skips onDraw by default, so drawing is switched back on once the children
            // exist; without this the timeline would never be painted.
            setWillNotDraw(false)
        }
    }

    /**
     * Interface responsible for receiving callbacks when a view is clicked.
     */
    interface OnItemClickListener {

        /**
         * Callback method to be invoked when item in Timeline View has been clicked.
         *
         * @param parent   The adapter of the view where the click happened.
         * @param view     The view within the Timeline View that was clicked (this
         * will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        fun onItemClick(parent: ListAdapter, view: View, position: Int, id: Long)
    }

    inner class AdapterDataSetObserver : DataSetObserver() {

        override fun onChanged() {
            obtainViews()
        }

        override fun onInvalidated() {
        }

    }

    /**
     * These must match the values the adapter returns from getItemViewType.
     */
    companion object {
        private const val EVENT = 1
        private const val HOTEL = 2
        private const val TRANSPORT = 3
        private const val TAXI = 5
    }
}
