/*
 * Maps text to whether anything remains after trimming, so blank text is invalid.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import io.reactivex.functions.Function

internal object EntryNoteValidator : Function<CharSequence, Boolean> {
    override fun apply(text: CharSequence): Boolean {
        return text.trim().isNotEmpty()
    }
}
