/*
 * Copies the resident picked in the resident dialog into the search criteria, along with that
 * resident's unit number and unit id, then refreshes the activity's unit and resident views.
 */
package com.garlero.riseliving.ui.staff.packagesList

/**
 * Applies the selected resident and their unit to the search criteria.
 */
class PackagesListResidentSelectListener(val dialogListener: PackagesListSearchCriteriaListener) : ResidentByFragment.Listener {
    override fun onResidentSelect() {
        // The previous resident is cleared first. If several are selected, the last one's values
        // win; with none selected, the criteria stay cleared.
        dialogListener.activity.searchFragment.clearSelectedResident()
        dialogListener.activity.residentByFragment.residentList.filter { it.isSelected }.forEach { contact ->
            dialogListener.activity.searchFragment.residentName = contact.userDisplayName
            contact.id?.let { dialogListener.activity.searchFragment.residentId = it }
            dialogListener.activity.searchFragment.unitNumber = "${contact.unit?.unitNumber}"
            contact.unit?.id?.let { unitId ->
                dialogListener.activity.searchFragment.unitId = unitId
                dialogListener.activity.searchFragment.tempUnitId = unitId
            }
        }
        dialogListener.activity.resetUnitAndResidentView()
    }
}
