/*
 * Stateless singleton given to Realm as the completion callback of async writes.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

/**
 * Success callback that does nothing.
 */
object UpdateArrayToDBAsyncOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {

    }
}
