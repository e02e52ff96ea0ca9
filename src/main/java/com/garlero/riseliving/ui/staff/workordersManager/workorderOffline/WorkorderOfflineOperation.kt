/*
 * A Realm record of a work-order action: which service, which operation type, when, and closure
 * payment details.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderOffline

import io.realm.RealmObject

open class WorkorderOfflineOperation : RealmObject() {

    var serviceId: String = ""
    var operationType = 0
    var timeMs: Long = 0
    var closureType: String = ""
    var amountPaid: Float? = 0f
    var amountDue: Float? = 0f
    var notes: String? = ""


}
