/*
 * Request body that registers a device: the app type plus nested device info with its uuid, model,
 * platform and device token.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateTokenRequest{

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo = DeviceInfo()

    @SerializedName("app_type")
    @Expose
    var appType: String = ""

    /**
     * Declared as an inner class, so every DeviceInfo is tied to an enclosing request.
     */
    inner class DeviceInfo{

        @SerializedName("uuid")
        @Expose
        var uuid: String = ""

        @SerializedName("model")
        @Expose
        var model: String = ""

        /**
         * Defaults to "Android", so callers only change it when they need to.
         */
        @SerializedName("platform")
        @Expose
        var platform: String = "Android"

        @SerializedName("device_token")
        @Expose
        var deviceToken: String = ""

    }

}
