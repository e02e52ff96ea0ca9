/*
 * Detaches every change listener on the realm, then deletes all stored objects.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

internal object RemoveUserSessionTransaction: Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.removeAllChangeListeners()
        realm.deleteAll()
    }
}
