/*
 * An activity-result contract that opens the system document picker for the given MIME types. It
 * returns the chosen document's Uri, or null.
 */
package com.garlero.riseliving.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

class CommonContract : ActivityResultContract<Array<String>, Uri?>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra("android.content.extra.SHOW_ADVANCED", true)
            putExtra(Intent.EXTRA_MIME_TYPES, input)
            // The wildcard type admits everything, and EXTRA_MIME_TYPES from the input array
            // narrows what can be picked.
            type = "*/*"
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // Gives null when the result is not RESULT_OK or when no intent came back.
        return intent?.takeIf { resultCode == Activity.RESULT_OK }?.data
    }

    override fun getSynchronousResult(context: Context, input: Array<String>): SynchronousResult<Uri?>? {
        // Null means there is no synchronous shortcut, so launching always shows the picker.
        return null
    }
}
