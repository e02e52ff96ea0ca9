/*
 * Reply to an item booking: a status code, a message and a Data object holding one id.
 */
package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingItemResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * The "data" object carries a single "_id" key, so Data wraps only that id.
     */
    inner class Data {
        @SerializedName("_id")
        @Expose
        var id: String? = null
    }
}
