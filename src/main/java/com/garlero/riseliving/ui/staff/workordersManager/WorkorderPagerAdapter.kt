/*
 * Serves a caller-supplied list of fragments to a ViewPager2: the page count is the list size, and
 * each position returns the fragment already stored at that index.
 */
package com.garlero.riseliving.ui.staff.workordersManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class WorkorderPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, val fragmentList: ArrayList<Fragment>)
    : FragmentStateAdapter(fragmentManager,lifecycle) {

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    fun getFragment(position: Int): Fragment {
        return  fragmentList[position]
    }

    /**
     * No new fragment is built here; the same instance from fragmentList is handed to the pager,
     * so the list's order fixes the page order.
     */
    override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    fun getFragments(): ArrayList<Fragment> {
        return fragmentList
    }
}
