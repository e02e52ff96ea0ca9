/*
 * A single callback that receives the whole SaltoSvnDoor rather than its position, so the listener
 * needs no list lookup.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces

import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor

/** Told when the user has slid a Salto SVN door's slider to its end, to open that door. */
interface DoorSlideListener {
    fun onDoorSlide(saltoSvnDoor: SaltoSvnDoor)
}
