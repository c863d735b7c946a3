/*
 * Action tile of the event page, built in code. A vertical column holds the icon and the title,
 * and a red oval counter bubble overlaps the top. setData sets the title, which is the key that
 * update matches incoming counts against, and hides the bubble. update, called as a
 * java.util.Observer, shows or hides the bubble for counts that carry the same title.
 */
package org.brirelia.presentation.ui.utils.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.brirelia.presentation.ui.activities.event.fragment.action_event_view_observer.ActionViewObservable
import java.util.Observable
import java.util.Observer

/**
 * One action of the event page: an icon with its title and a bubble for a counter.
 * It observes [ActionViewObservable]: a count for its title above 0 shows the number,
 * -2 shows an empty bubble (there is something new), anything else hides the bubble.
 */
class ActionEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Observer {

    /** The icon of the action, which is also its id. */
    var actionViewId: Int = 0
        /**
         * Only setData writes it, with the icon resource, so two tiles with the same icon share an
         * id.
         */
        private set

    /**
     * Null until setData. update compares each count's title against it.
     */
    private var title: String? = null
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val bubbleView = TextView(context)

    init {
        val density = resources.displayMetrics.density
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        // Sizes are given in dp and converted with the screen density. For example, 8 dp at
        // density 2.0 gives 16 px of padding.
        val padding = (8 * density).toInt()
        column.setPadding(padding, padding, padding, padding)

        val iconSize = (48 * density).toInt()
        column.addView(iconView, LinearLayout.LayoutParams(iconSize, iconSize))
        titleView.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        column.addView(titleView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val bubbleSize = (20 * density).toInt()
        bubbleView.gravity = Gravity.CENTER
        bubbleView.setTextColor(Color.WHITE)
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        // The minimum width equals the height, so a one-digit count gives a circle and longer
        // counts stretch it into an oval.
        bubbleView.minWidth = bubbleSize
        bubbleView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        }
        // Hidden until a matching count arrives.
        bubbleView.visibility = GONE
        val bubbleParams = LayoutParams(LayoutParams.WRAP_CONTENT, bubbleSize, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        // With CENTER_HORIZONTAL, the left margin shifts the bubble right by half the icon width.
        // Its centre then lands on the icon's right edge.
        bubbleParams.leftMargin = iconSize / 2
        addView(bubbleView, bubbleParams)
    }

    /** Shows the action's [title] and [icon]; the icon resource becomes [actionViewId]. */
    fun setData(title: String, icon: Int) {
        this.title = title
        actionViewId = icon
        titleView.text = title
        iconView.setImageResource(icon)
        // Clears any bubble left from earlier data when the view is rebound.
        bubbleView.visibility = GONE
    }

    override fun update(observable: Observable?, arg: Any?) {
        // Notifications whose argument is not an ActionCount are ignored.
        val actionCount = arg as? ActionViewObservable.ActionCount ?: return
        // Counts meant for other titles are ignored, so many tiles can observe the same
        // Observable.
        if (actionCount.title != title) return
        when {
            actionCount.count > 0 -> {
                bubbleView.text = actionCount.count.toString()
                bubbleView.visibility = VISIBLE
            }
            // -2 shows an empty dot meaning new content without a number. 0, -1 and other
            // negatives hide the bubble.
            actionCount.count == NEW_CONTENT -> {
                bubbleView.text = ""
                bubbleView.visibility = VISIBLE
            }
            else -> bubbleView.visibility = GONE
        }
    }

    companion object {
        /**
         * Count value that marks new content without a number.
         */
        private const val NEW_CONTENT = -2
    }
}
