/*
 * Code-scanner decode callback that hands each decoded ZXing result to the activity's UI thread,
 * where its text is logged and then passed to handleScanResult.
 */
package org.brirelia.presentation.ui.activities.camera

import android.util.Log

import com.budiyev.android.codescanner.DecodeCallback
import com.google.zxing.Result

internal class ScanDecodeCallback(
    private val activity: CameraActivity
) : DecodeCallback {
    override fun onDecoded(result: Result) {
        activity.runOnUiThread {
            val scanResult = result.text
            Log.d("CameraActivityLog", scanResult.toString())
            activity.handleScanResult(scanResult)
        }
    }
}
