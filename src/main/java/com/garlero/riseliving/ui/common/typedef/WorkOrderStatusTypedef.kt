/*
 * Lists the work order statuses OPEN, COMPLETE and CLOSE as strings; the WorkOrderStatus
 * annotation limits annotated values to them at source level.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class WorkOrderStatusTypedef {
    companion object {
        const val OPEN = "OPEN"
        const val COMPLETE = "COMPLETE"
        const val CLOSE = "CLOSE"
    }

    @StringDef(
        OPEN,
        COMPLETE,
        CLOSE
    )

    @Retention(AnnotationRetention.SOURCE)
    annotation class WorkOrderStatus
}
