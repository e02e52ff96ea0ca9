/*
 * Carries device details sent with a login, serialized under snake_case keys. Each property's
 * generated setter is renamed on the JVM, which frees the plain setX names for the explicit
 * functions below; both ways write the same backing field.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The device a login is made from. The JVM setters are renamed so that setDeviceToken() and the
 * other set functions can also be declared for callers that use them.
 */
class DeviceInfo {

    @SerializedName("device_token")
    @Expose
    @set:JvmName("deviceTokenValue")
    var deviceToken: String? = null

    @SerializedName("model")
    @Expose
    @set:JvmName("modelValue")
    var model: String? = null

    @SerializedName("platform")
    @Expose
    @set:JvmName("platformValue")
    var platform: String? = null

    @SerializedName("uuid")
    @Expose
    @set:JvmName("uuidValue")
    var uuid: String? = null

    /**
     * A Boolean? so an unset value stays null; with Gson's default settings a null field is left
     * out of the JSON.
     */
    @SerializedName("location_sharing_enabled")
    @Expose
    @set:JvmName("locationSharingEnabledValue")
    var locationSharingEnabled: Boolean? = null

    @SerializedName("endpoint_id")
    @Expose
    @set:JvmName("endPointIdValue")
    var endPointId: String? = null

    /**
     * The same effect as assigning the property. Java callers see this as setDeviceToken and the
     * property's own setter as deviceTokenValue.
     */
    fun setDeviceToken(deviceToken: String?) {
        this.deviceToken = deviceToken
    }

    fun setModel(model: String?) {
        this.model = model
    }

    fun setPlatform(platform: String?) {
        this.platform = platform
    }

    fun setUuid(uuid: String?) {
        this.uuid = uuid
    }

    fun setLocationSharingEnabled(locationSharingEnabled: Boolean?) {
        this.locationSharingEnabled = locationSharingEnabled
    }

    fun setEndPointId(endPointId: String?) {
        this.endPointId = endPointId
    }

}
