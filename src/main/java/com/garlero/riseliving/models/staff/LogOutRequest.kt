/*
 * Carries a logout body with the user id, an optional app type left out while null, and nested
 * device identifiers.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogOutRequest {
    @SerializedName("user_id")
    @Expose
    var userId: String = ""

    @SerializedName("app_type")
    @Expose
    var appType: String? = null

    @SerializedName("device_info")
    @Expose
    var deviceInfo: DeviceInfo = DeviceInfo()

    /**
     * As an inner class, every DeviceInfo is bound to an enclosing LogOutRequest instance.
     */
    inner class DeviceInfo {
        @SerializedName("uuid")
        @Expose
        var uuid: String = ""

        @SerializedName("endpoint_id")
        @Expose
        var endPointId: String = ""
    }
}
