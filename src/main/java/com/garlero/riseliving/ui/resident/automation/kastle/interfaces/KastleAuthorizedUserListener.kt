/*
 * Receives whether the user is authorized, with a message that may be null.
 */
package com.garlero.riseliving.ui.resident.automation.kastle.interfaces

interface KastleAuthorizedUserListener {
    fun onKastleAuthorized(authorizedUser: Boolean, message: String?)
}
