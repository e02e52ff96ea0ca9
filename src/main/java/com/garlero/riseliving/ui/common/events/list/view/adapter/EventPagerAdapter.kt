package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.ui.base.BaseFragment

/**
 * Custom adapter for fragment associated with pager view.
 * */
class EventPagerAdapter(
    val context: Context,
    fm: FragmentManager
) : FragmentPagerAdapter(fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Fragment list.
     * */
    private val fragmentList = ArrayList<BaseFragment>()
    /**
     * Title list of the fragment.
     * */
    private val fragmentTitleList = ArrayList<String>()
    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): BaseFragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): String {
        return fragmentTitleList[position]
    }

    /**
     * Adds fragment in this adapter unless its title is already present.
     */
    fun addFragment(title: String,
        fragment: BaseFragment) {
        // The title acts as the key: a fragment whose title is already present is dropped, so both
        // lists stay the same length and one position indexes both.
        if (!fragmentTitleList.contains(title)) {
            fragmentTitleList.add(title)
            fragmentList.add(fragment)
        }
    }

    /**
     * Removes fragment and its title from the adapter if the position is valid.
     */
    fun removeFragment(position: Int) {
        // Out-of-range positions are ignored rather than throwing. Both lists lose the same index,
        // so titles stay paired with their fragments.
        if (position in 0 until count) {
            fragmentList.removeAt(position)
            fragmentTitleList.removeAt(position)
        }
    }

    fun getFragment(position: Int): BaseFragment {
        return fragmentList[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as BaseFragment
        fragmentList[position] = fragment
        return fragment
    }
}
