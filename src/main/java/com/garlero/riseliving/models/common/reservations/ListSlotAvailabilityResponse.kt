/*
 * Wraps the "data" array of slots as a RealmList of SlotDetail objects, with an unannotated error
 * message beside it.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

open class ListSlotAvailabilityResponse {

    @Expose
    @SerializedName("data")
    var slotsList: RealmList<SlotDetail>? = null

    var errorMessage: String? = null
}
