/*
 * Headless fragment that, when created, asks for one runtime permission named in its arguments and
 * reports the outcome to an optional listener. onCreate reads the name and requests it only if it
 * is not yet granted. The result callback forwards the grant, or a denial with a message built
 * from string resources. No view is created.
 */
package org.brirelia.presentation.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import org.brirelia.R

class PermissionRequestFragment : Fragment() {
    /**
     * Must be set before the result arrives; while it is null, grant and denial are dropped.
     */
    var mOnRequestPermissionsListener: OnRequestPermissionsListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null rather than savedInstanceState, so the superclass restores no saved state.
        super.onCreate(null)
        val bundle = getArguments()
        if (bundle == null || getActivity() == null) {
            return
        }
        val permission = bundle.getString(PERMISSION_NAME)
        // The key string itself is treated as if no permission were given.
        if (permission == null || permission == PERMISSION_NAME) {
            return
        }
        // If the permission is already granted, nothing is requested and the listener is never
        // called.
        if (ActivityCompat.checkSelfPermission(
                getActivity()!!,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf<String?>(permission),
                REQUEST_CODE_ASK_PERMISSIONS
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Execution still falls through to the handling below after calling super.
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS || mOnRequestPermissionsListener == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        // An empty result array is reported as a denial with a null message.
        if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mOnRequestPermissionsListener?.permissionGranted(permissions[0])
        } else {
            var message: String? = null
            if (grantResults.size != 0) {
                message = generatePermissionDeniedMessage(permissions[0])
            }
            mOnRequestPermissionsListener?.permissionDenied(message)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        setTargetFragment(null, -1)
    }

    private fun generatePermissionDeniedMessage(permission: String): String {
        val appName = getResources().getString(R.string.app_name)
        // For example, android.permission.CAMERA becomes CAMERA before it is formatted into the
        // message.
        val permissionName = permission.removePrefix("android.permission.")
        return getResources().getString(R.string.permission, appName, permissionName)
    }

    interface OnRequestPermissionsListener {
        fun permissionGranted(permissionName: String)

        fun permissionDenied(messageDenied: String?)
    }

    companion object {
        const val PERMISSION_NAME: String = "PERMISSION NAME"

        val TAG: String = PermissionRequestFragment::class.java.getSimpleName()!!

        const val REQUEST_CODE_ASK_PERMISSIONS = 101
    }
}
