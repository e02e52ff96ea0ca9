/*
 * A Gson request body: every field has @Expose and @SerializedName, so it is written under its own
 * name even by a Gson that writes only exposed fields, and fields left null are left out by Gson's
 * default.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Accepts one renewal offer. rentableItems maps a section id to the ids of the add-ons picked in
 * it, for example {"parking": ["12", "14"]}; it is left out when none are picked.
 */
class LeaseSubmitRequest {

    @Expose
    @SerializedName("leaseId")
    var leaseId: String? = null

    @Expose
    @SerializedName("leaseTerm")
    var leaseTerm: String? = null

    @Expose
    @SerializedName("rentableItems")
    var rentableItems: JsonObject? = null
}
