/*
 * Names three work order complete-tab statuses as strings equal to their names;
 * WOCompleteTabStatus accepts only these, as a lint check in source.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class WOCompleteTabStatusTypedef{

    companion object {
        const val WO_DISABLE= "WO_DISABLE"
        const val WO_ENABLE= "WO_ENABLE"
        const val WO_EMPTY= "WO_EMPTY"
    }

    @StringDef(
        WO_DISABLE,
        WO_ENABLE,
        WO_EMPTY
        )
    @Retention(AnnotationRetention.SOURCE)
    annotation class WOCompleteTabStatus
}
