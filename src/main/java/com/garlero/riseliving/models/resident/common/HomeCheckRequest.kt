/*
 * Request body for the home check call, holding the app version, device details, the last
 * validation time and two flags. Gson writes deviceInfo as a nested device_info object. Under
 * Gson's default settings, nullable fields left null are omitted from the JSON.
 */
package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * deviceInfo is always present, so callers fill its fields directly.
 */
class HomeCheckRequest {
    @SerializedName("version")
    @Expose
    var version: String? = null

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo = DeviceInfo()

    @SerializedName("last_validated_at")
    @Expose
    var lastValidatedAt: String? = null

    @SerializedName("using_token")
    @Expose
    var usingToken: Boolean? = null

    @SerializedName("check_for_upgrade")
    @Expose
    var checkForUpgrade: Boolean? = null

    /**
     * A nested class, not an inner one, so it has a plain no-arg constructor for Gson; each field
     * maps to one device_info key.
     */
    class DeviceInfo {
        @SerializedName("device_token")
        @Expose
        var deviceToken: String? = null

        @SerializedName("model")
        @Expose
        var model: String? = null

        @SerializedName("platform")
        @Expose
        var platform: String? = null

        @SerializedName("uuid")
        @Expose
        var uuid: String? = null

        @SerializedName("location_sharing_enabled")
        @Expose
        var locationSharingEnabled: Boolean? = null

        @SerializedName("end_point_id")
        @Expose
        var endPointId: String? = null
    }
}
