/*
 * Serves a fixed list of fragments to a ViewPager in the order they were added. Page 0 is titled
 * pending, page 1 submitted, and any other page gets an empty string; only the visible page is
 * resumed.
 */
package com.garlero.riseliving.ui.resident.forms

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.forms.formsList.FormsListFragment

import java.util.ArrayList

class FormsPagerAdapter(fm: FragmentManager, val context: Context) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Same as getItem; throws IndexOutOfBoundsException for a position past the added pages.
     */
    fun getFragment(position: Int): Fragment {
        return mFragmentList[position]
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getPageTitle(position: Int): String {
        return when (position) {
            0 -> context.getString(R.string.pending)
            1 -> context.getString(R.string.submitted)
            else -> ""
        }
    }

    /**
     * Skips any page that is not a FormsListFragment.
     */
    fun notifyItems() {
        mFragmentList.forEach {
            if (it is FormsListFragment){
                it.onContentLoadStart()
            }
        }
    }
}
