/*
 * Reply to a package location update. It carries only result.message, nested one level down, and
 * both stay null when absent.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PackageLocationUpdateResponse {

    @Expose
    @SerializedName("result")
    var result: Result? = null

    class Result {
        @Expose
        @SerializedName("message")
        var message: String? = null
    }
}
