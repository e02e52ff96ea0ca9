/*
 * Supplies the reservation-status checkboxes and the request-ID hint for a staff search filter
 * built on SearchCriteriaFragment. initCheckboxes fills the shared checkBoxList only when it is
 * empty and binds it to the rvCheckbox list, while resetCheckBoxList rebuilds the same five
 * defaults.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCheckboxAdapter
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class SearchCriteriaReservationsFragment : SearchCriteriaFragment() {

    override fun initCheckboxes() {
        with(checkBoxList) {
            // Filling only an empty list keeps any items and checked states already present
            // instead of restoring defaults.
            if (isNullOrEmpty()) {
                // Order and default states (pending, confirmed and requested for cancellation
                // checked; rejected and canceled unchecked) must stay identical to
                // resetCheckBoxList.
                add(CheckBoxItem(resources.getString(R.string.pending), true))
                add(CheckBoxItem(resources.getString(R.string.confirmed), true))
                add(CheckBoxItem(resources.getString(R.string.rejected), false))
                add(CheckBoxItem(resources.getString(R.string.requested_for_cancellation), true))
                add(CheckBoxItem(resources.getString(R.string.common_canceled), false))
            }
        }
        val mContext: Context? = context
        adapter = SearchCheckboxAdapter(
            data = checkBoxList,
            context = mContext
        )
        val linearLayoutManager = WrapContentLinearLayoutManager(context = mContext, orientation = RecyclerView.VERTICAL, reverseLayout = false)
        // requireView throws if the fragment has no view yet, so this hook must run after the view
        // is created.
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).layoutManager = linearLayoutManager
        // With nested scrolling off, the list scrolls with its enclosing container rather than
        // separately.
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).visible()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffReservationFilter)
    }

    override fun resetCheckBoxList() {
        // Clearing first stops the defaults from being appended after existing items as
        // duplicates.
        checkBoxList.clear()
        checkBoxList.add(CheckBoxItem(resources.getString(R.string.pending), true))
        checkBoxList.add(CheckBoxItem(resources.getString(R.string.confirmed), true))
        checkBoxList.add(CheckBoxItem(resources.getString(R.string.rejected), false))
        checkBoxList.add(CheckBoxItem(resources.getString(R.string.requested_for_cancellation), true))
        checkBoxList.add(CheckBoxItem(resources.getString(R.string.common_canceled), false))
        // Null-safe, so a reset before the adapter exists only rebuilds the list.
        adapter?.notifyDataSetChanged()
    }

    override fun initAdditionalFunc() {
        // The service-ID input is reused for the reservation request ID by changing only its hint.
        requireView().findViewById<TextInputLayout>(R.id.tiServiceId).hint = context?.resources?.getString(R.string.reservation_request_id)
    }
}
