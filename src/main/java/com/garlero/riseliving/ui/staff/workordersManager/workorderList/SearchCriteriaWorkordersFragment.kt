/*
 * Extends the shared search criteria with two status checkboxes and the caller's property list.
 * initCheckboxes fills the properties from the stored user once and builds the status items only
 * when none exist. It then wires the list and its toggling, and applies any status that isOpenWO
 * kept before the view existed. approvalStatusFilter turns the ticks into status numbers by
 * position.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCheckboxAdapter
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The work order search: the shared search criteria, with the open work orders' statuses
 * (pending, in progress) to tick, searched in the caller's properties.
 */
class SearchCriteriaWorkordersFragment : SearchCriteriaFragment() {

    /** The caller's properties, all searched. */
    val associatedProperties = ArrayList<AssociatedProperty>()

    /** The open statuses ticked: 1 pending, 2 in progress. */
    val approvalStatusFilter: List<Int>
        get() = checkBoxList.mapIndexedNotNull { index, item -> (index + 1).takeIf { item.isChecked } }

    override fun initCheckboxes() {
        // The properties are copied out of the database only while the list is empty, so later
        // calls keep the first copy.
        if (associatedProperties.isEmpty()) {
            dbHelper.userData?.associatedProperties?.let { associatedProperties.addAll(mRealm.copyFromRealm(it)) }
        }
        // Ticks survive a rebuild of the view; only an empty list gets the defaults.
        if (checkBoxList.isEmpty()) resetCheckBoxList()
        adapter = SearchCheckboxAdapter(checkBoxList, context)
        val list = requireView().findViewById<RecyclerView>(R.id.rvCheckbox)
        list.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        list.adapter = adapter
        RvItemClickSupport.addTo(list).setOnItemClickListener { _, position, _ ->
            checkBoxList[position].isChecked = !checkBoxList[position].isChecked
            adapter?.notifyDataSetChanged()
        }
        // Applies the status that isOpenWO stored while the view was missing.
        super.isOpenWO(workOrderStatus)
    }

    /** Kept until the view exists when the dialog is not shown yet. */
    override fun isOpenWO(workOrderStatus: String) {
        if (view != null) super.isOpenWO(workOrderStatus) else this.workOrderStatus = workOrderStatus
    }

    override fun resetCheckBoxList() {
        checkBoxList.clear()
        // Item order sets the status numbers: index 0 becomes 1 and index 1 becomes 2, so with
        // only in progress ticked the filter is [2].
        checkBoxList.add(CheckBoxItem(getString(R.string.pending), true))
        checkBoxList.add(CheckBoxItem(getString(R.string.common_in_progress), true))
        adapter?.notifyDataSetChanged()
    }
}
