/*
 * A plain view that flashes white for a moment by swapping in a white background and then posting
 * a delayed restore of whatever background it had before.
 */
package org.brirelia.presentation.ui.activities.facecamera.impl.blink

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class BlinkView : View {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The previous background is captured before the change, and postDelayed runs the restore on
     * the view's own message queue after duration milliseconds.
     */
    fun blink(duration: Long = DEFAULT_BLINK_DURATION) {
        val currentBackground = background
        setBackgroundColor(Color.WHITE)
        postDelayed({ background = currentBackground }, duration)
    }

    companion object {
        /**
         * Default flash length in milliseconds, as passed to postDelayed.
         */
        private const val DEFAULT_BLINK_DURATION = 50L
    }
}
