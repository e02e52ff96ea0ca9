/*
 * Reads a valet request's details: a result code and message, then service_data with the request's
 * message, number, signed state and canceller. errorMessage has no @SerializedName or @Expose and
 * is filled in by the app; both the renamed assignErrorMessage setter and setErrorMessage write
 * it.
 */
package com.garlero.riseliving.models.resident.valet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * errorMessage is set by the app on failure, through setErrorMessage. CancelledBy is also used by
 * the staff valet details.
 */
class ResidentValetDetailsResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("service_data")
    @Expose
    var serviceData: ServiceData? = null

    var errorMessage: String? = null
        @JvmName("assignErrorMessage") set

    /**
     * Stores the value in the same field that the assignErrorMessage setter writes.
     */
    fun setErrorMessage(value: String?) {
        errorMessage = value
    }

    /** The request as the details screen shows it: its message, number and state. */
    class ServiceData {
        @SerializedName("message")
        @Expose
        var message: String? = null

        @SerializedName("service_number")
        @Expose
        var serviceNumber: String? = null

        /**
         * Nullable, so a reply without is_signed leaves null, which is distinct from false.
         */
        @SerializedName("is_signed")
        @Expose
        var isSigned: Boolean? = null

        /**
         * Null when cancelled_by is absent from the JSON or is null there.
         */
        @SerializedName("cancelled_by")
        @Expose
        var cancelledBy: CancelledBy? = null
    }

    /**
     * Names whoever is in cancelled_by by id and by first and last name.
     */
    class CancelledBy {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null
    }
}
