/*
 * Wraps the runtime permission check and request for a single manifest permission.
 */
package com.garlero.riseliving.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionsUtils {
    companion object {
        fun checkManifestPermission(context: Context, manifestPermission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, manifestPermission) == PackageManager.PERMISSION_GRANTED
        }

        fun requestForManifestPermission(context: Context, manifestPermission: String, requestCode: Int) {
            if (!checkManifestPermission(context, manifestPermission)) run {
                // The context must be an Activity or the cast throws; the result is delivered to
                // that Activity's permission callback under requestCode.
                ActivityCompat.requestPermissions(context as Activity, arrayOf(manifestPermission), requestCode)
            }
        }
    }
}
