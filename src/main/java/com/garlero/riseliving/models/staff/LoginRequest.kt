/*
 * Carries the login body, holding the credentials, app version, app type and bundle identifier,
 * plus the DeviceInfo model from the common package.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DeviceInfo

class LoginRequest {
    @SerializedName("email")
    @Expose
    var email: String = ""

    @SerializedName("password")
    @Expose
    var password: String = ""

    @SerializedName("version")
    @Expose
    var version: String = ""

    @SerializedName("app_type")
    @Expose
    var appType: String = ""

    @SerializedName("bundle_identifier")
    @Expose
    var bundleIdentifier: String =""

    /**
     * Defaults to true, so the key is sent as true unless a caller clears it.
     */
    @SerializedName("shouldUseDefaultExpiration")
    @Expose
    var shouldUseDefaultExpiration: Boolean = true

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo = DeviceInfo()
}
