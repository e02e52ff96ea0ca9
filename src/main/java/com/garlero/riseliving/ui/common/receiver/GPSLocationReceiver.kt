/*
 * Each providers-changed broadcast sends the GPS provider's current state rather than what
 * changed, so a change to another provider still passes a GPS event that repeats the last one.
 */
package com.garlero.riseliving.ui.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

/**
 * Passes the GPS provider's state to the EventBus each time the location providers change.
 */
class GPSLocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent?.action != LocationManager.PROVIDERS_CHANGED_ACTION) return
        // The as? cast with ?: return drops the broadcast if no LocationManager comes back.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            EventBus.passEvent(Event().getGPSLocationOnEvent())
        } else {
            EventBus.passEvent(Event().getGPSLocationOffEvent())
        }
    }
}
