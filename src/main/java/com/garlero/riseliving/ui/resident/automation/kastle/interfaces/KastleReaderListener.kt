/*
 * Callbacks for a Kastle reader: lock opened, lock found, or error.
 */
package com.garlero.riseliving.ui.resident.automation.kastle.interfaces

interface KastleReaderListener {
    fun onLockOpenSuccess()
    fun onKastleLockFound()
    fun onNotifyStateError(errorCode: Int?, error: String?)
}
