/*
 * Builds an AlertDialog around an ImageView that a QRCodeGenerator fills with the code of the
 * given content.
 */
package org.brirelia.app.utils

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.jwetherell.quick_response_code.qrcode.QRCodeGenerator

/** Dialogs shared by several screens. */
object DialogUtils {

    private const val QR_SIZE_PART = 0.7

    /** Shows [content] as a QR code under the title [titleRes]. */
    fun showQrDialog(context: Context, titleRes: Int, content: String) {
        val metrics = context.resources.displayMetrics
        // 70% of the shorter screen side, e.g. 756 px on a 1080×1920 screen.
        val dimension = (Math.min(metrics.widthPixels, metrics.heightPixels) * QR_SIZE_PART).toInt()
        val qrImageView = ImageView(context)
        qrImageView.adjustViewBounds = true
        val generator = QRCodeGenerator(content, qrImageView, dimension)
        // Every dismissal, the OK button included, reaches the dismiss listener, which cancels the
        // generator.
        AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setView(qrImageView)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .setOnDismissListener { generator.cancel(true) }
            .show()
        generator.execute()
    }
}
