/*
 * Hosts a two-tab pager of task lists, the first titled "high" and the second titled "low", with a
 * search icon and a record-count label for the visible tab. onViewCreated must run initAdapter
 * before it attaches the adapter, because initAdapter creates the adapter and fills it. Both list
 * pages share one listener, which refreshes the count label after a list loads and again whenever
 * the user switches tabs. Search actions go to the current page or to both pages through the
 * adapter's getFragment.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTasksTabBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

class TasksFragment : BaseFragment() {

    var binding: FragmentTasksTabBinding? = null
    var adapter: TasksPagerAdapter? = null
    var assignedToFragment: AssignedToFragment? = null
    var searchFragment: SearchCriteriaTasksFragment? = null
    val createdByFragment = CreatedByFragment()

    companion object {
        fun newInstance(arguments: Bundle?): TasksFragment {
            val fragment = TasksFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Only inflates the binding; wiring waits for onViewCreated, where the views exist.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTasksTabBinding.inflate(inflater, container, false)
        context?.let {
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        binding?.vpPager?.adapter = adapter
        // Tab titles come from the adapter's getPageTitle.
        binding?.tlTabs?.setupWithViewPager(binding?.vpPager)
        // With only two pages, a limit of 1 keeps both pages alive while the user switches between
        // them.
        binding?.vpPager?.offscreenPageLimit = 1
        binding?.ivSearch?.setOnClickListener { displaySearchForm() }

        // The third argument is true only when the "priority" argument equals 3.
        assignedToFragment = AssignedToFragment.newInstance(1,2, arguments?.getInt("priority") == 3)

        // Passes true unless "isMyTasks" is set to true; a missing argument counts as false.
        searchFragment = SearchCriteriaTasksFragment.newInstance(arguments?.getBoolean("isMyTasks", false) == false)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffTasksList)
    }

    /**
     * If context is null, adapter stays null and the addFragment calls below do nothing.
     */
    fun initAdapter() {
        adapter = context?.let { TasksPagerAdapter(childFragmentManager, it) }

        val listener: TaskListFragment.Listener = object: TaskListFragment.Listener {
            // Each finished load adds a further page-change listener to the pager. Each of those
            // listeners runs the same count refresh.
            override fun onLoadListFinish() {
                binding?.vpPager?.let {
                    // A list with zero records hides the label. Otherwise the label reads "<total
                    // records label> N", for example 12 for a page reporting 12 items.
                    if(adapter?.getFragment(it.currentItem)?.totalItemCount != 0)
                    {
                        binding?.tvListCount?.visible()
                        binding?.tvListCount?.text = "${Utils.getStringLabelWithColon(context, R.string.common_total_records)} ${adapter?.getFragment(it.currentItem)?.totalItemCount}"
                    }
                    else
                    {
                        binding?.tvListCount?.gone()
                    }

                    it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) { // unused
                        }

                        override fun onPageSelected(position: Int) {
                            // Reads the pager's current item, not the position argument.
                            if(adapter?.getFragment(it.currentItem)?.totalItemCount != 0)
                            {
                                binding?.tvListCount?.visible()
                                binding?.tvListCount?.text = "${Utils.getStringLabelWithColon(context, R.string.common_total_records)} ${adapter?.getFragment(it.currentItem)?.totalItemCount}"
                            }
                            else
                            {
                                binding?.tvListCount?.gone()
                            }
                        }

                        override fun onPageScrollStateChanged(state: Int) { // unused
                        }
                    })
                }
            }
        }
        // Added first, so it sits at position 0 and gets the adapter's "high" title. A page that
        // the fragment manager restored (a turned phone) is the one the pager shows under its tag,
        // so that one is used.
        val taskListFragmentHigh: TaskListFragment = childFragmentManager.findFragmentByTag("android:switcher:${R.id.vpPager}:0") as? TaskListFragment
            ?: TaskListFragment.newInstance(1, arguments?.getBoolean("isMyTasks", false) == true, 0)
        // Both pages share the same listener, so either page's load refreshes the label for
        // whichever page is showing.
        taskListFragmentHigh.setListener(listener)
        adapter?.addFragment(taskListFragmentHigh)
        
        val taskListFragmentLow: TaskListFragment = childFragmentManager.findFragmentByTag("android:switcher:${R.id.vpPager}:1") as? TaskListFragment
            ?: TaskListFragment.newInstance(2, arguments?.getBoolean("isMyTasks", false) == true, 0)
        taskListFragmentLow.setListener(listener)
        adapter?.addFragment(taskListFragmentLow)

        context?.let {
            // The first color is for unselected tabs and the second is for the selected tab.
            binding?.tlTabs?.setTabTextColors(ContextCompat.getColor(it, R.color.inactiveTabTextColor), ContextCompat.getColor(it, R.color.activeTabTextColor))
        }
    }

    fun displaySearchForm()
    {
        // Does nothing if the view or pager is already gone.
        val position = binding?.vpPager?.currentItem ?: return
        val fragment = adapter?.getFragment(position)
        fragment?.showSearchCriteriaDialog()
    }

    /**
     * Forwards to both pages, so each list applies the search. It requires the adapter to hold at
     * least two fragments, or getFragment throws.
     */
    fun onSearchClicked() {
        adapter?.getFragment(0)?.onSearchClicked()
        adapter?.getFragment(1)?.onSearchClicked()
    }
}
