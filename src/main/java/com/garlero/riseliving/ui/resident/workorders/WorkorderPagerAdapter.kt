/*
 * Supplies the work-order tabs to a ViewPager from a list of fragments filled by addFragment, so a
 * fragment's position is the order it was added. Titles are fixed by position, not by the
 * fragment. notifyItems asks every stored fragment to start loading its content again.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.workorders.workorderList.WorkordersResidentFragment

class WorkorderPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList: ArrayList<Fragment> = ArrayList()

    // This determines the fragment for each tab
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    // This determines the number of tabs
    override fun getCount(): Int {
        return mFragmentList.size
    }

    // This determines the title for each tab
    override fun getPageTitle(position: Int): String? {
        // Position 0 is titled normal and 1 emergency; any other position has no title (null).
        when (position) {
            0 -> return context.getString(R.string.normal)
            1 -> return context.getString(R.string.emergency)
        }
        return null
    }

    /**
     * Each fragment added must be a WorkordersResidentFragment, or the cast here throws
     * ClassCastException.
     */
    fun notifyItems() {
        for (fragment in mFragmentList) {
            (fragment as WorkordersResidentFragment).onContentLoadStart()
        }
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    fun getFragment(position: Int): Fragment {
        return mFragmentList[position]
    }
}
