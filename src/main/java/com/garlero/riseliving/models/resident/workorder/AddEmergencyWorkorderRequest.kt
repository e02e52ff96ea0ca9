/*
 * Builds the body of an emergency work order from the user, property, session token, name,
 * category slug, unit, suite and message. Each renamed setter and its matching setX function write
 * the same field, so either style of call stores one value. suiteId and message are private, so
 * setSuiteId and setMessage are the only way to set them.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Callers set fields both as properties and through Java-style setters, so the shared setters are
 * renamed on the JVM and setX functions are provided beside them. catSlug is "ewo" for emergency
 * work orders.
 */
class AddEmergencyWorkorderRequest {
    @SerializedName("users_id")
    @Expose
    var usersId: String? = null
        @JvmName("assignUsersId") set

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null
        @JvmName("assignPropertyId") set

    @SerializedName("token")
    @Expose
    var token: String? = null
        @JvmName("assignToken") set

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null
        @JvmName("assignFirstname") set

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null
        @JvmName("assignLastname") set

    /**
     * catSlug and unitsId keep their default setters: Kotlin code sets them as properties, and on
     * the JVM they appear as setCatSlug and setUnitsId.
     */
    @SerializedName("cat_slug")
    @Expose
    var catSlug: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("suite_id")
    @Expose
    private var suiteId: String? = null

    @SerializedName("message")
    @Expose
    private var message: String? = null

    fun setUsersId(value: String?) {
        usersId = value
    }

    fun setPropertyId(value: String?) {
        propertyId = value
    }

    fun setToken(value: String?) {
        token = value
    }

    fun setFirstname(value: String?) {
        firstname = value
    }

    fun setLastname(value: String?) {
        lastname = value
    }

    fun setSuiteId(value: String?) {
        suiteId = value
    }

    fun setMessage(value: String?) {
        message = value
    }
}
