/*
 * Holds one lease renewal offer as a Realm-stored object that Gson fills from JSON and that is
 * keyed by termId. It also adds computed label strings for display. Amounts such as rent, special
 * and the totals arrive as preformatted strings, except total, which is a Double.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.utils.Utils
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LeaseOffers : RealmObject() {

    /**
     * Each label getter builds its text on every read, using ResourceProvider's context and
     * Utils.getStringLabelWithColon. It yields an empty string when no context is available. None
     * of these getters has a backing field, so none of them is stored with the object.
     */
    val rentText: String
        get() = ResourceProvider.getContext()?.let {
            Utils.getStringLabelWithColon(it, R.string.rent_text)
        } ?: ""

    val specialText: String
        get() = ResourceProvider.getContext()?.let {
            Utils.getStringLabelWithColon(it, R.string.special_text)
        } ?: ""

    val otherChargesText: String
        get() = ResourceProvider.getContext()?.let {
            Utils.getStringLabelWithColon(it, R.string.other_charges_text)
        } ?: ""

    val addonsText: String
        get() = ResourceProvider.getContext()?.let {
            Utils.getStringLabelWithColon(it, R.string.addons_text)
        } ?: ""

    val monthlyTotalText: String
        get() = ResourceProvider.getContext()?.let {
            Utils.getStringLabelWithColon(it, R.string.monthly_total_text)
        } ?: ""

    @Expose
    @SerializedName("addonsTotalWithCurrency")
    var addonsTotalWithCurrency: String? = null

    @Expose
    @SerializedName("fromDate")
    var fromDate: String? = null

    @Expose
    @SerializedName("maxTerm")
    var maxTerm: String? = null

    @Expose
    @SerializedName("minTerm")
    var minTerm: String? = null

    @Expose
    @SerializedName("other")
    var other: String? = null

    @Expose
    @SerializedName("rent")
    var rent: String? = null

    @Expose
    @SerializedName("special")
    var special: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    /**
     * termId is the primary key, so Realm keeps one row per term, and the repository's
     * getRenewalOfferDetails looks offers up by this field.
     */
    @PrimaryKey
    @Expose
    @SerializedName("termId")
    var termId: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("toDate")
    var toDate: String? = null

    @Expose
    @SerializedName("total")
    var total: Double? = null

    @Expose
    @SerializedName("totalWithCurrency")
    var totalWithCurrency: String? = null

}
