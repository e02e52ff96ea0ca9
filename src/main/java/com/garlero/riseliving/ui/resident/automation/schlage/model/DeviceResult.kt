/*
 * Gson model of one Schlage device, as listed in the results of a device reply.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class DeviceResult {

    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("device_id")
    @Expose
    var deviceId: String? = null

    @SerializedName("mac_addr")
    @Expose
    var macAddr: String? = null

    @SerializedName("is_lock")
    @Expose
    private var lock: Boolean? = null

    /**
     * Read-only access to is_lock, which is null when the reply has no such key.
     */
    fun isLock(): Boolean? = lock
}
