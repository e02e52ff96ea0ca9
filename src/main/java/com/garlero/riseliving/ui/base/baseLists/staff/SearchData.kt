/*
 * Mutable holder for search criteria; each field starts at zero, an empty string, an empty list or
 * null until a caller assigns it.
 */
package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.models.common.CreatedBy

class SearchData {
    var activityType: Int = 0
    var packageStatus: Int = 0
    /**
     * Nullable, so it has a third unset state besides true and false.
     */
    var getCancelValet: Boolean? = null
    var startDate: String = ""
    var endDate: String = ""
    var unitId: String = ""
    var residentId: String = ""
    var carrier: String = ""
    var packageLocationId: String = ""
    var serviceId: String = ""
    var createdBy: ArrayList<CreatedBy> = ArrayList()
    var reservationStatus: ArrayList<Int> = ArrayList()
    var title: String = ""
}
