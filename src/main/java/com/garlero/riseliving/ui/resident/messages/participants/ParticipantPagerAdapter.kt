/*
 * Keeps the pages in a plain list filled by addFragment, and getItem hands back the stored
 * fragment itself; with this behaviour only the page on screen reaches the resumed state.
 */
package com.garlero.riseliving.ui.resident.messages.participants

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.R

/**
 * The contact tabs of the participant pickers, in the order they were added. A page's title
 * follows its "contacts_type" argument (4 neighbours, 3 staff), since the neighbours page may be
 * left out.
 */
class ParticipantPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val mFragmentList = ArrayList<Fragment>()

    override fun getCount(): Int = mFragmentList.size

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Any value other than 4, including a page with no arguments, gets the staff title; a page
        // with "contacts_type" 3 shows the staff label.
        return when (mFragmentList[position].arguments?.getInt("contacts_type")) {
            4 -> context.getString(R.string.neighbors_label)
            else -> context.getString(R.string.staff_label)
        }
    }
}
