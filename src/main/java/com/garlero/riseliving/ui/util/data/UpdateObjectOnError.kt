/*
 * Failure callback that prints the stack trace, then logs the error at debug level.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import timber.log.Timber

object UpdateObjectOnError : Realm.Transaction.OnError {
  override fun onError(error: Throwable) {
    error.printStackTrace()
    Timber.d("updateObjectToDBAsync ** Failed: $error")
  }
}
