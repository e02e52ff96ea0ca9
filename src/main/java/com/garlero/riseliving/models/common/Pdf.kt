/*
 * Realm model pairing a PDF url with its pdf_title, mapped from JSON by Gson; it has no primary
 * key.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class Pdf : RealmObject() {

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("pdf_title")
    @Expose
    var pdfTitle: String? = null

}
