/*
 * Success callback for a featured-event Realm transaction; it does no work.
 */
package com.garlero.riseliving.ui.util.data

import io.realm.Realm

object UpdateFeaturedEventOnSuccess : Realm.Transaction.OnSuccess {
    override fun onSuccess() {
    }
}
