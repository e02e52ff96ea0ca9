/*
 * Supplies a ViewPager with pages from fragments added through addFragment, in the order they were
 * added, and titles the first three pages from string resources. getCount, getItem and getFragment
 * all read the same list, so fragments must be added before the pager asks for pages.
 */
package com.garlero.riseliving.ui.resident.group

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R

class GroupPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentList = ArrayList<Fragment>()

    override fun getCount(): Int = fragmentList.count()
    override fun getItem(position: Int): Fragment = fragmentList[position]

    /**
     * Titles depend only on position, not on which fragment sits there. A fourth page, at position
     * 3, gets a null title.
     */
    override fun getPageTitle(position: Int): String? {
        return when(position) {
            0 -> context.getString(R.string.posts)
            1 -> context.getString(R.string.photos)
            2 -> context.getString(R.string.users)
            else -> null
        }
    }

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun getFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}
