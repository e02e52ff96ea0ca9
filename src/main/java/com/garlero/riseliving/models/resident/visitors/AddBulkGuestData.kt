/*
 * Holds one guest's first and last name, email and phone. The phone goes under the phone_no key,
 * while AddBulkGuestsRequest.GuestsDatum uses the key phone.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One guest picked for a bulk add, kept until the request is built.
 */
class AddBulkGuestData {
    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("phone_no")
    @Expose
    var phoneNo: String? = null
}
