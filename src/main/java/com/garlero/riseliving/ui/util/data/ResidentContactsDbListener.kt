/*
 * Once the resident contacts finish saving to the database, posts a resident-contact-loaded event
 * on the event bus for its subscribers.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

class ResidentContactsDbListener : OnDBDataLoadedListener {

    override fun onDBDataSaved() {
        super.onDBDataSaved()
        EventBus.passEvent(Event().getResidentContactLoaded())
    }
}
