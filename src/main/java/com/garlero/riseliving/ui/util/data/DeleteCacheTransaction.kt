package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Deletes every row whose "id" field equals fieldValue, within the caller's transaction.
 */
internal class DeleteCacheTransaction(private val fieldValue:String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val results = realm.where(RealmObject::class.java)
            .equalTo("id",fieldValue)
            .findAll()
        results?.deleteAllFromRealm()
    }
}
