/*
 * One process-wide PublishSubject relays each passed Event only to its current subscribers. Late
 * subscribers miss earlier events, and any exception from onNext is printed, not rethrown.
 */
package com.garlero.riseliving.ui.common.rxBus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EventBus {
    companion object {
         private val subject = PublishSubject.create<Event>()

        fun passEvent(event: Event){
            try {
                subject.onNext(event)

            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        val events : Observable<Event>
            get() = subject
    }
}
