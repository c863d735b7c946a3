/*
 * Draws a square bitmap, fills a circle of the app colour edge to edge, writes the initials in
 * white at its centre and sets the bitmap on the given ImageView; getInitials supplies the text.
 */
package org.brirelia.app.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.widget.ImageView
import androidx.core.content.ContextCompat
import org.brirelia.R

/** A stand-in avatar for users without a photo: their initials on a circle of the app colour. */
object AvatarUtils {

    private const val DEFAULT_SIZE_DP = 48f

    fun setUserPicture(imageView: ImageView, firstName: String?, lastName: String?) {
        val context = imageView.context
        // A fixed positive layout width wins; MATCH_PARENT, WRAP_CONTENT or missing params fall
        // back to 48 dp, e.g. 96 px at density 2.
        val size = imageView.layoutParams?.width?.takeIf { it > 0 }
            ?: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP, context.resources.displayMetrics).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        circlePaint.color = ContextCompat.getColor(context, R.color.main_app_color)
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint)
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.WHITE
        // Text is 40% of the side, e.g. 38.4 px on a 96 px bitmap.
        textPaint.textSize = size / 2.5f
        textPaint.textAlign = Paint.Align.CENTER
        // ascent is negative and descent positive, so subtracting their average centres the glyphs
        // vertically in the circle.
        val baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(getInitials(firstName, lastName), size / 2f, baseline, textPaint)
        imageView.setImageBitmap(bitmap)
    }

    private fun getInitials(firstName: String?, lastName: String?): String {
        // A null or blank name gives an empty part; with both missing the circle has no text.
        val first = firstName?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
        val last = lastName?.trim()?.firstOrNull()?.uppercaseChar()?.toString() ?: ""
        return first + last
    }
}
