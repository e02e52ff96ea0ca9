/*
 * Staff request to validate a visitor. It sends the logged-in user, schedule and user type ids as
 * strings. Its two booleans, flag and added_by_kios, start as false rather than null, so both are
 * always set.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidingVisitorsRequest {

    @Expose
    @SerializedName("loggedinuserid")
    var loggedinuserid: String? = null

    @Expose
    @SerializedName("schedule_id")
    var scheduleId: String? = null

    @Expose
    @SerializedName("user_type_id")
    var userTypeId: String? = null

    @Expose
    @SerializedName("flag")
    var flag: Boolean = false

    @Expose
    @SerializedName("added_by_kios")
    var addedByKios: Boolean = false
}
