/*
 * Deletes every stored row of mObject's class; mObject itself only supplies the class to query.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

internal class RemoveAllObjectsTransaction(private val mObject: RealmObject) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val results = realm.where(mObject.javaClass).findAll()
        results?.deleteAllFromRealm()
    }
}
