/*
 * Keeps a list of ready-made fragments and serves them to a FragmentPagerAdapter by index, so each
 * page is one fixed instance.
 */
package com.garlero.riseliving.ui.staff.managementUpdates

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of a tabbed screen (the management updates, the staff's community), in the order they
 * are added; the screens set the tabs' titles. Only the current page is resumed.
 */
class ManagementUpdatesPagerAdapter(
    fm: FragmentManager,
    val context: Context
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A page's index in this list is its position in the pager; pages are only ever appended.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * FragmentPagerAdapter calls this only when the page is not already held by the fragment
     * manager, so it returns the stored instance.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    /** The same instance as getItem, so a result reaches the page the pager shows. */
    fun getFragment(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /** Called before the adapter is set on the pager. */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }
}
