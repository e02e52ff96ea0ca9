/*
 * Serves package list pages to a ViewPager in the order they were added through addFragment, and
 * getItem and getFragment both index that same list. The fragment manager resumes only the page on
 * screen, and the others stay started.
 */
package com.garlero.riseliving.ui.resident.packages

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R

class PackagePagerAdapter (fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentList = ArrayList<PackageListFragment>()

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Positions past 1 get a null title, so a tab bar built from this adapter shows those tabs
     * with no text.
     */
    override fun getPageTitle(position: Int): CharSequence? {

        when(position){
            0 -> {
                return context.getString(R.string.common_not_picked_up)
            }
            1 -> {
                return context.getString(R.string.common_picked)
            }
        }
        return null
    }

    fun addFragment(fragment: PackageListFragment) {
        fragmentList.add(fragment)
    }

    fun getFragment(position: Int): PackageListFragment {
        return fragmentList[position]
    }
}
