/*
 * Logs the failed save's message at error level; it does not retry or rethrow.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import timber.log.Timber

internal object SaveObjectErrorHandler : Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
        Timber.e("saveObjectToDBAsync ***** onError : " + e.message)
    }
}
