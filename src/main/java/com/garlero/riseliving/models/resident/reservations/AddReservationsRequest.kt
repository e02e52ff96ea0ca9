/*
 * Gson body of a new amenity booking. It carries the slot or time range, the resident and unit,
 * the price and charge flag, the picked add-ons and answers to the amenity's custom questions.
 * addChargeRequired has no backing field, so Gson, which reads fields, never sees it; only
 * isAddChargeRequired reaches the JSON.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

/**
 * Sent as JSON in the "data" part of a multipart request; totalDays is only used on screen to
 * price add-ons.
 */
class AddReservationsRequest {
    @SerializedName("amenity_id")
    @Expose
    var amenityId: String? = null

    @SerializedName("slot_id")
    @Expose
    var slotId: String? = null

    @SerializedName("id_layout")
    @Expose
    var idLayout: String? = null

    @SerializedName("booking_type")
    @Expose
    var bookingType: String? = null

    @SerializedName("is_fullday_booking")
    @Expose
    var isFulldayBooking: Boolean? = null

    /**
     * Start and end are sent as text and are read together with timezone.
     */
    @SerializedName("timefrom")
    @Expose
    var timefrom: String? = null

    @SerializedName("timeto")
    @Expose
    var timeto: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: String? = null

    /**
     * A Double total chosen on screen; add-on costs counted through totalDays feed into it.
     */
    @SerializedName("total_price")
    @Expose
    var totalPrice: Double? = null

    @SerializedName("reservation_note")
    @Expose
    var reservationNote: String? = null

    @SerializedName("users_id")
    @Expose
    var userId: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: Int? = null

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("property_name")
    @Expose
    var propertyName: String? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("notify_id")
    @Expose
    var notifyId: String? = null

    @SerializedName("unit_number")
    @Expose
    var unitNumber: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("is_add_charge_required")
    @Expose
    var isAddChargeRequired: Boolean? = null

    /** The same value as [isAddChargeRequired], under the name some callers use. */
    var addChargeRequired: Boolean?
        @JvmName("getAddChargeRequiredAlias") get() = isAddChargeRequired
        /**
         * The default setter name, setAddChargeRequired, would clash with the setter Kotlin
         * generates for isAddChargeRequired, so both alias accessors get their own JVM names.
         */
        @JvmName("setAddChargeRequiredAlias") set(value) {
            isAddChargeRequired = value
        }

    @SerializedName("stripe_card_id")
    @Expose
    var stripeCardId: String? = null

    /**
     * Each entry is an add-on and its quantity; for example, quantity 2 of an add-on with
     * flatPrice 10.0 over totalDays 3 costs 2 × 10.0 × 3 = 60.0 under the per-unit, per-day rule.
     */
    @SerializedName("addon_amenities")
    @Expose
    var addonAmenities: ArrayList<AddonAmenity>? = null

    @SerializedName("custom_booking_questions")
    @Expose
    var customBookingQuestions: ArrayList<CustomQuestion>? = null

    /**
     * Defaults to 1, so a single-day booking prices its add-ons once without setting it.
     */
    var totalDays: Int = 1
}
