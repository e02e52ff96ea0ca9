/*
 * Gson model of the offers reply, with the LeaseOffers list nested in renewalData; every field is
 * nullable, so a key the server leaves out stays null.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The renewal offers of the resident's lease. When hasSelectedLease is true the resident has
 * already chosen an offer and renewalList holds that one first. msg comes without a list when the
 * resident may not renew. errorCode and errorMessage are set by the app on failure.
 */
class RenewalOfferListResponse {

    @Expose
    @SerializedName("renewalData")
    var renewalData: RenewalData? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    var errorCode: String? = null

    var errorMessage: String? = null

    /**
     * Both fields are nullable: an absent hasSelectedLease is null, not false, so a check has to
     * compare it with true.
     */
    class RenewalData {
        @Expose
        @SerializedName("hasSelectedLease")
        var hasSelectedLease: Boolean? = null

        @Expose
        @SerializedName("renewalList")
        var renewalList: ArrayList<LeaseOffers>? = null
    }
}
