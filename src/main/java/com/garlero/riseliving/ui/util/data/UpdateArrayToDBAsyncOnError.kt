/*
 * Stateless singleton Realm calls when an async transaction fails, so one instance serves every
 * caller.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import timber.log.Timber

/**
 * Failure is only logged at debug level.
 */
object UpdateArrayToDBAsyncOnError : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        // Only the message is logged, so the stack trace of the failure is lost.
        Timber.d("updateArrayToDBAsync OnError ${error.message}")

    }
}
