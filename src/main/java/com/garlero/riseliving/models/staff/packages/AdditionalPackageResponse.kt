/*
 * One page of additional packages: the message, item list and list count from the reply, plus an
 * unannotated errorMessage that starts null.
 */
package com.garlero.riseliving.models.staff.packages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AdditionalPackageResponse {

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("results")
    @Expose
    var results: ArrayList<AdditionalPackageItem>? = null

    @SerializedName("list_count")
    @Expose
    var listCount: Int? = null

    var errorMessage: String? = null
}
