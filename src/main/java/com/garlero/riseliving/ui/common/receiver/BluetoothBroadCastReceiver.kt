/*
 * Turns the system's adapter-state broadcast into app events: other actions return at once, and
 * the state extra is read with ERROR as its default, so a broadcast without that extra matches
 * neither branch.
 */
package com.garlero.riseliving.ui.common.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus

/**
 * Passes Bluetooth being switched on or off to the EventBus; the turning-on and turning-off steps
 * are not passed on.
 */
class BluetoothBroadCastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        // Each matching broadcast builds a new Event for the bus.
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> EventBus.passEvent(Event().getBluetoothOnEvent())
            BluetoothAdapter.STATE_OFF -> EventBus.passEvent(Event().getBluetoothOffEvent())
        }
    }
}
