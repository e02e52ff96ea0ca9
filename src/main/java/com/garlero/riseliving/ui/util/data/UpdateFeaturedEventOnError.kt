/*
 * Failure callback that logs, at debug level, the error and the class of the object being written.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm
import io.realm.RealmObject
import timber.log.Timber

class UpdateFeaturedEventOnError(private val myRealmObject: RealmObject) : Realm.Transaction.OnError {
    override fun onError(error: Throwable) {
        Timber.d("updateFeaturedEventDBAsync ** OnFail: ${myRealmObject.javaClass}, $error")
    }
}
