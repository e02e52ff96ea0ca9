/*
 * A one-method callback that carries the picked add-ons both as their ids and as the objects, in
 * two separate lists.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.listener

import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItems

/**
 * Gets the add-ons picked in the bottom sheet: their ids (each wrapped in double quotes) and the
 * items themselves.
 */
interface SelectedItemListener {
    fun onSelectItem(selectedItems: ArrayList<String>, selectedItemList: ArrayList<RentableItems>)
}
