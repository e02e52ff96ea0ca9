/*
 * Realm-stored amenity snapshot that Gson fills from a booking's amenity object, or that the app
 * builds from an AvailableReservationsItem through the secondary constructor. Unlike that item, id
 * is not a @PrimaryKey here, so Realm keeps every saved copy as its own row instead of replacing
 * it by id. The two types share most keys but differ in a few types: here costPerDay is a number
 * and the payment flags are nullable.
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

/**
 * The amenity as linked from a booking. It can be built from a cached [AvailableReservationsItem];
 * the door, beacon and approval fields are then left unset.
 */
open class PropertyReservation() : RealmObject() {
    /**
     * The empty primary constructor gives Realm and Gson the no-arg constructor they need, and the
     * secondary constructor delegates to it.
     */
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("amenity_img")
    @Expose
    var amenityImg: String? = null

    @SerializedName("max_capacity")
    @Expose
    var maxCapacity: Int? = null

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
     * Nullable here, while AvailableReservationsItem holds it as non-null with a default of false.
     * A parsed object can therefore report null, but a converted one always holds true or false.
     */
    @SerializedName("is_reservation_payment_required")
    @Expose
    var isReservationPaymentRequired: Boolean? = null

    @SerializedName("is_reservation_payment_on")
    @Expose
    var isReservationPaymentOn: Boolean? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("is_deleted")
    @Expose
    var isDeleted: Boolean? = null

    @SerializedName("__v")
    @Expose
    var v: Int? = null

    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("holidays")
    @Expose
    var holidays: RealmList<String>? = null

    @SerializedName("range_price")
    @Expose
    var rangePrice: RealmList<RangePriceResponse>? = null

    @SerializedName("booking_type")
    @Expose
    var bookingType: String? = null

    /**
     * A Double here. When an item is converted, its text value is parsed, so "25" gives 25.0 and
     * "N/A" gives null.
     */
    @SerializedName("cost_per_day")
    @Expose
    var costPerDay: Double? = null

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

    @SerializedName("amenity_type")
    @Expose
    var amenityType: Int? = null

    /**
     * Has no server key; only the app sets it, either directly or by copying it from the item in
     * the secondary constructor.
     */
    var indexInList: Int = 0

    @SerializedName("checkin_time")
    @Expose
    var checkinTime: String? = null

    @SerializedName("checkout_time")
    @Expose
    var checkoutTime: String? = null

    @SerializedName("is_fullday_booking")
    @Expose
    var isFulldayBooking: Boolean? = null

    @SerializedName("custom_booking_questions")
    @Expose
    var customBookingQuestions: RealmList<Question>? = null

    @SerializedName("addon_amenity_available")
    @Expose
    var addonAmenityAvailable: RealmList<AddonAmenityAvailableResponse>? = null

    @SerializedName("door_controller")
    @Expose
    var doorControllerList: RealmList<DoorDetail>? = null

    @SerializedName("beacons")
    @Expose
    var beaconsList: RealmList<BeaconDetail>? = null

    @SerializedName("is_approval_required")
    @Expose
    var isApprovalRequired: Boolean? = null

    @SerializedName("is_unit_admin_approval_required")
    @Expose
    var isUnitAdminApprovalRequired: Boolean? = null

    @SerializedName("is_calendar")
    @Expose
    var isCalendar: Boolean? = null

    /**
     * A local Long with default 0, carried over from the item during conversion.
     */
    var createdMs: Long = 0

    @SerializedName("days")
    @Expose
    var days: RealmList<Day>? = null

    @SerializedName("layouts")
    @Expose
    var layouts: RealmList<LayoutResponse>? = null

    /**
     * Copies the shared fields; a costPerDay that is not a number becomes null.
     */
    constructor(item: AvailableReservationsItem) : this() {
        // Plain field-by-field assignment after the no-arg constructor has run, so any field not
        // assigned here keeps its null or 0 default.
        id = item.id
        propertyId = item.propertyId
        name = item.name
        description = item.description
        amenityImg = item.amenityImg
        maxCapacity = item.maxCapacity
        openingTime = item.openingTime
        closingTime = item.closingTime
        maxTimeReservationType = item.maxTimeReservationType
        maxTimeAllowed = item.maxTimeAllowed
        minTimeAllowed = item.minTimeAllowed
        // The item's non-null Boolean flags widen to Boolean? here, so a converted object never
        // holds null in them.
        isReservationPaymentRequired = item.isReservationPaymentRequired
        isReservationPaymentOn = item.isReservationPaymentOn
        created = item.created
        isDeleted = item.isDeleted
        v = item.v
        status = item.status
        // The list fields take the item's RealmList references as they are, so the two objects
        // point at the same list instances.
        holidays = item.holidays
        rangePrice = item.rangePrice
        bookingType = item.bookingType
        // A null or non-numeric value gives null, and "40" gives 40.0.
        costPerDay = item.costPerDay?.toDoubleOrNull()
        costPerHour = item.costPerHour
        hasDisclaimer = item.hasDisclaimer
        disclaimer = item.disclaimer
        disclaimerPdfPath = item.disclaimerPdfPath
        surchargePriceNonResident = item.surchargePriceNonResident
        additionalFlatPrice = item.additionalFlatPrice
        amenityType = item.amenityType
        // indexInList and createdMs are copied too, though neither comes from the server.
        indexInList = item.indexInList
        checkinTime = item.checkinTime
        checkoutTime = item.checkoutTime
        isFulldayBooking = item.isFulldayBooking
        customBookingQuestions = item.customBookingQuestions
        addonAmenityAvailable = item.addonAmenityAvailable
        isCalendar = item.isCalendar
        createdMs = item.createdMs
        days = item.days
        layouts = item.layouts
    }
}
