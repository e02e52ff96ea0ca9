/*
 * Feeds a ViewPager from a list of fragments kept in the order they were added, so the call order
 * of addFragment decides each page's position. The adapter resumes only the current page's
 * fragment. Page titles are fixed strings for positions 0 and 1 and null for any later position.
 */
package com.garlero.riseliving.ui.resident.reservations

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.garlero.riseliving.R

class ReservationsPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        // Returns the stored instance itself; a position outside the list throws
        // IndexOutOfBoundsException.
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): String? {
        when (position) {
            0 -> { return context.resources.getString(R.string.available) }
            1 -> { return context.resources.getString(R.string.booked) }
        }
        return null
    }

    /**
     * Both callers add their fragments before setting this adapter on a pager, so the page count
     * is complete when the pager first reads it.
     */
    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    fun getFragment(position: Int): Fragment {
        return mFragmentList[position]
    }
}
