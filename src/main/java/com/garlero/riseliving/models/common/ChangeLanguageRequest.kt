/*
 * Request body holding only the locale; the field is private, so setLocale is the only way code
 * can set it.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChangeLanguageRequest {

    @SerializedName("locale")
    @Expose
    private var locale: String? = null

    fun setLocale(locale: String?) {
        this.locale = locale
    }

}
