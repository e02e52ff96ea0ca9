package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Deletes every row of mObject's class whose "id" field equals fieldValue, within the caller's
 * transaction.
 */
internal class DeleteCacheTransaction(private val mObject: RealmObject, private val fieldValue:String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val results = realm.where(mObject.javaClass)
            .equalTo("id",fieldValue)
            .findAll()
        results?.deleteAllFromRealm()
    }
}
