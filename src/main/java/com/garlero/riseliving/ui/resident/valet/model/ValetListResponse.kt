/*
 * Gson fills the request list from the "data" key, and a response without that key leaves data
 * null, which getData returns as is.
 */
package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The resident's valet requests, newest first. errorMessage is set by the app on failure; data and
 * errorMessage are read both as properties and through getData/setErrorMessage, so the property
 * accessors are renamed on the JVM.
 */
class ValetListResponse {

    @Expose
    @SerializedName("data")
    var data: ArrayList<ValetItem>? = null
        @JvmName("dataValue") get

    var errorMessage: String? = null
        @JvmName("assignErrorMessage") set

    fun getData(): ArrayList<ValetItem>? = data

    fun setErrorMessage(value: String?) {
        errorMessage = value
    }
}
