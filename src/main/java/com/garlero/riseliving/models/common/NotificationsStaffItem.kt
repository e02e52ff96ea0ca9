/*
 * Maps one staff-side notification's JSON onto a Realm object. User, unit and reservation data
 * arrive as nested objects rather than id strings. Each message comes twice: once as plain text
 * and once as a key with a list of dynamic values, first for the resident and then for staff.
 * booked and signed are extra names over isBooked and isSigned, so both names always show the same
 * value.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.PropertyReservation

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One row of a staff list (visitors, packages, valet, reservations, work orders), cached by id.
 */
open class NotificationsStaffItem : RealmObject() {

    @SerializedName("_id")
    @PrimaryKey
    @Expose
    var id: String? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: UnitsId? = null

    /**
     * Holds a whole PropertyReservation object parsed from the JSON, not a bare id string.
     */
    @SerializedName("property_reservation_id")
    @Expose
    var propertyReservationId: PropertyReservation? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * messageKey with messageDynamicChars gives the message in key-plus-values form beside the
     * plain message; staffMessageKey and staffMessageDynamicChars do the same for staffMessage.
     */
    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName("message_dynamic_chars")
    @Expose
    var messageDynamicChars: RealmList<String>? = null

    @SerializedName("staff_message")
    @Expose
    var staffMessage: String? = null

    @SerializedName("staff_message_key")
    @Expose
    var staffMessageKey: String? = null

    @SerializedName("staff_message_dynamic_chars")
    @Expose
    var staffMessageDynamicChars: RealmList<String>? = null

    @SerializedName("dynamic_chars_translation_keys")
    @Expose
    var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

    @SerializedName("timefrom")
    @Expose
    var timefrom: String? = null

    @SerializedName("timeto")
    @Expose
    var timeto: String? = null

    /**
     * Booking status code, e.g. 1 pending approval, 2 booked, 5 canceled.
     */
    @SerializedName("is_booked")
    @Expose
    var isBooked: Int? = null

    /**
     * Nullable Double: it stays null when the JSON has no total_price, which is distinct from a
     * price of 0.0.
     */
    @SerializedName("total_price")
    @Expose
    var totalPrice: Double? = null

    @SerializedName("work_order_status")
    @Expose
    var workOrderStatus: Int? = null

    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    var createdMs: Long = 0

    var countUnreadNotifications: Int = 0

    /**
     * Same value as isBooked; it has no field of its own. Its JVM setter is renamed because
     * isBooked's setter is already setBooked().
     */
    @set:JvmName("bookedValue")
    var booked: Int?
        get() = isBooked
        set(value) {
            // Writes straight into isBooked, so either name sees the change at once; for example,
            // booked = 5 makes isBooked 5.
            isBooked = value
        }

    /**
     * Same value as isSigned; it has no field of its own. Its JVM setter is renamed because
     * isSigned's setter is already setSigned().
     */
    @set:JvmName("signedValue")
    var signed: Boolean?
        get() = isSigned
        set(value) {
            isSigned = value
        }

}
