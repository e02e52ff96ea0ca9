/*
 * Dialog button handler that only dismisses its dialog, whichever button was clicked; a null
 * dialog does nothing.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.content.DialogInterface

internal object PartialRsvpSuccessDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
