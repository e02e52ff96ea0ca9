/*
 * Shared transaction instance with an empty execute, so committing it writes nothing.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

internal object GetObjectListTransaction : Realm.Transaction{
    override fun execute(realm: Realm) {
    }
}
