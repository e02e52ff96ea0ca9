/*
 * Holds the filter choices as string constants, mixing work order states (the WO_ ones) with date
 * choices such as TODAY and THIS_WEEK; FilterType accepts all nine, but only as a source-level
 * lint check, not at runtime.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class FilterTypeDef {
    companion object {
        const val WO_OPEN= "WO_OPEN"
        const val WO_COMPLETED= "WO_COMPLETED"
        const val WO_CLOSED= "WO_CLOSED"
        const val DEFAULT = "DEFAULT"
        const val SELECTED_DATE = "SELECTED_DATE"
        const val CHOOSE_DATE = "CHOOSE_DATE"
        const val CLEAR_DATE = "CLEAR_DATE"
        const val TODAY = "TODAY"
        const val THIS_WEEK = "THIS_WEEK"
    }

    @StringDef(
        WO_OPEN,
        WO_COMPLETED,
        WO_CLOSED,
        DEFAULT,
        SELECTED_DATE,
        CHOOSE_DATE,
        CLEAR_DATE,
        TODAY,
        THIS_WEEK
        )

    @Retention(AnnotationRetention.SOURCE)
    annotation class FilterType
}
