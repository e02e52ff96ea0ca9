/*
 * Registers an OpenDocument launcher on the given BaseActivity at construction. When a document
 * Uri comes back, a coroutine in the activity's lifecycle scope creates a Document and looks up
 * the file name for that Uri.
 */
package com.garlero.riseliving.ui.util

import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import com.garlero.riseliving.getFileName
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.ui.base.BaseActivity

import kotlinx.coroutines.launch

class CommonSAFProvider(
    val activity: BaseActivity,
) {

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so construct this
     * provider during activity setup.
     */
    private val actionOpenDocument: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.OpenDocument()){uri: Uri? ->
            if (uri != null) {
                activity.lifecycleScope.launch {
                    val document = Document()
                    getFileName(uri, activity)
                }
            }
        }

}
