/*
 * Gson target for the work order staff contact list; it has the same shape as the resident contact
 * reply but holds WOStaffUserContact entries.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.WOStaffUserContact

class AllWOStaffUserContactsResponse {
    @SerializedName("result")
    @Expose
    var result: ArrayList<WOStaffUserContact>? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null
}
