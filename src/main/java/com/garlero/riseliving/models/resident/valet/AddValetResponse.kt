/*
 * Holds the code and message the valet server returns after a request for a car, plus an
 * errorMessage the app fills in.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * errorMessage is set by the app on failure; it is written both as a property and through
 * setErrorMessage, so the property setter is renamed on the JVM.
 */
class AddValetResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
        @JvmName("assignErrorMessage") set

    /**
     * Java-style callers use this setter; Kotlin assignment reaches the same field through
     * assignErrorMessage.
     */
    fun setErrorMessage(value: String?) {
        errorMessage = value
    }
}
