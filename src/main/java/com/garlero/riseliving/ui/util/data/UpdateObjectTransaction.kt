/*
 * Realm transaction that clears every stored row of the object's class and then stores just that
 * object.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject

class UpdateObjectTransaction(private val myRealmObject: RealmObject) : Realm.Transaction {

    override fun execute(realm: Realm) {
        val objList = realm.where(myRealmObject.javaClass).findAll()
        objList?.deleteAllFromRealm()
        // Because the class was emptied above, this insert cannot clash with an earlier row of
        // that class.
        realm.insert(myRealmObject)
    }
}
