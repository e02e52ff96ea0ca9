/*
 * Response carrying a message and, nested under "data", a locale value; both are nullable when
 * their keys are missing.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeLanguageResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: LocaleData? = null

    class LocaleData {

        @SerializedName("locale")
        @Expose
        var locale: String? = null
    }
}
