/*
 * Same five string fields and snake_case keys as the valet request, here sent for visitor details;
 * any field the caller leaves unset is serialized as an empty string.
 */
package com.garlero.riseliving.models.staff.details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitorsDetailsRequest {
    @SerializedName("token")
    @Expose
    var token: String = ""

    @SerializedName("service_id")
    @Expose
    var serviceId: String = ""

    @SerializedName("make_true")
    @Expose
    var makeTrue: String = ""

    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("users_id")
    @Expose
    var usersId: String = ""
}
