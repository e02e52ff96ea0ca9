/*
 * Callback whose methods have empty default bodies, so implementers override only the permission
 * outcome they need.
 */
package com.garlero.riseliving.ui.base.interfaces

interface PermissionCallBack {
    fun onPermissionGranted() {

    }

    fun onPermissionDenied(isNeverAskAgain: Boolean) {

    }
}
