/*
 * Reply of the staff visitor list: a code, one page of Guest items from the resident models, and a
 * list_count number. Any field is null when absent.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.visitors.Guest

class VisitorsListForPropertyResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("results")
    var results: ArrayList<Guest>? = null

    @Expose
    @SerializedName("list_count")
    var listCount: Int? = null
}
