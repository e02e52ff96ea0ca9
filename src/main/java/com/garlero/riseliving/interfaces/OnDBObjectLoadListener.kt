/*
 * Receives one Realm object; as a fun interface it can be given as a Kotlin lambda.
 */
package com.garlero.riseliving.interfaces

import io.realm.RealmModel

fun interface OnDBObjectLoadListener {
    fun onDBObjectLoad(realmModel: RealmModel)
}
