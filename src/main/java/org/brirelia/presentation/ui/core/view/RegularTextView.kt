/*
 * Text view that loads a Roboto font asset chosen by its regularStyle attribute and can show a
 * drawable on its left side taken from regularDrawable. Both attributes are read once, in the
 * constructor, whether the view comes from XML or code.
 */
package org.brirelia.presentation.ui.core.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import org.brirelia.R

class RegularTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // With the one-argument constructor attrs is null, so every attribute takes its default:
        // style 0 and no drawable.
        val a = context.obtainStyledAttributes(attrs, R.styleable.RegularTextView)
        try {
            val style = a.getInteger(R.styleable.RegularTextView_regularStyle, 0)
            // Zero and any unlisted number give Regular; for example, regularStyle 3 loads
            // Roboto-Bold and 7 loads Roboto-Regular.
            val typeFace: String = when (style) {
                2 -> "fonts/Roboto-Medium.ttf"
                3 -> "fonts/Roboto-Bold.ttf"
                1 -> "fonts/Roboto-Light.ttf"
                0 -> "fonts/Roboto-Regular.ttf"
                else -> "fonts/Roboto-Regular.ttf"
            }
            setTypeface(Typeface.createFromAsset(context.assets, typeFace))
            val nDrawableRight = a.getResourceId(R.styleable.RegularTextView_regularDrawable, -1)
            // The default of -1 marks a missing regularDrawable attribute, in which case no
            // compound drawable is set.
            if (nDrawableRight != -1) {
                var drawable = AppCompatResources.getDrawable(context, nDrawableRight)
                val pad: Int = context.resources.getDimension(R.dimen.default_event_text_padding).toInt()
                drawable?.setBounds(pad, pad, pad, pad)
                setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a step above throws.
            a.recycle()
        }
    }
}
