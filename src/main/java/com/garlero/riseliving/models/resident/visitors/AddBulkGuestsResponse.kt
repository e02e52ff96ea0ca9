/*
 * Reads the server's answer to a bulk add: a code, the guests split between valid_ids and
 * invalid_ids, and a watch list part with its own message.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * validIds are the guests added; inValidIds those refused, each with a message. Guests found on the
 * watch list are named in watchListGuests.
 */
class AddBulkGuestsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("valid_ids")
    @Expose
    var validIds: ArrayList<GuestEntity>? = null

    @SerializedName("invalid_ids")
    @Expose
    var inValidIds: ArrayList<GuestEntity>? = null

    @SerializedName("watch_list_guests")
    @Expose
    var watchListGuests: ArrayList<WatchListGuest>? = null

    /**
     * A single text that covers every watch list guest, kept apart from their names in
     * watchListGuests.
     */
    @SerializedName("watch_list_message")
    @Expose
    var watchListMessage: String? = null

    /**
     * One guest in either list, with guest_id, name, email, phone_no and a message. Both lists use
     * this same shape.
     */
    inner class GuestEntity {
        @SerializedName("guest_id")
        @Expose
        var guestId: String? = null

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

    inner class WatchListGuest {
        @SerializedName("name")
        @Expose
        var name: String? = null
    }
}
