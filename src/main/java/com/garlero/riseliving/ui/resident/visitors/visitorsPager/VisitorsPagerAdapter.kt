/*
 * Feeds the visitors ViewPager from a list that the activity fills by calling addFragment, in page
 * order. Each page's tab title comes from the type of fragment at that position.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.history.VisitorsHistoryFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized.GuestListFragment

class VisitorsPagerAdapter(fm: FragmentManager, val context: Context) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()

    override fun getCount(): Int = mFragmentList.size

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = mFragmentList[position]

    fun getFragment(position: Int): Fragment = mFragmentList[position]

    override fun getPageTitle(position: Int): CharSequence? {
        // The title comes from the fragment's type, and any other fragment type gets an empty
        // title.
        return when(mFragmentList[position]) {
            is GuestListFragment -> context.getString(R.string.visitor_preauthorized)
            is VisitorsHistoryFragment -> context.getString(R.string.visitor_history)
            else -> ""
        }
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }
}
