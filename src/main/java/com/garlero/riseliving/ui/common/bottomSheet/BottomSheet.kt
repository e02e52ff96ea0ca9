/*
 * Holds string action names for bottom sheets and BottomSheetAction, a marker annotation kept only
 * in source.
 */
package com.garlero.riseliving.ui.common.bottomSheet

import kotlin.annotation.AnnotationRetention

class BottomSheet {
    companion object {
        const val EDIT = "EDIT"
        const val DELETE = "DELETE"
        const val RSVP_ALL_EVENT = "RSVP_ALL_EVENT"
        const val RSVP_DATE = "RSVP_DATE"
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class BottomSheetAction
}
