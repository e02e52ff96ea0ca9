/*
 * Holds one door as read from JSON by Gson, with its relay timings, the beacons tied to it and an
 * optional access restriction. Each nested beacon compares itself case-insensitively to another
 * and writes the result into the owning door's isCorrespondingBeaconEnabled flag.
 */
package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.utils.LocaleHelper
import io.realm.annotations.PrimaryKey

class DoorBeaconItem {

    var isHeader: Boolean = false

    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var id: String = ""

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("relay_delay")
    var relayDelay: Int = 1

    @Expose
    @SerializedName("relay_pulse")
    var relayPulse: Int = 5

    @Expose
    @SerializedName("door_open_without_beacon")
    var doorOpenWithoutBeacon: Boolean = false

    @Expose
    @SerializedName("beacons")
    var beacons: ArrayList<Beacons>? = null

    @Expose
    @SerializedName("restriction")
    var restriction: DoorRestriction? = null

    var isDoorEnabled: Boolean = true
    /**
     * Set only by Beacons.equals, so it holds the outcome of the last comparison made by any of
     * this door's beacons.
     */
    var isCorrespondingBeaconEnabled : Boolean = false

    /**
     * Declared inner so that equals can write the enclosing door's flag.
     */
    inner class Beacons {

        @Expose
        @SerializedName("_id")
        var id: String ? = null

        @Expose
        @SerializedName("name")
        var name: String ? = null

        @Expose
        @SerializedName("major")
        var major: String ? = null

        @Expose
        @SerializedName("minor")
        var minor: String ? = null

        @Expose
        @SerializedName("uuid")
        var uuid: String ? = null

        override fun equals(other: Any?): Boolean {
            // Only this side's nulls return false early; a null on the other side simply fails the
            // comparison below.
            if( other == null || other.javaClass != javaClass || uuid == null || major == null || minor == null) {
                isCorrespondingBeaconEnabled = false
                return false
            }

            val beacons = other as Beacons

            // Values are lowercased with the app locale before comparing, so uuid "AB-12" matches
            // "ab-12".
            if( uuid?.lowercase(LocaleHelper.appLocale) == beacons.uuid?.lowercase(LocaleHelper.appLocale) &&
                major?.lowercase(LocaleHelper.appLocale) == beacons.major?.lowercase(LocaleHelper.appLocale) &&
                minor?.lowercase(LocaleHelper.appLocale) == beacons.minor?.lowercase(LocaleHelper.appLocale)) {

                isCorrespondingBeaconEnabled = true
                return true
            }

            isCorrespondingBeaconEnabled = false
            return false
        }

        override fun hashCode(): Int {
            // Adds the lowercased uuid and major hashes to 21, so beacons that differ only in
            // minor still get the same hash. With uuid and major both null, the result is 21.
            var hash = 21
            hash += uuid?.lowercase(LocaleHelper.appLocale)?.hashCode() ?: 0
            hash += major?.lowercase(LocaleHelper.appLocale)?.hashCode() ?: 0
            // the minor value does not contribute to the result
            minor?.lowercase(LocaleHelper.appLocale)?.hashCode()

            return hash
        }
    }

    inner class DoorRestriction {

        @Expose
        @SerializedName("enable")
        var enable: Boolean? = null

        @Expose
        @SerializedName("restrict_staff")
        var restrictStaff: Boolean? = null
            /**
             * Outside this class, only Gson's reflection can set this value.
             */
            private set

        @Expose
        @SerializedName("days")
        var days: ArrayList<String>? = null

        @Expose
        @SerializedName("start_time")
        var startTime: String? = null

        @Expose
        @SerializedName("end_time")
        var endTime: String? = null
    }
}
