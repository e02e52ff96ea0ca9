/*
 * Country list reply, where each Country carries a server id, a display name and a code.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCountriesResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<Country>? = null

    inner class Country {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * A String, unlike the outer Int code, so the two "code" keys of this reply differ in
         * type.
         */
        @SerializedName("code")
        @Expose
        var code: String? = null
    }
}
