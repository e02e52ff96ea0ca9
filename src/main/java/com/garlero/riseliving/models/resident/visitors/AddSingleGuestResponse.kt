/*
 * Reads the answer to adding one guest: a code and message, the new guest's id, an optional
 * schedule id, the watch list flag and the guest's stored details.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isWatched is true when the guest is on the property's watch list; scheduleId points to an
 * existing schedule for the same guest.
 */
class AddSingleGuestResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null

    /**
     * Non-null with a default of false, so a reply without is_watched reads as not watched.
     */
    @SerializedName("is_watched")
    @Expose
    var isWatched: Boolean = false

    @SerializedName("guest_data")
    @Expose
    var guestData: GuestData? = null

    /**
     * The guest as stored, keyed by _id, with a message for this guest.
     */
    class GuestData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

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

        @SerializedName("message")
        @Expose
        var message: String? = null
    }
}
