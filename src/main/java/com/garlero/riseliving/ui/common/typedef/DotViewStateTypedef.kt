/*
 * Lists the dot view states as string constants named after themselves; the DotViewStateType
 * annotation limits annotated values to these four and is dropped after compilation.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class DotViewStateTypedef {
    companion object {
        const val SMALL="SMALL"
        const val MEDIUM="MEDIUM"
        const val INACTIVE=  "INACTIVE"
        const val ACTIVE=  "ACTIVE"
    }

    @StringDef(
        SMALL,
        MEDIUM,
        INACTIVE,
        ACTIVE
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class DotViewStateType
}
