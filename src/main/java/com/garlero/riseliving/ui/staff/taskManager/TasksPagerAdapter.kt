/*
 * Holds the task list pages in the order they are added and serves them to a ViewPager. Position 0
 * gets the "high" title and position 1 gets the "low" title.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment

import java.util.ArrayList

class TasksPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList: ArrayList<TaskListFragment> = ArrayList()

    /**
     * The pager calls this only when no fragment with its tag exists yet in the fragment manager.
     */
    override fun getItem(position: Int): TaskListFragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): String? {
        var title: String? = null
        when (position) {
            0 -> title = context.getString(R.string.high)
            // Positions past 1 get no title.
            1 -> title = context.getString(R.string.low)
        }
        return title
    }

    fun addFragment(fragment: TaskListFragment) {
        mFragmentList.add(fragment)
    }

    /**
     * Throws IndexOutOfBoundsException for a position that was never added.
     */
    fun getFragment(position: Int): TaskListFragment {
        return mFragmentList[position]
    }
}
