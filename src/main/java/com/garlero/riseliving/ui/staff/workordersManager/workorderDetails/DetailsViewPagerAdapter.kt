/*
 * Keeps a pager's fragments in the order they are added and titles the tabs by how many there are.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R

class DetailsViewPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With exactly two pages the titles are materials then labor; any other count uses tasks,
        // materials, labor, so with four pages position 3 gets an empty title.
        return if (mFragmentList.size == 2) {
            when (position) {
                0 -> context.getString(R.string.materials)
                1 -> context.getString(R.string.labor)
                else -> ""
            }
        } else {
            when (position) {
                0 -> context.getString(R.string.tasks)
                1 -> context.getString(R.string.materials)
                2 -> context.getString(R.string.labor)
                else -> ""
            }

        }
    }

    fun addFragment(
        fragment: Fragment
    ) {
        mFragmentList.add(fragment)
    }

    fun getFragment(position: Int): Fragment {
        return mFragmentList[position]
    }

    fun getFragments(): ArrayList<Fragment> {
        return mFragmentList
    }

    /**
     * Only empties the list; it does not call notifyDataSetChanged.
     */
    fun clear() {
        mFragmentList.clear()
    }
}
