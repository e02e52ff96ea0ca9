/*
 * Gson target for a unit list, whose JSON key "results" fills result.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class UnitsListResponse {
        @Expose
        @SerializedName("count")
        var count : Int? = null

        @Expose
        @SerializedName("results")
        var result : ArrayList<UnitModel>? = null

        /**
         * Has no Gson annotations, so a Gson set to handle only exposed fields skips it.
         */
        var errorMessage: String? = null
    }
