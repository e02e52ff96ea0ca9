/*
 * Declares the bottom sheet kinds as string constants, each equal to its own name, with a
 * source-retained @StringDef annotation so lint can flag any other string passed where
 * BottomSheetType is declared.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class BottomSheetTypedef {

    companion object {
        const val STAFF_CREATE_CHARGE_RESERVATION = "STAFF_CREATE_CHARGE_RESERVATION"
        const val RESIDENT_RESERVATION_CONFIRM = "RESIDENT_RESERVATION_CONFIRM"
        const val MARKETPLACE_MORE_ACTION="MARKETPLACE_MORE_ACTION"
    }

    @StringDef(
        STAFF_CREATE_CHARGE_RESERVATION,
        RESIDENT_RESERVATION_CONFIRM,
        MARKETPLACE_MORE_ACTION
    )

    @Retention(AnnotationRetention.SOURCE)
    annotation class BottomSheetType
}
