/*
 * Stateless singleton that Realm calls when an async transaction fails; the failure ends here.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

/**
 * Callback for a failed async transaction; the error is dropped without logging.
 */
object UpdateArrayListBooleanFieldOnError : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {

    }
}
