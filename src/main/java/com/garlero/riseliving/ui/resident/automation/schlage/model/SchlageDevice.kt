/*
 * Realm model for a lock that is built either from a nearby platinum device or from a server
 * device result. Realm persists only id, deviceId, isUnitMapped and isCommonDoor. The @Ignore
 * fields hold list-header flags, loading and unlock state, and the live device handle, so they are
 * lost when the object is reloaded from Realm. Equality and hashing are based on deviceId alone.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.allegion.accesssdk.actions.AlPlatinumDevice
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class SchlageDevice() : RealmObject() {

    @PrimaryKey
    var id: String? = null

    var deviceId: String? = null

    var isUnitMapped: Boolean = false

    @Ignore
    var showLoading: Boolean = false

    @Ignore
    var isNearbyDoorHeader: Boolean = false

    @Ignore
    var isOnlineSectionHeader: Boolean = false

    //indicates that the device is common device not mapped to unit
    var isCommonDoor: Boolean = false

    /**
     * On the nearby-device path, id is set to empty, the lock flag is forced to true, and the
     * platinum device handle is kept on the object.
     */
    constructor(deviceId: String, alPlatinumDevice: AlPlatinumDevice) : this() {
        this.id = ""
        this.macAddress = alPlatinumDevice.currentDevice.uuid
        this.name = alPlatinumDevice.currentDevice.name
        this.deviceId = deviceId
        this.isLock = true
        this.platinumDevice = alPlatinumDevice
        this.isUnlockInProgress = false
    }

    // this constructor is used for devices fetched from server
    constructor(isUnitMapped: Boolean = false, deviceResult: DeviceResult) : this() {
        this.id = deviceResult.id
        this.macAddress = deviceResult.macAddr
        this.name = deviceResult.name
        this.deviceId = deviceResult.deviceId
        this.isLock = deviceResult.isLock()
        this.isUnitMapped = isUnitMapped
        // On the server path, a device is a common door exactly when it is not unit mapped, so
        // these two flags always hold opposite values here.
        this.isCommonDoor = !isUnitMapped
        this.isUnlockInProgress = false
    }

    // devices match when this device id contains the other's, ignoring case
    override fun equals(other: Any?): Boolean {
        if (other == null || deviceId == null) {
            return false
        }
        val device = other as SchlageDevice
        // The match is a case-insensitive substring test, so a device with id "ABC123" equals one
        // with id "abc", but the reverse comparison returns false.
        return this.deviceId?.contains(device.deviceId ?: "", true) ?: false
    }

    override fun hashCode(): Int {
        return deviceId?.let { 21 + it.hashCode() } ?: 3
    }

    @Ignore
    var macAddress: String? = null

    @Ignore
    var name: String? = null

    @Ignore
    var isLock: Boolean? = null

    @Ignore
    var platinumDevice: AlPlatinumDevice? = null

    @Ignore
    var isUnlockInProgress: Boolean = false
}
