/*
 * A plain Kotlin interface rather than a fun interface, so Kotlin callers implement it with an
 * object expression.
 */
package com.garlero.riseliving.ui.common.bottomSheet

/**
 * Told which action of a bottom sheet was picked; the values are the keys in [BottomSheet].
 */
interface BottomSheetActionListener {
    fun onBottomSheetActionClick(@BottomSheet.BottomSheetAction action: String)
}
