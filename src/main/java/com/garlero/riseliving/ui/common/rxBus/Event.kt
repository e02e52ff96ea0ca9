/*
 * A mutable message object for the app's event bus, with one builder method per event type. Each
 * builder writes one of the companion string constants into `event`, sets any payload field it
 * needs on this same instance, and returns `this`. This lets a caller write, for example,
 * `Event().getBeaconsEvent(list)` and pass the result straight on. Builders never clear fields
 * that earlier calls set. If one instance is reused, `getOpenDoorEvent(2)` after
 * `getBeaconsEvent(list)` leaves `beacons` set to `list` while `event` becomes the open-door key.
 * Use a fresh instance for each event.
 */
package com.garlero.riseliving.ui.common.rxBus

import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon

import org.altbeacon.beacon.Beacon

class Event {
    /**
     * Only getOpenDoorEvent sets position. No builder here sets doorCount or errorMessage, so they
     * stay null unless assigned directly.
     */
    var position: Int? = null
    var event: String? = null
    var doorCount: Int? = null
    var errorMessage: String? = null
    /**
     * Only getBeaconsEvent sets this, and only getActiveBeacons sets activeBeacon. Each stores the
     * caller's list reference as is, so a null passes through unchanged.
     */
    var beacons: List<Beacon>? = null
    var activeBeacon: ArrayList<ActiveBeacon>? = null


  fun getBluetoothOffEvent(): Event {
        this.event = EVENT_BLUETOOTH_OFF
        return this
    }
    fun getBluetoothOnEvent(): Event {
        this.event = EVENT_BLUETOOTH_ON
        return this
    }
    fun getGPSLocationOffEvent(): Event {
        this.event = EVENT_GPS_LOCATION_OFF
        return this
    }
    fun getGPSLocationOnEvent(): Event {
        this.event = EVENT_GPS_LOCATION_ON
        return this
    }

    fun getLocationPermissionEvent(): Event {
        this.event = EVENT_LOCATION_PERMISSION
        return this
    }
    /**
     * If beacons is null, the event is still marked EVENT_BEACONS, and the null payload is stored
     * with it.
     */
    fun getBeaconsEvent(beacons: List<Beacon>?): Event {
        this.event = EVENT_BEACONS
        this.beacons = beacons
        return this
    }

    /**
     * Position is nullable. A null index still produces an EVENT_OPEN_DOOR_API event, so anything
     * reading it has to handle null.
     */
    fun getOpenDoorEvent(position: Int?): Event {
        this.event = EVENT_OPEN_DOOR_API
        this.position = position
        return this
    }

    fun getLocationPermissionGrantedEvent(): Event {
        this.event = EVENT_LOCATION_PERMISSION_GRANTED
        return this
    }

    fun getResidentContactLoaded(): Event {
        this.event = EVENT_RESIDENT_CONTACT_LOADED
        return this
    }

    fun getStaffContactLoaded(): Event {
        this.event = EVENT_STAFF_CONTACT_LOADED
        return this
    }

    fun getWoStaffContactLoaded(): Event {
        this.event = EVENT_WO_STAFF_CONTACT_LOADED
        return this
    }

    fun getAssignmentGroupsLoaded(): Event {
        this.event = EVENT_ASSIGNMENT_GROUPS_LOADED
        return this
    }

    fun getPackageSubmittedEvent(): Event {
        this.event = EVENT_PACKAGE_SUBMITTED
        return this
    }

    /**
     * The same ArrayList object is kept, not a copy, so later changes the caller makes to that
     * list are visible through this event.
     */
    fun getActiveBeacons(activeBeacon: ArrayList<ActiveBeacon>?): Event {
        this.event = EVENT_ACTIVE_BEACONS
        this.activeBeacon = activeBeacon
        return this
    }

    fun getVingCardRevokeEvent(): Event {
        this.event = EVENT_VING_CARD_END_POINT_DELETE
        return this
    }

    fun getSchlageCredentialsRevokeEvent(): Event {
        this.event = EVENT_SCHLAGE_CREDENTIALS_DELETE
        return this
    }

    fun getVirtualCardAccessPermissionSuccessEvent(): Event {
        this.event = EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED
        return this
    }

    fun getAppUpgradeNextTimeClicked(): Event {
        this.event = EVENT_APP_UPDATE_NEXT_TIME_CLICKED
        return this
    }

    fun getAppUpgradeClick(): Event {
        this.event = EVENT_APP_UPDATE_UPGRADE_CLICKED
        return this
    }

    fun getAppForceUpgradeClick(): Event {
        this.event = EVENT_APP_UPDATE_FORCE_UPGRADE_CLICKED
        return this
    }

    /**
     * The values are exact strings, and their case is mixed: some are lowercase and some
     * uppercase. Compare against these constants rather than retyped literals, because a case
     * mismatch would not match.
     */
    companion object{
        const val EVENT_BLUETOOTH_OFF = "event_bluetooth_off"
        const val EVENT_BLUETOOTH_ON = "event_bluetooth_on"
        const val EVENT_GPS_LOCATION_OFF = "event_gps_location_off"
        const val EVENT_GPS_LOCATION_ON = "event_gps_location_on"
        const val EVENT_LOCATION_PERMISSION = "EVENT_LOCATION_PERMISSION"
        const val EVENT_BEACONS = "event_beacons"
        const val EVENT_OPEN_DOOR_API = "event_open_door_api"
        const val EVENT_LOCATION_PERMISSION_GRANTED = "location_permission_granted"
        const val EVENT_RESIDENT_CONTACT_LOADED = "resident_contact_loaded"
        const val EVENT_STAFF_CONTACT_LOADED = "staff_contact_loaded"
        const val EVENT_STAFF_RESIDENT_CONTACT_LOADED = "staff_resident_contact_loaded"
        const val EVENT_WO_STAFF_CONTACT_LOADED = "wo_staff_contact_loaded"
        const val EVENT_ASSIGNMENT_GROUPS_LOADED = "EVENT_ASSIGNMENT_GROUPS_LOADED"
        const val EVENT_PACKAGE_SUBMITTED = "event_package_submitted"
        const val EVENT_ACTIVE_BEACONS = "event_active_beacons"
        const val EVENT_VING_CARD_END_POINT_DELETE = "EVENT_VING_CARD_END_POINT_DELETE"
        const val EVENT_SCHLAGE_CREDENTIALS_DELETE = "EVENT_SCHLAGE_CREDENTIALS_DELETE"
        const val EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED = "EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED"
        const val EVENT_APP_UPDATE_NEXT_TIME_CLICKED = "EVENT_APP_UPDATE_NEXT_TIME_CLICKED"
        const val EVENT_APP_UPDATE_UPGRADE_CLICKED = "EVENT_APP_UPDATE_UPGRADE_CLICKED"
        const val EVENT_APP_UPDATE_FORCE_UPGRADE_CLICKED = "EVENT_APP_UPDATE_FORCE_UPGRADE_CLICKED"
    }
}
