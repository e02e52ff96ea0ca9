/*
 * Realm write that swaps one slice of a table for newList. Realm runs execute inside a
 * transaction, which first deletes the matching rows and then copies the new items in. Everything
 * commits together, or nothing does if execute throws. resultList is read only for the class of
 * its first item.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

/**
 * Replaces only the rows whose referenceColumnName equals referenceColumnValue; other rows stay.
 */
class UpdateArrayToDBAsyncReferenceColumnTransaction(private val newList: ArrayList<*>,
                                       private var dbHelper: DBHelper,
                                       private val resultList: ArrayList<*>,
                                       private val referenceColumnName: String,
                                       private val referenceColumnValue: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // An empty resultList throws here and the whole transaction fails.
        val newItem = resultList.get(0) as RealmObject

        // equalTo with a String value needs referenceColumnName to be a String field of that
        // class; for example, column "x" with value "5" deletes only the rows whose x is "5".
        realm.where(newItem.javaClass).equalTo(referenceColumnName, referenceColumnValue).findAll()
                .deleteAllFromRealm()

        // copyToRealmOrUpdate needs a primary key on each item's class, and an item whose key
        // matches a row outside the deleted slice overwrites that row.
        for (obj in newList) {
            // No per-item catch, so one bad item rolls back the delete too.
            realm.copyToRealmOrUpdate(obj as RealmObject)
        }

    }
}
