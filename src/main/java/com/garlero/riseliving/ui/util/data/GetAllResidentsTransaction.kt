/*
 * Realm transaction singleton; its execute body reads and writes nothing.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

internal object GetAllResidentsTransaction: Realm.Transaction {
    override fun execute(realm: Realm) {
    }
}
