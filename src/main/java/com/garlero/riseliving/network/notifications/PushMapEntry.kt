/*
 * Holds one category key and its model; the realmGet$ and realmSet$ functions only read and write
 * those same two properties, and finding a category means scanning the owning list.
 */
package com.garlero.riseliving.network.notifications

import io.realm.RealmObject

/**
 * One category of the gathered pushes, stored as a key-value pair (Realm keeps no maps).
 */
open class PushMapEntry : RealmObject() {

    var key: String? = null

    var value: PushNotificationModel? = null

    fun `realmGet$key`(): String? = key

    fun `realmSet$key`(key: String?) {
        this.key = key
    }

    fun `realmGet$value`(): PushNotificationModel? = value

    fun `realmSet$value`(value: PushNotificationModel?) {
        this.value = value
    }
}
