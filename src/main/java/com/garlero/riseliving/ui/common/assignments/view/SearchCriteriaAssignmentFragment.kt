/*
 * Fragment that adapts the shared search-criteria screen for assignments. It reuses the
 * fragment_search_criteria layout and turns the inherited checkbox list into a two-row,
 * single-choice status picker for Active and Deactivated. It hides the check-all, assigned-to and
 * created-by sections and shows a category picker. Callers pass categories to setCategories, which
 * keeps names and ids in two parallel lists. Picking a name in the drop-down writes the matching
 * id into the public categoryId.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.staff.searchFilter.CheckBoxItem
import com.garlero.riseliving.ui.staff.searchFilter.SearchCheckboxAdapter
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class SearchCriteriaAssignmentFragment : SearchCriteriaFragment() {

    /**
     * Parallel lists filled by setCategories: the name at index i belongs to the id at index i, so
     * they are always cleared and appended together.
     */
    private var categoryNames: ArrayList<String> = arrayListOf()
    private var categoryIds: ArrayList<String> = arrayListOf()
    /**
     * Id of the chosen category. It stays empty until the user picks a drop-down entry, and
     * setCategories does not reset it.
     */
    var categoryId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_criteria, container, false)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAssignmentFilter)
    }

    /**
     * Adds the defaults only when the inherited list is empty, so a list kept from an earlier pass
     * keeps its checked state. A fresh list starts with Active checked and Deactivated unchecked.
     * Each call builds a new adapter over that same list and gives the shared ID field an
     * assignment-id hint.
     */
    override fun initCheckboxes() {
        if (checkBoxList.isNullOrEmpty()) {
            checkBoxList.add(CheckBoxItem(getString(R.string.common_active), true))
            checkBoxList.add(CheckBoxItem(getString(R.string.common_deactivated), false))
        }

        adapter = SearchCheckboxAdapter(checkBoxList, context)
        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvCheckbox).visible()
        requireView().findViewById<TextInputLayout>(R.id.tiServiceId).hint = context?.resources?.getString(R.string.assignment_id)
        requireView().findViewById<ConstraintLayout>(R.id.checkAllLayout).gone()
        requireView().findViewById<ConstraintLayout>(R.id.rlAssignegTo).gone()
        requireView().findViewById<ConstraintLayout>(R.id.rlCreatedBy).gone()

        // Only one status can be selected at a time
        RvItemClickSupport.addTo(requireView().findViewById(R.id.rvCheckbox))
            .setOnItemClickListener { _, position, _ ->
                checkBoxList.forEach { it.isChecked = false }
                // Example: tapping row 1 first unchecks both rows, then checks Deactivated.
                // Tapping the already-checked row keeps it checked, so a click never leaves zero
                // or two rows checked.
                checkBoxList[position].isChecked = true
                // The whole list is refreshed because the state of every row may have changed, not
                // only the tapped one.
                adapter?.notifyDataSetChanged()
            }
    }

    override fun initAdditionalFunc() {
        super.initAdditionalFunc()
        // Shows the category row in addition to whatever the base setup shows.
        requireView().findViewById<ConstraintLayout>(R.id.clCategory).visible()
    }

    /**
     * Rebuilds the name and id lists from the given categories. If the view exists, it then
     * attaches a drop-down adapter and the selection and icon listeners. If it is called before
     * the view is created, it only fills the lists and returns at the view check, so no listeners
     * are set.
     */
    fun setCategories(assignmentsCategories: ArrayList<CategoryAssignments>) {
        categoryIds.clear()
        categoryNames.clear()
        assignmentsCategories.forEach {
            categoryIds.add(it.getId())
            categoryNames.add(it.getName())
        }
        view?.context?.let { context ->
            val categoryNamesAdapter = ArrayAdapter(
                context,
                R.layout.simple_list_item_1_black,
                categoryNames
            )

            categoryNamesAdapter.notifyDataSetChanged()
            requireView().findViewById<AutoCompleteTextView>(R.id.etCategory).setAdapter(categoryNamesAdapter)
        }
        if (view == null) return
        requireView().findViewById<AutoCompleteTextView>(R.id.etCategory).onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                val selectedItems = parent.getItemAtPosition(position) as String
                // The chosen name is mapped back through indexOf, so if two categories share a
                // name, the id of the first one is used.
                val index = categoryNames.indexOf(selectedItems)
                categoryId = categoryIds[index]
            }
        requireView().findViewById<ImageView>(R.id.ivCategory).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The icon opens the list only when it is closed, and it hides the keyboard at the
                // same time. A tap while the list is already open does nothing.
                if (!requireView().findViewById<AutoCompleteTextView>(R.id.etCategory).isPopupShowing) {
                    requireView().findViewById<AutoCompleteTextView>(R.id.etCategory).showDropDown()
                    CommonUtils.hideKeyboard(context, requireView())
                }
            }
        })
    }

    /**
     * Unchecks every status and leaves none selected. Unlike resetCheckBoxList, it keeps the same
     * items.
     */
    fun clearAllCheckBoxList() {
        checkBoxList.forEach {
            it.isChecked = false
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the list contents in place with the default pair, Active checked, so the adapter
     * already attached sees the change.
     */
    override fun resetCheckBoxList() {
        checkBoxList.clear()
        checkBoxList.add(CheckBoxItem(getString(R.string.common_active), true))
        checkBoxList.add(CheckBoxItem(getString(R.string.common_deactivated), false))
        adapter?.notifyDataSetChanged()
    }
}
