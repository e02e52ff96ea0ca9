/*
 * Request body for booking a service slot: property, user, unit, creator, start and end times as
 * strings, and the cost. Each field is null until it is set, either through property syntax or
 * through the matching setX function, and both routes write the same backing field.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Callers use both property syntax and Java-style setters, so each property's own setter is
 * renamed on the JVM and a setX function is provided beside it.
 */
class CreateReservationForConciergeServiceRequest {
    @SerializedName("property_id")
    @Expose
    var propertId: String? = null
        /**
         * Without this rename, the JVM setter setPropertId(String) would clash with the explicit
         * setPropertId function below and the class would not compile. The same holds for every
         * assignX rename here.
         */
        @JvmName("assignPropertId") set

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null
        @JvmName("assignUsersId") set

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null
        @JvmName("assignUnitsId") set

    @SerializedName("created_by")
    @Expose
    var createdBy: String? = null
        @JvmName("assignCreatedBy") set

    @SerializedName("time_from")
    @Expose
    var timeFrom: String? = null
        @JvmName("assignTimeFrom") set

    @SerializedName("time_to")
    @Expose
    var timeTo: String? = null
        @JvmName("assignTimeTo") set

    /**
     * Gson reads and writes the backing fields directly, so the renamed setters leave the JSON
     * keys unchanged.
     */
    @SerializedName("cost")
    @Expose
    var cost: Double? = null
        @JvmName("assignCost") set

    fun setPropertId(value: String?) {
        propertId = value
    }

    fun setUsersId(value: String?) {
        usersId = value
    }

    fun setUnitsId(value: String?) {
        unitsId = value
    }

    fun setCreatedBy(value: String?) {
        createdBy = value
    }

    fun setTimeFrom(value: String?) {
        timeFrom = value
    }

    fun setTimeTo(value: String?) {
        timeTo = value
    }

    fun setCost(value: Double?) {
        cost = value
    }
}
