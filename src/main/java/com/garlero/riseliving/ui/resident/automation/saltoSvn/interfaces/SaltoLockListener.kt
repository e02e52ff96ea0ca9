/*
 * The same four callbacks as the Clay-based SaltoLockListener, except that failures arrive as the
 * Justin SDK's JustinException.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces

import com.saltosystems.justinmobile.sdk.exceptions.JustinException

interface SaltoLockListener {
    fun onSaltoLockFound()
    fun onLockOpenSuccess()
    fun onFailure(exception: JustinException?)
    fun onUserLoggedOut()
}
