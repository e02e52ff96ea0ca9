/*
 * Holds the create-news reply. Keys absent from the JSON leave code at 0 and the strings empty.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateNewsResponse {
    @SerializedName("code")
    @Expose
    var code: Int = 0

    @SerializedName("notification")
    @Expose
    var notification: String = ""

    @SerializedName("message")
    @Expose
    var message: String = ""

}
