/*
 * Builds the body of a request for a car from the valet: the session token, the resident's user,
 * unit and property ids, who to notify, the user type, the resident's name, a message and an
 * optional Assignments object. Every field is nullable and starts null. A field that is never set
 * is either left out of the JSON or sent as null, depending on how Gson is configured.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.resident.valet.model.Assignments

/**
 * minutes is how long until the car is wanted, as text.
 */
class AddValetRequest {
    @SerializedName("token")
    @Expose
    var token: String? = null

    @SerializedName("users_id")
    @Expose
    var users_id: String? = null

    @SerializedName("units_id")
    @Expose
    var units_id: String? = null

    @SerializedName("property_id")
    @Expose
    var property_id: String? = null

    @SerializedName("notify_id")
    @Expose
    var notifyId: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("minutes")
    @Expose
    var minutes: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("assignment_service")
    @Expose
    var assignmentService: Assignments? = null
}
