/*
 * Error callback for asynchronous array saves; it only logs the throwable's message at debug
 * level.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import timber.log.Timber

internal object SaveArrayAsyncErrorHandler : Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        Timber.d("saveArrayToDBAsync throwable " + e.message)
    }
}
