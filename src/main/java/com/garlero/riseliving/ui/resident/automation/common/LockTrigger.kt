/*
 * Scan callback for the mobile-key BLE stack that reports whether a lock reader is within motion
 * range but never asks for an opening. A scan from an in-range reader stamps the time and notifies
 * both listeners. Stopping the trigger reports out of range.
 */
package com.garlero.riseliving.ui.resident.automation.common

import android.content.Context

import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader
import com.garlero.riseliving.utils.TimeUtil

import timber.log.Timber

class LockTrigger(
    private val listener: LockInRangeListener?,
    private val listenerOpens: LockOpenListener?,
    val context: Context
) : OpeningTrigger() {

    var lastCommunicationTime: String = ""

    interface LockInRangeListener {
        fun onLockInRange(lockInRange: Boolean)
    }

    interface LockOpenListener {
        fun onLockOpenSuccess()
        fun onLockOpenFail(message: String?)
    }

    override fun onScanReceived(reader: Reader): OpeningTriggerAction {
        Timber.d("LockTrigger: onScanReceived, reader: $reader")
        // Readers outside motion range are ignored, so the timestamp and range status keep their
        // previous values.
        if (reader.isInMotionRange) {
            lastCommunicationTime = TimeUtil.msToFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
            updateLockInRangeStatus(true)
        }
        // Every scan returns noOpening, so this trigger itself never requests that the lock open.
        return OpeningTriggerAction.noOpening()
    }

    override fun onStop() {
        super.onStop()
        updateLockInRangeStatus(false)
    }

    private fun updateLockInRangeStatus(lockInRange: Boolean) {
        listener?.onLockInRange(lockInRange)

        if (lockInRange) {
            Timber.d("updateLockInRangeStatus lockInRange %s", lockInRange)
            try {
                listenerOpens?.onLockOpenSuccess()
            } catch (intentEx: Exception) {
                listenerOpens?.onLockOpenFail(intentEx.message)
            }
        }
    }
}
