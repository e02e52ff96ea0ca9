/*
 * Builds the JSON body for the approval action; Gson reads the fields directly, so the renamed
 * setters do not change the keys sent. Kotlin code assigns through the renamed setters and Java
 * code through the set functions, and both write the same field.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Approves or declines a work order that is waiting for approval; woDeclineReason goes with a
 * decline. The JVM setters are renamed so that setPropertyId() and the other set functions can
 * also be declared for callers that use them.
 */
class ApprovalActionRequest {

    @SerializedName("property_id")
    @Expose
    @set:JvmName("propertyIdValue")
    var propertyId: String? = null

    @SerializedName("user_id")
    @Expose
    @set:JvmName("userIdValue")
    var userId: String? = null

    @SerializedName("service_id")
    @Expose
    @set:JvmName("serviceIdValue")
    var serviceId: String? = null

    /**
     * Nullable, so an unset approved is sent, under Gson's default settings, as no key at all,
     * which is neither true nor false.
     */
    @SerializedName("approved")
    @Expose
    @set:JvmName("approvedValue")
    var approved: Boolean? = null

    @SerializedName("wo_decline_reason")
    @Expose
    @set:JvmName("woDeclineReasonValue")
    var woDeclineReason: String? = null

    /**
     * Assigns through the property, which calls propertyIdValue, so there is no recursion; the
     * other set functions work the same way.
     */
    fun setPropertyId(propertyId: String?) {
        this.propertyId = propertyId
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun setServiceId(serviceId: String?) {
        this.serviceId = serviceId
    }

    fun setApproved(approved: Boolean?) {
        this.approved = approved
    }

    fun setWoDeclineReason(woDeclineReason: String?) {
        this.woDeclineReason = woDeclineReason
    }

}
