/*
 * Gson model of a Schlage device list reply: data.results holds the DeviceResult entries and count
 * their number. schlageDeviceList and doorType carry no annotations.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

open class SchlageDeviceResponse {

    @SerializedName("data")
    @Expose
    var data: SchlageDeviceData? = null

    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    /**
     * Filled by the app from data.device, not by the server.
     */
    var schlageDeviceList: ArrayList<SchlageDevice>? = null

    var doorType: Int? = null

    inner class SchlageDeviceData {
        @SerializedName("results")
        @Expose
        var device: ArrayList<DeviceResult>? = null

        @SerializedName("count")
        @Expose
        var count: Int? = null
    }
}
