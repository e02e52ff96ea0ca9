package com.garlero.riseliving.ui.staff.packagesList

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R

/**
 * Holds two tabs, not-picked-up and picked. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the
 * visible tab to the resumed state.
 */
class PackagePagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Order matters: the fragment added first is titled not-picked-up and the second is titled
     * picked.
     */
    private val mFragmentList = ArrayList<PackageListFragment>()

    /**
     * Return selected fragment
     *
     * @param position Int
     * @return Fragment
     */
    override fun getItem(position: Int): Fragment = mFragmentList[position]

    /**
     * Return length of fragment list
     *
     * @return Int
     */
    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Return tab title
     *
     * @param position Int
     * @return String?
     */
    override fun getPageTitle(position: Int): String? {
        // Positions past 1 have no title, so tabs beyond the first two show none.
        return when (position) {
            0 -> context.getString(R.string.common_not_picked_up)
            1 -> context.getString(R.string.common_picked)
            else -> null
        }
    }

    /**
     * This method can be used to add fragment to fragment list
     *
     * @param fragment PackageListFragment
     */
    fun addFragment(fragment: PackageListFragment) {
        // Fragments must be added before the adapter is attached to the pager; getCount reads this
        // list's size directly.
        mFragmentList.add(fragment)
    }

    /**
     * Return selected fragment
     *
     * @param position Int
     * @return PackageListFragment
     */
    fun getFragment(position: Int): PackageListFragment = mFragmentList[position]
}
