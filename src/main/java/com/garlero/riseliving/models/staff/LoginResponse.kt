/*
 * Holds the login reply. Code, user, property and device data are nullable and stay null when
 * absent, beside a store link and a message.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData

class LoginResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("user")
    @Expose
    var userData: UsersData? = null

    @SerializedName("property")
    @Expose
    var propertyData: PropertyData? = null

    @SerializedName("device")
    @Expose
    var deviceData: DeviceData? = null

    @SerializedName("play_store_url")
    @Expose
    var playStoreUrl: String = ""

    var uuid: String = ""

    inner class DeviceData {
        @SerializedName("endpoint_id")
        @Expose
        var endpointId: String? = null

        @SerializedName("app_type")
        @Expose
        val appType: String = ""

    }

    @SerializedName("message")
    @Expose
    var message: String = ""

}
