/*
 * Serves the pager pages for the posts screen in the order they were added, with getItem and
 * getFragment reading the same list. The fragment manager resumes only the current page, and the
 * rest stay started.
 */
package com.garlero.riseliving.ui.resident.profile.myPosts

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R

class MyPostsPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    /**
     * Position 0 is titled general and position 1 marketplace, which matches the
     * newsfeed-then-marketplace order used in posts mode; other positions have no title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> {
                return context.getString(R.string.common_general)
            }
            1 -> {
                return context.getString(R.string.market_place)
            }
        }
        return null
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    fun getFragment(position: Int): Fragment {
        return mFragmentList[position]
    }
}
