/*
 * When the database reports saved data, runs the interface's default onDBDataSaved and then posts
 * a work order staff contacts loaded event on the EventBus.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

class WorkOrderStaffContactsDbListener : OnDBDataLoadedListener {
    override fun onDBDataSaved() {
        super.onDBDataSaved()
        EventBus.passEvent(Event().getWoStaffContactLoaded())
    }
}
