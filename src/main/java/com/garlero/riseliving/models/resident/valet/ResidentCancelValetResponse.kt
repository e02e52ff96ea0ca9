/*
 * Holds the code and message the server returns after a cancel request.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * errorMessage is set by the app on failure, through setErrorMessage.
 */
class ResidentCancelValetResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    var errorMessage: String? = null
        @JvmName("assignErrorMessage") set

    /**
     * Writes the same field as the property setter, which is renamed assignErrorMessage so the two
     * do not clash on the JVM.
     */
    fun setErrorMessage(value: String?) {
        errorMessage = value
    }
}
