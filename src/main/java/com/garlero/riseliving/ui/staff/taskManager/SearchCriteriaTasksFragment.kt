/*
 * Fills the shared search dialog's checkbox list with the three task statuses, all ticked by
 * default, and loads the caller's properties from the local database once. initCheckboxes keeps an
 * existing selection because it only rebuilds the boxes when the list is empty, so the ticks
 * survive reopening the dialog. resetCheckBoxList puts all three boxes back to ticked.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.os.Bundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCheckboxAdapter
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * The task search: the shared search criteria with the task statuses to tick (in progress,
 * completed, closed: task_status 1, 2 and 3, in that order), searched in the caller's properties.
 * The assigned-to row shows only where the list is not the caller's own ("isAssignedToShown").
 */
class SearchCriteriaTasksFragment : SearchCriteriaFragment() {

    /** The caller's properties, all searched. */
    val associatedProperties = ArrayList<AssociatedProperty>()

    override fun initCheckboxes() {
        if (associatedProperties.isEmpty()) {
            // copyFromRealm gives unmanaged copies, so the list stays usable after the Realm
            // instance closes.
            dbHelper.userData?.associatedProperties?.let { associatedProperties.addAll(mRealm.copyFromRealm(it)) }
        }
        if (checkBoxList.isEmpty()) resetCheckBoxList()
        adapter = SearchCheckboxAdapter(checkBoxList, context)
        val list = requireView().findViewById<RecyclerView>(R.id.rvCheckbox)
        list.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        list.adapter = adapter
        list.visible()
        // The flag is compared with false, so missing arguments keep the row shown; only
        // newInstance(false) hides it.
        if (arguments?.getBoolean("isAssignedToShown") == false) {
            requireView().findViewById<ConstraintLayout>(R.id.rlAssignegTo).gone()
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffTasksList)
    }

    override fun resetCheckBoxList() {
        checkBoxList.clear()
        checkBoxList.add(CheckBoxItem(getString(R.string.common_in_progress), true))
        checkBoxList.add(CheckBoxItem(getString(R.string.common_completed), true))
        checkBoxList.add(CheckBoxItem(getString(R.string.closed), true))
        // adapter is still null when initCheckboxes first calls this, since the adapter is made
        // afterwards.
        adapter?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(isAssignedToShown: Boolean) = SearchCriteriaTasksFragment().apply {
            arguments = Bundle().apply { putBoolean("isAssignedToShown", isAssignedToShown) }
        }
    }
}
