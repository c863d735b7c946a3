/*
 * Loads Roboto typefaces from the app's assets on first use, caches each in this object's fields,
 * and applies them to TextViews. Each font is read from assets at most once while its field is
 * non-null, and later calls reuse the same Typeface. The Thin, ThinItalic and Light setters load
 * nothing for a null view, while Regular, MediumItalic, Medium and Bold load and cache the font
 * even when the view is null.
 */
package org.brirelia.presentation.ui.taxi.utility

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

object Fonts {
    /**
     * Each cache field stays null until its setter is first called and is never cleared.
     */
    private var sRobotoLight: Typeface? = null
    private var sRobotoThin: Typeface? = null
    private var sRobotoThinItalic: Typeface? = null
    private var sRobotoRegular: Typeface? = null
    private var sRobotoMediumItalic: Typeface? = null
    private var sRobotoBold: Typeface? = null
    private var sRobotoMedium: Typeface? = null

    fun setFontRobotoThin(view: TextView?, context: Context) {
        if (view != null) {
            if (sRobotoThin == null) {
                sRobotoThin = Typeface.createFromAsset(context.assets, "fonts/Roboto-Thin.ttf")
            }
            view.typeface = sRobotoThin
        }
    }

    fun setFontRobotoThinItalic(view: TextView?, context: Context) {
        if (view != null) {
            if (sRobotoThinItalic == null) {
                sRobotoThinItalic = Typeface.createFromAsset(context.assets, "fonts/Roboto-ThinItalic.ttf")
            }
            view.typeface = sRobotoThinItalic
        }
    }

    /**
     * Takes the Context from the view itself, so callers pass only the view.
     */
    fun setFontRobotoLight(textView: TextView?) {
        if (textView == null) {
            return
        }
        val context = textView.context
        initRobotoLight(context)
        textView.typeface = sRobotoLight
    }

    fun setFontRobotoRegular(view: TextView?, context: Context) {
        if (sRobotoRegular == null) {
            sRobotoRegular = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
        }
        if (view != null) {
            view.typeface = sRobotoRegular
        }
    }

    fun setFontRobotoMediumItalic(view: TextView?, context: Context) {
        if (sRobotoMediumItalic == null) {
            sRobotoMediumItalic = Typeface.createFromAsset(context.assets, "fonts/Roboto-MediumItalic.ttf")
        }
        if (view != null) {
            view.typeface = sRobotoMediumItalic
        }
    }

    fun setFontRobotoMedium(view: TextView?, context: Context) {
        if (sRobotoMedium == null) {
            sRobotoMedium = Typeface.createFromAsset(context.assets, "fonts/Roboto-Medium.ttf")
        }
        if (view != null) {
            view.typeface = sRobotoMedium
        }
    }

    /**
     * Sets the Bold face despite the method name.
     */
    fun setFontRobotoBolt(view: TextView?, context: Context) {
        if (sRobotoBold == null) {
            sRobotoBold = Typeface.createFromAsset(context.assets, "fonts/Roboto-Bold.ttf")
        }
        if (view != null) {
            view.typeface = sRobotoBold
        }
    }

    /**
     * Loads Light once; later calls leave the cached instance in place.
     */
    private fun initRobotoLight(context: Context) {
        if (sRobotoLight == null) {
            sRobotoLight = Typeface.createFromAsset(context.assets, "fonts/Roboto-Light.ttf")
        }
    }
}
