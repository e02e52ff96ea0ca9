/*
 * Copies the unit picked in the unit dialog into the search criteria, setting the unit number text
 * and both unitId and tempUnitId. The previous unit is cleared first, so the last selected unit
 * wins, and the unit and resident views are then refreshed.
 */
package com.garlero.riseliving.ui.staff.packagesList

/**
 * Applies the selected unit to the search criteria.
 */
class PackagesListUnitSelectListener(val dialogListener: PackagesListSearchCriteriaListener) : PropertyUnitByFragment.Listener {

    override fun onUnitSelect() {
        dialogListener.activity.searchFragment.clearSelectedUnit()
        dialogListener.activity.propertyUnitByFragment.unitList.filter { it.isSelected }.forEach { model ->
            dialogListener.activity.searchFragment.unitNumber = "${model.unitNumber}"
            model.id?.let {
                dialogListener.activity.searchFragment.unitId = it
                dialogListener.activity.searchFragment.tempUnitId = it
            }
        }
        dialogListener.activity.resetUnitAndResidentView()
    }

}
