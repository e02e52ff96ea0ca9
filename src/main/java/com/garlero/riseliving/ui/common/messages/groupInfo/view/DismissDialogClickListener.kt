/*
 * Stateless singleton button handler that dismisses whichever dialog reports the click and ignores
 * the button id.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.view

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
