/*
 * Realm write that replaces a whole table with newList. Realm runs execute inside its own
 * transaction, so the delete and the copies commit together. If execute throws, none of them are
 * kept.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject
import timber.log.Timber

/**
 * Replaces every stored row of the model class with newList, inside one transaction.
 */
class UpdateArrayToDBAsyncTransaction(private val newList: ArrayList<*>, private var dbHelper: DBHelper, private val resultList:
ArrayList<*>) : Realm.Transaction {

    /**
     * Only the class of resultList's first item is cleared, so newList items of another class are
     * copied on top of that class's existing rows.
     */
    override fun execute(realm: Realm) {
        // The model class comes from resultList's first item, so an empty resultList throws here.
        val newItem = resultList.get(0) as RealmObject

        // remove all old entries
        val oldList = realm.where(newItem.javaClass).findAll()

        // The class is cleared before the copy, so any row not in newList is gone afterwards.
        oldList.deleteAllFromRealm()

        for (obj in newList) {
            // A failing item is logged and skipped, so the rest of newList is still stored.
            try {
                // copyToRealmOrUpdate needs a primary key, and items sharing a key collapse into
                // one row, with the later item in newList winning.
                realm.copyToRealmOrUpdate(obj as RealmObject)
            } catch (e: Exception) {
                Timber.d("updateArrayToDBAsync Inner Exception ${e.message}")
                e.printStackTrace()
            }

        }
    }
}
