/*
 * Request body for closing a work order: the closure note and type, the acting user, the amounts
 * due and paid, and the work order and property ids. Every field is nullable, so with Gson's
 * default settings any field left unset is missing from the JSON that is sent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WorkorderEmergencyUpdateCloseRequest {

    @SerializedName("closure_note")
    @Expose
    var closureNote: String? = null

    @SerializedName("closure_type")
    @Expose
    var closureType: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: Float? = null

    @SerializedName("amount_paid")
    @Expose
    var amountPaid: Float? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

}
