/*
 * Defines the filter adapter modes as string constants equal to their names, with a
 * source-retained FilterAdapterType annotation whose @StringDef accepts all fourteen. The
 * annotation lists them in a different order from the declarations, which has no effect. PACKAGE
 * and OTHER have the same raw text as in GettingImageTypeDef, so at runtime only the annotation,
 * checked by lint, tells the two sets apart.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class FilterAdapterTypeDef {
    companion object {
        const val UNIT_PACKAGE_CREATE="UNIT_PACKAGE_CREATE"
        const val RESIDENT_PACKAGE_CREATE="RESIDENT_PACKAGE_CREATE"
        const val PACKAGE_LOCATION="PACKAGE_LOCATION"
        const val PACKAGE= "PACKAGE"
        const val WORK_ORDER= "WORK_ORDER"
        const val HISTORY="HISTORY"
        const val RESERVATION="RESERVATION"
        const val LEDGER="LEDGER"
        const val EVENT   = "EVENT"
        const val OTHER="OTHER"
        const val RESIDENT_PACKAGE_SEARCH="RESIDENT_PACKAGE_SEARCH"
        const val UNIT_PACKAGE_SEARCH="UNIT_PACKAGE_SEARCH"
        const val BOOKED_RESERVATION_DETAIL="BOOKED_RESERVATION_DETAIL"
        const val PACKAGE_CARRIER="PACKAGE_CARRIER"
    }

    @StringDef(
        RESERVATION,
        LEDGER,
        EVENT,
        HISTORY,
        WORK_ORDER,
        PACKAGE,
        OTHER,
        RESIDENT_PACKAGE_SEARCH,
        UNIT_PACKAGE_SEARCH,
        RESIDENT_PACKAGE_CREATE,
        UNIT_PACKAGE_CREATE,
        PACKAGE_LOCATION,
        BOOKED_RESERVATION_DETAIL,
        PACKAGE_CARRIER
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class FilterAdapterType
}
