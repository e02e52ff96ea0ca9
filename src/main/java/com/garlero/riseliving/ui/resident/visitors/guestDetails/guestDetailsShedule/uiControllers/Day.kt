package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

/** One cell of the weekly day picker: its label and whether the day is picked. */
class Day(val name: String, var state: Boolean)
