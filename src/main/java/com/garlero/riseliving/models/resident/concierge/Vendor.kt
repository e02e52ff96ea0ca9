/*
 * Realm-stored vendor profile keyed by _id. It holds branding, contact and social links, address,
 * weekly hours, reviews and carousel media. Orders, products and reservations embed it, so nested
 * copies with the same _id collapse into one stored row when saved with copyToRealmOrUpdate.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * showLoading marks the placeholder item shown while the next page loads; it is never sent by the
 * server.
 */
open class Vendor : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("logo_url")
    @Expose
    var logoUrl: String? = null

    /**
     * The carousel reuses Media, the same type products and services use for their images.
     */
    @SerializedName("profile_carousel_images")
    @Expose
    var profileCarouselImages: RealmList<Media>? = null

    @SerializedName("about_default")
    @Expose
    var aboutDefault: String? = null

    @SerializedName("advertisement_url_default")
    @Expose
    var advertisementUrlDefault: String? = null

    /**
     * This is text to display, not a flag.
     */
    @SerializedName("show_deal_text")
    @Expose
    var showDealText: String? = null

    @SerializedName("phone_number")
    @Expose
    var phoneNumber: String? = null

    @SerializedName("emergency_contact")
    @Expose
    var emergencyContact: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("website")
    @Expose
    var website: String? = null

    @SerializedName("facebook_link")
    @Expose
    var facebookLink: String? = null

    @SerializedName("insta_link")
    @Expose
    var instaLink: String? = null

    @SerializedName("twitter_link")
    @Expose
    var twitterLink: String? = null

    @SerializedName("street")
    @Expose
    var street: String? = null

    @SerializedName("city")
    @Expose
    var city: String? = null

    @SerializedName("state")
    @Expose
    var state: String? = null

    /**
     * pin is a string, so leading zeros survive.
     */
    @SerializedName("pin")
    @Expose
    var pin: String? = null

    @SerializedName("business_hours")
    @Expose
    var businessHours: RealmList<BusinessHour>? = null

    /**
     * This flag is boxed, so it is null when absent, and it is set apart from whether
     * businessHours has entries.
     */
    @SerializedName("display_business_hours")
    @Expose
    var displayBusinessHours: Boolean? = null

    /**
     * Reviews are nested VendorReview rows with no primary key, so re-saving a vendor can add
     * duplicate review rows.
     */
    @SerializedName("reviews")
    @Expose
    var reviews: RealmList<VendorReview>? = null

    var showLoading: Boolean = false
}
