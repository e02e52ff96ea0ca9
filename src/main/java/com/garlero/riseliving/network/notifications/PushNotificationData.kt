/*
 * The list starts empty rather than null, though its type allows null; id is the primary key that
 * identifies the row, and realmGet$pushMapEntries returns the same list property.
 */
package com.garlero.riseliving.network.notifications

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The pushes shown and not yet opened, kept so they can be shown again after the process
 * restarts. There is one row: each save replaces it.
 */
open class PushNotificationData : RealmObject() {

    @PrimaryKey
    var id: Int = 0

    var pushMapEntries: RealmList<PushMapEntry>? = RealmList()

    fun `realmGet$pushMapEntries`(): RealmList<PushMapEntry>? = pushMapEntries
}
