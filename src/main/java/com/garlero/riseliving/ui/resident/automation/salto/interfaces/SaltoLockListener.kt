/*
 * Callbacks for the Salto helper's lock events; SaltoViewHolder turns each one into its row's
 * state text.
 */
package com.garlero.riseliving.ui.resident.automation.salto.interfaces

import com.myclay.claysdk.api.error.ClayException

interface SaltoLockListener {
    fun onSaltoLockFound()
    fun onLockOpenSuccess()
    fun onFailure(exception: ClayException?)
    fun onUserLoggedOut()
}
