/*
 * Gson model of the add-on reply: a list of sections, each holding its own RentableItems; both
 * lists are nullable and stay null when the server leaves them out.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The add-ons offered with a lease renewal, one section per kind (for example parking), each with
 * its items. errorMessage is set by the app on failure.
 */
class RentableItemsResponse {

    @Expose
    @SerializedName("rentableData")
    var rentableData: ArrayList<RentableData>? = null

    var errorMessage: String? = null

    /**
     * One section, such as parking, with its own id and description; its items are ticked one by
     * one through RentableItems.
     */
    class RentableData {
        @Expose
        @SerializedName("id")
        var id: String? = null

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("rentableItems")
        var rentableItems: ArrayList<RentableItems>? = null
    }
}
