/*
 * Stateless singleton that Realm receives as the failure callback of an async transaction.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

/**
 * Failure callback that does nothing.
 */
object UpdateArrayToDBAsyncReferenceColumnOnError : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
    }
}
