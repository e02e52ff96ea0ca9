/*
 * Defines a Realm transaction whose execute body is empty, so running it through Realm changes
 * nothing.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

/**
 * Empty transaction body; executing it writes nothing.
 */
class DataListTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
    }
}
