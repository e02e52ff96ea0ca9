/*
 * Gson target for the reply to saving notification settings; message and notification stay empty
 * strings when the JSON lacks those keys.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SaveNotificationsSettingsResponse {

    @Expose
    @SerializedName("code")
    var code: Int? = null

    @Expose
    @SerializedName("message")
    var message: String = ""

    @Expose
    @SerializedName("notification")
    var notification: String = ""
}
