/*
 * Implements the search criteria dialog's callbacks for the packages list, acting directly on the
 * activity's shared fragments and filter state. Reset and clear-all wipe the created-by, resident
 * and unit dialogs plus the checkboxes, mark search as not applied, and publish that through the
 * filter view model. Search decides whether any criterion is active, flags the current pager tab
 * and refreshes the filter. The resident, unit and created-by handlers attach a fresh selection
 * listener holding this object before showing each dialog.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

/**
 * Handles the actions of the package search criteria dialog.
 */
class PackagesListSearchCriteriaListener(val activity: PackagesListActivity) : SearchCriteriaFragment.SearchFragmentListener {

    override fun oClicknReset() {

        activity.searchFragment.resetCheckBoxList()
        activity.createdByFragment.clearList()
        activity.residentByFragment.clearList()
        activity.propertyUnitByFragment.clearList()
        activity.isSearchApply = false
        activity.packageFilterViewModel?.mutableIsSearchApply?.postValue(activity.isSearchApply)
        activity.updateSearchFilter(false, false)

    }

    override fun onViewCreated() { }

    override fun onClickSearch() {
        try {
            // With no active criterion, the search counts as not applied: both tab flags are
            // turned off and the plain filter icon is shown.
            activity.isSearchApply = activity.isSearchActive()
            activity.packageFilterViewModel?.mutableIsSearchApply?.postValue(activity.isSearchApply)
            if (activity.isSearchApply) {
                // Only the visible tab's flag is turned on: index 0 sets the not-picked-up search,
                // and any other index sets the picked-up one.
                if (activity.findViewById<ViewPager>(R.id.vpPager).currentItem == 0) {
                    activity.setSearchForNotPickedUpPackage(true)
                    activity.changeFilterIcon(R.drawable.ic_filter_active)
                }
                else {
                    activity.setSearchForPickedUpPackage(true)
                    activity.changeFilterIcon(R.drawable.ic_filter_active)
                }
            } else {
                activity.changeFilterIcon(R.drawable.ic_filter)
                activity.setSearchForPickedUpPackage(false)
                activity.setSearchForNotPickedUpPackage(false)
            }
            // The visible tab's selected packages are cleared before the filter is refreshed.
            activity.adapter?.getFragment(activity.findViewById<ViewPager>(R.id.vpPager).currentItem)?.clearPackageSelectedList()
            activity.updateSearchFilter(false, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResidenSelected() {

        // Shows the resident dialog only when it is not already visible and its dialog is not
        // still showing.
        if (!activity.residentByFragment.isVisible) {
            if (activity.residentByFragment.dialog != null) {
                val dialog = activity.residentByFragment.dialog
                if (dialog == null || dialog.isShowing) {
                    return
                }
            }
            activity.residentByFragment.setListener(
                PackagesListResidentSelectListener(this),
                activity.searchFragment.unitId
            )
            activity.residentByFragment.show(activity.supportFragmentManager, "RESIDENT_FRAGMENT")
        }
    }

    override fun onUnitSelected() {
        if(!activity.propertyUnitByFragment.isVisible){
            activity.propertyUnitByFragment.setListener(activity.analyticsNames,PackagesListUnitSelectListener(this),activity.searchFragment.unitId)
            activity.propertyUnitByFragment.show(activity.supportFragmentManager, "RESIDENT_FRAGMENT")
        }

    }


    override fun onClickCreatedBy() {
        activity.createdByFragment.setListener(PackagesListCreatedByListener(this))
        activity.createdByFragment.show(activity.supportFragmentManager, "search_criteria_search")
    }

    override fun onClearAll() {
        activity.createdByFragment.clearList()
        activity.residentByFragment.clearList()
        activity.propertyUnitByFragment.clearList()
        activity.searchFragment.resetCheckBoxList()
        activity.isSearchApply = false
        activity.packageFilterViewModel?.mutableIsSearchApply?.postValue(activity.isSearchApply)
        activity.updateSearchFilter(false, false)
    }

    override fun onClickAssignedTo() {

    }

    override fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {
        super.onPropertySelected(selectedPropertyIds)
    }
}
