/*
 * Stores one detected beacon as a Realm object keyed by uuid, together with the time it came in
 * range, and treats two records as equal when their uuid, major and minor match.
 */
package com.garlero.riseliving.models.resident.doorAccess

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ActiveBeacon : RealmObject() {

    @PrimaryKey
    var uuid : String? = null
    var major : Int? = null
    var minor : Int? = null
    var beaconInRangeTime: Long? = null

    override fun equals(other: Any?): Boolean {
        // A record missing uuid, major or minor equals nothing, not even itself.
        if( other == null || javaClass != other.javaClass || uuid == null || major == null || minor == null) {
            return false
        }

        val otherActiveBeacon = other as ActiveBeacon
        return uuid == otherActiveBeacon.uuid &&
                major == otherActiveBeacon.major &&
                minor == otherActiveBeacon.minor
    }
}
