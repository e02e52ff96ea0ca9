/*
 * Reports success and error of a token update through separate methods, neither of which carries
 * data.
 */
package com.garlero.riseliving.interfaces

interface OnTokenUpdateListener {
    fun onTokenUpdateSuccess()
    fun onTokenUpdateError()
}
