/*
 * Carries an activity check for a user, bundling identity, app version, token and a nested device
 * description into one Gson-serialized body. Every property is non-null with an empty default, so
 * each key is sent even when unset.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IsActiveRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String = ""

    @SerializedName("staff_roles_id")
    @Expose
    var staffRolesId: String = ""

    /**
     * Declared val, so callers cannot assign it and it goes out with its initializer value.
     */
    @SerializedName("resident_roles_id")
    @Expose
    val residentRolesId: String = ""

    @SerializedName("user_id")
    @Expose
    var userId: String = ""

    @SerializedName("version")
    @Expose
    var version: String = ""

    @SerializedName("token")
    @Expose
    var token: String = ""

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo = DeviceInfo()

    inner class DeviceInfo {
        @SerializedName("device_token")
        @Expose
        var deviceToken: String = ""

        @SerializedName("uuid")
        @Expose
        var uuid: String = ""

        @SerializedName("model")
        @Expose
        var model: String = ""

        @SerializedName("platform")
        @Expose
        var platform: String = ""
    }
}
