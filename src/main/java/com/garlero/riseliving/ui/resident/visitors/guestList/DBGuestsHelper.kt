/*
 * A process-wide holder for guest lists shared between screens: valid, invalid and temporary Guest
 * lists, plus a bulk-add list. Everything sits in the companion object, so the lists last until
 * the process ends or until they are cleared. Each Guest list has two setter names and two getter
 * names that act on the same field.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.Guest

class DBGuestsHelper {

    companion object {

        const val LOG_TAG = "DBGuestsHelper"

        private var validList = ArrayList<Guest>()
        private var invalidList = ArrayList<Guest>()
        private var tempList = ArrayList<Guest>()

        /**
         * Unlike the Guest lists, this list is never replaced. setBulkGuestList copies the
         * argument's items into it, so later changes to the argument do not show here, but
         * getBulkGuestList hands out the stored list itself.
         */
        private val addBulkGuestList = ArrayList<AddBulkGuestData>()

        fun setBulkGuestList(guestList: ArrayList<AddBulkGuestData>) {
            addBulkGuestList.clear()
            addBulkGuestList.addAll(guestList)
        }

        fun getBulkGuestList(): ArrayList<AddBulkGuestData> {
            return addBulkGuestList
        }

        fun clearBulkGuestListData() {
            addBulkGuestList.clear()
        }

        fun getValidList(): ArrayList<Guest> {
            return validList
        }

        /**
         * Stores the caller's list object, not a copy, so edits on either side show on both, and
         * the clear methods below empty the caller's list too.
         */
        fun setValidList(cList: ArrayList<Guest>) {
            validList = cList
        }

        fun setValidGuestList(cList: ArrayList<Guest>) {
            validList = cList
        }

        fun getValidGuestList(): ArrayList<Guest> {
            return validList
        }

        /**
         * Empties whichever list was set last; a list that an earlier setter call replaced is left
         * untouched.
         */
        fun clearValidGuestListData() {
            validList.clear()
        }


        fun getInvalidList(): ArrayList<Guest> {
            return invalidList
        }

        fun setInvalidList(cList: ArrayList<Guest>) {
            invalidList = cList
        }

        fun setInValidGuestList(cList: ArrayList<Guest>) {
            invalidList = cList
        }

        fun getInValidGuestList(): ArrayList<Guest> {
            return invalidList
        }

        fun clearInValidGuestListData() {
            invalidList.clear()
        }

        fun getTempList(): ArrayList<Guest> {
            return tempList
        }

        fun setTempList(cList: ArrayList<Guest>) {
            tempList = cList
        }

        fun setTempGuestList(cList: ArrayList<Guest>) {
            tempList = cList
        }

        fun getTempGuestList(): ArrayList<Guest> {
            return tempList
        }

        fun clearTempGuestListData() {
            tempList.clear()
        }
    }
}
