/*
 * Logs any throwable it is given at debug level through Timber, tagged with the reservation
 * details screen name, and does nothing else.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ReservationsDetailsActivityAddObservableEventBusConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.d("ReservationDetailsActivity, throwable : $throwable")
    }
}
