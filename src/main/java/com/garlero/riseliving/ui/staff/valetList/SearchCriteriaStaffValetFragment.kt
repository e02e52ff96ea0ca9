/*
 * Valet-specific version of the staff search filter screen. It hides the created-by row and the
 * check-all switch and labels, and renames the service id field to a request id. It also supplies
 * a fixed three-entry status list. initCheckboxes binds the shared checkBoxList to the checkbox
 * RecyclerView and makes taps act as a single choice, while resetCheckBoxList rebuilds the same
 * entries unchecked.
 */
package com.garlero.riseliving.ui.staff.valetList

import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCheckboxAdapter
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class SearchCriteriaStaffValetFragment : SearchCriteriaFragment() {

    /**
     * requireView() throws if the fragment has no view yet, so this must run only after the layout
     * has been created.
     */
    override fun initAdditionalFunc() {
        requireView().findViewById<ConstraintLayout>(R.id.rlCreatedBy).gone()
        requireView().findViewById<TextInputLayout>(R.id.tiServiceId).hint = context?.resources?.getString(R.string.valet_filter_request_id)
        requireView().findViewById<Switch>(R.id.sbSwitchAll).gone()
        requireView().findViewById<TextView>(R.id.tvCheckAllOrTap).gone()
        requireView().findViewById<TextView>(R.id.tvCheckAll).gone()
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).visible()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffValetFilter)
    }

    /**
     * Items already in the list are kept with their checked state, so an earlier selection
     * survives when the list is bound again.
     */
    override fun initCheckboxes() {
        // Checkbox list filling if it is empty
        if (checkBoxList.isNullOrEmpty()) {
            checkBoxList.add(CheckBoxItem(getString(R.string.common_picked), false))
            checkBoxList.add(CheckBoxItem(getString(R.string.common_not_picked_up), false))
            checkBoxList.add(CheckBoxItem(getString(R.string.common_canceled), false))
        }
        val lManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Adapter's creating for checkboxes
        adapter = SearchCheckboxAdapter(checkBoxList, context)
        val rvCheckbox = requireView().findViewById<RecyclerView>(R.id.rvCheckbox)
        rvCheckbox.adapter = adapter
        rvCheckbox.layoutManager = lManager
        // The list scrolls together with its enclosing layout instead of on its own.
        rvCheckbox.isNestedScrollingEnabled = false
        rvCheckbox.visible()
        // Tapping an item leaves only that checkbox checked
        RvItemClickSupport.addTo(rvCheckbox).setOnItemClickListener { _, position, _ ->
            for (item in checkBoxList) {
                item.isChecked = false
            }
            // Tapping position 1 leaves only "not picked up" checked. Tapping an already checked
            // item keeps it checked, so tapping cannot clear the choice.
            checkBoxList[position].isChecked = true
            // A full refresh is used because any row's checked state may have changed.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds the same three entries in the same order as initCheckboxes, all unchecked. The notify
     * is skipped when no adapter exists yet.
     */
    override fun resetCheckBoxList() {
        checkBoxList.clear()
        checkBoxList.add(CheckBoxItem(getString(R.string.common_picked), false))
        checkBoxList.add(CheckBoxItem(getString(R.string.common_not_picked_up), false))
        checkBoxList.add(CheckBoxItem(getString(R.string.common_canceled), false))
        adapter?.notifyDataSetChanged()
    }

}
