/*
 * Realm-stored bookable service keyed by _id, nested in VendorServiceReservation and listed by
 * ServiceListResponse. It carries its pricing fields, slot length limits, disclaimer, timezone,
 * media, weekly hours and date overrides. Most fields are boxed and null when absent.
 * displayTimeInHours and showLoading are the exceptions.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A bookable vendor service. priceType is "FLAT_FEE", "PRICE_PER_HOUR" or "PRICE_PER_DAY"; times
 * are in minutes.
 */
open class VendorService : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    /**
     * priceType is a free string; any value is accepted here. It decides which of the cost fields
     * below applies.
     */
    @SerializedName("price_type")
    @Expose
    var priceType: String? = null

    @SerializedName("cost_per_hour")
    @Expose
    var costPerHour: Double? = null

    @SerializedName("cost_per_day")
    @Expose
    var costPerDay: Double? = null

    /**
     * additionalFlatPrice is kept apart from the hourly and daily rates; this class adds nothing
     * together.
     */
    @SerializedName("additional_flat_price")
    @Expose
    var additionalFlatPrice: Double? = null

    @SerializedName("is_fixed_sales_tax")
    @Expose
    var isFixedSalesTax: Boolean? = null

    /**
     * The minimum, maximum and increment are boxed and unchecked, so this class enforces no
     * relation among them.
     */
    @SerializedName("min_time_allowed")
    @Expose
    var minTimeAllowed: Int? = null

    @SerializedName("max_time_allowed")
    @Expose
    var maxTimeAllowed: Int? = null

    @SerializedName("time_slot_increment")
    @Expose
    var timeSlotIncrement: Int? = null

    /**
     * This is a primitive defaulting to false, so a reply without display_time_in_hours reads as
     * false, not null.
     */
    @SerializedName("display_time_in_hours")
    @Expose
    var displayTimeInHours: Boolean = false

    @SerializedName("is_disabled")
    @Expose
    var isDisabled: Boolean? = null

    /**
     * hasDisclaimer is a separate flag from the server; the text and file path below can each be
     * null independently of it.
     */
    @SerializedName("has_disclaimer")
    @Expose
    var hasDisclaimer: Boolean? = null

    @SerializedName("disclaimer")
    @Expose
    var disclaimer: String? = null

    @SerializedName("disclaimer_file_path")
    @Expose
    var disclaimerFilePath: String? = null

    @SerializedName("timezone")
    @Expose
    var timezone: Timezone? = null

    @SerializedName("media")
    @Expose
    var media: RealmList<Media>? = null

    @SerializedName("business_hours")
    @Expose
    var businessHours: RealmList<BusinessHour>? = null

    /**
     * These date overrides sit beside the weekly businessHours; the two lists are not merged here.
     */
    @SerializedName("business_specific_dates")
    @Expose
    var businessSpecificDates: RealmList<BusinessSpecificDate>? = null

    var showLoading: Boolean = false
}
