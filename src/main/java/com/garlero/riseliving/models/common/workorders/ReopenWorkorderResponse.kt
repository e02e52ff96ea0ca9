/*
 * Reply to a reopen request: a numeric code, a message and the emailsent value, which is read as a
 * string.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReopenWorkorderResponse {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("emailsent")
    @Expose
    var emailsent: String = ""

}
