/*
 * When the database reports saved data, this listener first runs the interface's own onDBDataSaved
 * handling, then posts a staff contacts loaded event on the app's EventBus.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

class StaffContactsDbListener : OnDBDataLoadedListener {
    override fun onDBDataSaved() {
        super.onDBDataSaved()
        EventBus.passEvent(Event().getStaffContactLoaded())
    }
}
