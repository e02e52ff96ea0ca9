/*
 * Hosts the staff work-order list as one or two pager tabs, one per WorkordersStaffFragment, above
 * a horizontal list of status filters. The filter chosen here is copied into every tab's
 * filterList, and each tab that has a view is then told to reload. The search icon works on
 * whichever tab is currently showing. setCompletedWOTab lets outside code add or remove the
 * completed filter after the fragment has built it.
 */
package com.garlero.riseliving.ui.staff.workordersManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentWorkOrdersStaffBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.WorkordersStaffFragment
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * The staff's work orders: a tab of normal work orders and, when the property takes emergency
 * ones, a tab of those (each a WorkordersStaffFragment), the open / completed / closed filter
 * and the search. Arguments: "title", "toolbarType" (with a back arrow), "type_wo" (1: the
 * caller's, 2: the unassigned ones, else all that the caller may see).
 */
class WorkOrdersStaffFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentWorkOrdersStaffBinding? = null
    /**
     * Kept parallel with titles, so the tab at index i is labelled titles[i].
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private val filters = ArrayList<FilterDateItem>()

    companion object {
        // Sets only "type_wo", so the title and toolbar fall back to their defaults.
        fun newInstance(typeWO: Int): WorkOrdersStaffFragment = WorkOrdersStaffFragment().apply {
            arguments = Bundle().apply { putInt("type_wo", typeWO) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FragmentWorkOrdersStaffBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is copied into a local so the listeners below do not depend on the field,
        // which becomes null when the view is destroyed.
        val binding = binding ?: return
        binding.tvTitle.text = arguments?.getString("title") ?: getString(R.string.work_orders)
        if (arguments?.getString("toolbarType") == "toolbarWithBackIcon") binding.ivBack.visible() else binding.ivBack.gone()
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }

        // getInt already gives 0 for a missing key; the elvis operator covers the case where there
        // are no arguments at all.
        val typeWO = arguments?.getInt("type_wo") ?: 0
        // onViewCreated runs again whenever the view is recreated, so both lists are rebuilt here
        // rather than appended to.
        fragments.clear()
        titles.clear()
        // The normal tab is always present and always at index 0.
        fragments.add(WorkordersStaffFragment.newInstance(1, typeWO))
        titles.add(getString(R.string.normal))
        if (dbHelper.validateSettingPropertyData?.enableEmergencyWorkOrders == true) {
            fragments.add(WorkordersStaffFragment.newInstance(2, typeWO))
            titles.add(getString(R.string.emergency))
        }
        binding.vpPager.adapter = WorkorderPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, fragments)
        // Sets the offscreen limit to the number of tabs so that, with at most two tabs, the other
        // tab's view is kept alive and can be reached by selectFilter.
        binding.vpPager.offscreenPageLimit = fragments.size
        TabLayoutMediator(binding.tlTabs, binding.vpPager) { tab, position -> tab.text = titles[position] }.attach()
        // With only the normal tab there is nothing to switch between, so the tab strip is hidden.
        if (fragments.size == 1) binding.tlTabs.gone()

        binding.ivSearch.setOnClickListener {
            // Uses the pager's current page, so the search dialog opens for the tab the user is
            // looking at.
            val position = binding.vpPager.currentItem
            (fragments.getOrNull(position) as? WorkordersStaffFragment)?.showSearchCriteriaDialog(this, titles[position])
        }
        initFilters(binding)
    }

    /** Open (selected first), completed where the property completes work orders, and closed. */
    private fun initFilters(binding: FragmentWorkOrdersStaffBinding) {
        filters.clear()
        // Open is added first and starts selected, so both tabs begin on open work orders.
        filters.add(FilterDateItem(getString(R.string.open), "WO_OPEN", true, "WO_OPEN"))
        if (dataManager.isCompleteWorkOrderEnable == true) {
            filters.add(FilterDateItem(getString(R.string.common_completed), "WO_COMPLETED", false, "WO_COMPLETED"))
        }
        filters.add(FilterDateItem(getString(R.string.closed), "WO_CLOSED", false, "WO_CLOSED"))
        binding.rvFilter.layoutManager = WrapContentLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvFilter.adapter = FilterDateAdapter(filters, requireContext(), "WORK_ORDER")
        // Selection goes by the tapped item's filterType, not its position, so inserting or
        // removing the completed filter cannot shift which filter is chosen.
        RvItemClickSupport.addTo(binding.rvFilter).setOnItemClickListener { _, position, _ -> selectFilter(filters[position].filterType) }
    }

    /** Shows the work orders of one filter in every tab. */
    private fun selectFilter(filterType: String) {
        // Afterwards exactly the matching item is selected; an unknown type leaves none selected.
        filters.forEach { it.isSelected = it.filterType == filterType }
        binding?.rvFilter?.adapter?.notifyDataSetChanged()
        fragments.filterIsInstance<WorkordersStaffFragment>().forEach { tab ->
            tab.filterList.forEach { it.isSelected = it.filterType == filterType }
            // Tabs whose view has not been created yet are skipped; they pick up the copied
            // selection when they load.
            if (tab.isAdded && tab.view != null) tab.onContentLoadStart()
        }
    }

    /**
     * After a search of super staff: "WO_ENABLE" offers the completed filter, "WO_DISABLE" takes it
     * away, "WO_EMPTY" (no property chosen) follows the caller's property.
     */
    fun setCompletedWOTab(status: String) {
        // For example, "WO_ENABLE" makes the completed filter appear even if the signed-in user's
        // property has it turned off.
        val enabled = when (status) {
            "WO_ENABLE" -> true
            "WO_DISABLE" -> false
            else -> dataManager.isCompleteWorkOrderEnable == true
        }
        val completed = filters.firstOrNull { it.filterType == "WO_COMPLETED" }
        if (enabled && completed == null) {
            // Inserted at index 1, between open and closed, which is the same order initFilters
            // uses.
            filters.add(1, FilterDateItem(getString(R.string.common_completed), "WO_COMPLETED", false, "WO_COMPLETED"))
        } else if (!enabled && completed != null) {
            filters.remove(completed)
            // If the completed filter was the selected one, selection moves to open so that a
            // filter is still selected.
            if (completed.isSelected) selectFilter("WO_OPEN")
        }
        binding?.rvFilter?.adapter?.notifyDataSetChanged()
    }

    override fun onBottomNavigationTabSwitch() {
        onContentLoadStart()
    }

    /**
     * Reloads only the tabs that are attached and have a view.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        fragments.filterIsInstance<WorkordersStaffFragment>().filter { it.isAdded && it.view != null }.forEach { it.onContentLoadStart() }
    }

    override fun onDestroyView() {
        // Releases the binding so the fragment does not hold on to a destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }
}
