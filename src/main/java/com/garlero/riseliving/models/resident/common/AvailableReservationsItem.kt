/*
 * Realm-cached amenity definition that Gson fills from the reservations API, keyed by id, so a
 * later update-style save with the same id replaces the stored row. Pricing, schedule days,
 * layouts, add-ons and booking questions arrive as nested lists of Realm objects stored with it.
 * PropertyReservation's secondary constructor copies most of these fields and turns costPerDay
 * from text into a number.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Day
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.models.resident.reservations.AddonAmenityAvailableResponse
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * An amenity that can be reserved. createdMs and indexInList are filled in by the app, not by the
 * server.
 */
open class AvailableReservationsItem : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * amenityCategoryId, order, slotId, isSBLifeStart, amentiyCount, type and isRangeBasedPrice
     * have no counterpart in PropertyReservation, so they are dropped when an item is converted.
     */
    @SerializedName("amenity_category_id")
    @Expose
    var amenityCategoryId: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("max_capacity")
    @Expose
    var maxCapacity: Int? = null

    @SerializedName("cost_per_day")
    @Expose
    var costPerDay: String? = null

    @SerializedName("amenity_img")
    @Expose
    var amenityImg: String? = null

    @SerializedName("opening_time")
    @Expose
    var openingTime: String? = null

    @SerializedName("closing_time")
    @Expose
    var closingTime: String? = null

    @SerializedName("max_time_reservation_type")
    @Expose
    var maxTimeReservationType: String? = null

    @SerializedName("max_time_allowed")
    @Expose
    var maxTimeAllowed: Int? = null

    @SerializedName("min_time_allowed")
    @Expose
    var minTimeAllowed: Int? = null

    /**
     * Non-null with default false, so a missing key leaves it false. PropertyReservation holds
     * this flag and isReservationPaymentOn as nullable Booleans.
     */
    @SerializedName("is_reservation_payment_required")
    @Expose
    var isReservationPaymentRequired: Boolean = false

    @SerializedName("is_reservation_payment_on")
    @Expose
    var isReservationPaymentOn: Boolean = false

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("holidays")
    @Expose
    var holidays: RealmList<String>? = null

    @SerializedName("order")
    @Expose
    var order: Int? = null

    @SerializedName("slot_id")
    @Expose
    var slotId: String? = null

    @SerializedName("range_price")
    @Expose
    var rangePrice: RealmList<RangePriceResponse>? = null

    @SerializedName("is_sb_life_start")
    @Expose
    var isSBLifeStart: Boolean = false

    @SerializedName("amenity_count")
    @Expose
    var amentiyCount: Int? = null

    @SerializedName("amenity_type")
    @Expose
    var amenityType: Int? = null

    @SerializedName("checkin_time")
    @Expose
    var checkinTime: String? = null

    @SerializedName("checkout_time")
    @Expose
    var checkoutTime: String? = null

    @SerializedName("is_fullday_booking")
    @Expose
    var isFulldayBooking: Boolean? = null

    /**
     * days, layouts, rangePrice, addonAmenityAvailable and customBookingQuestions are RealmLists.
     * PropertyReservation's constructor assigns the same list references rather than copying their
     * elements.
     */
    @SerializedName("days")
    @Expose
    var days: RealmList<Day>? = null

    /**
     * A Long defaulting to 0 with no server key; Realm persists it, and PropertyReservation copies
     * it over.
     */
    var createdMs: Long = 0

    @SerializedName("addon_amenity_available")
    @Expose
    var addonAmenityAvailable: RealmList<AddonAmenityAvailableResponse>? = null

    @SerializedName("booking_type")
    @Expose
    var bookingType: String? = null

    @SerializedName("cost_per_hour")
    @Expose
    var costPerHour: Double? = null

    @SerializedName("has_disclaimer")
    @Expose
    var hasDisclaimer: Boolean? = null

    @SerializedName("disclaimer")
    @Expose
    var disclaimer: String? = null

    @SerializedName("disclaimer_pdf_path")
    @Expose
    var disclaimerPdfPath: String? = null

    @SerializedName("surcharge_price_non_resident")
    @Expose
    var surchargePriceNonResident: Double? = null

    @SerializedName("additional_flat_price")
    @Expose
    var additionalFlatPrice: Double? = null

    /**
     * An Int defaulting to 0 and persisted by Realm. An update-style save by id overwrites the
     * stored value with whatever this copy holds.
     */
    var indexInList: Int = 0

    @SerializedName("layouts")
    @Expose
    var layouts: RealmList<LayoutResponse>? = null

    @SerializedName("is_calendar")
    @Expose
    var isCalendar: Boolean? = null

    @SerializedName("custom_booking_questions")
    @Expose
    var customBookingQuestions: RealmList<Question>? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("is_range_based_price")
    @Expose
    var isRangeBasedPrice: Boolean? = null

    /**
     * Computed on each read with no backing field, so neither Gson nor Realm stores it. A null
     * name gives an empty string, and a name of "Pool" gives "Pool".
     */
    val amenityDisplayName: String
        get() = name ?: ""
}
