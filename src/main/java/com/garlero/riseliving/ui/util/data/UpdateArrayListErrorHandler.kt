/*
 * Error callback with an empty body; failures reaching it go unlogged.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

internal object UpdateArrayListErrorHandler : Realm.Transaction.OnError {
    override fun onError(e: Throwable) {
    }
}
