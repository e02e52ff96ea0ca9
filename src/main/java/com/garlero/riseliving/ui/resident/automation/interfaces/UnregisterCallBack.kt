/*
 * Reports how an unregister ended: success, or an error whose message may be null.
 */
package com.garlero.riseliving.ui.resident.automation.interfaces

interface UnregisterCallBack {
    fun unregisterSuccessful()
    fun unregisterError(message: String?)
}
