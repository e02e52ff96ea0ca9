/*
 * Holds the fields sent to update a guest's record. Gson writes each annotated field under its
 * @SerializedName key, and with Gson's default settings any field left null is dropped from the
 * JSON, so a caller sets only what it wants sent.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateGuestDataRequest {
    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("is_forced")
    var isForced: Boolean? = null

    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("phone_no")
    var phoneNo: String? = null

    /**
     * The three list fields start as empty lists rather than null, so they are always written, as
     * [] when nothing has been added.
     */
    @Expose
    @SerializedName("secondary_phone_nos")
    var secondaryPhoneNos = ArrayList<String>()

    @Expose
    @SerializedName("secondary_emails")
    var secondaryEmail = ArrayList<String>()

    @Expose
    @SerializedName("notify_id")
    var notifyId: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("update_confirm")
    var updateConfirm: Boolean? = null

    @Expose
    @SerializedName("is_edited_once")
    var isEditedOnce: Boolean? = null

    @Expose
    @SerializedName("resident_id")
    var residentId: String? = null

    @Expose
    @SerializedName("existing_bulk_ids")
    var existingBulkIds = ArrayList<String>()

    @Expose
    @SerializedName("guest_id")
    var guestId: String? = null

    /**
     * Sent under schedule_id, a key that differs from the property name.
     */
    @Expose
    @SerializedName("schedule_id")
    var existingSchedulingId: String? = null
}
