/*
 * Backs the rent ViewPager with an ordered fragment list filled by addFragment, plus fixed titles
 * for positions 0 to 2. instantiateItem stores the fragment that FragmentPagerAdapter actually
 * attaches, which after recreation can be a restored instance instead of the one added. This lets
 * getFragment return the page on screen.
 */
package com.garlero.riseliving.ui.resident.rent

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R

class RentPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Overwrites the list slot so later getFragment calls see the attached instance.
        mFragmentList[position] = fragment
        return fragment
    }

    /**
     * Positions past 2 have no title and give null.
     */
    override fun getPageTitle(position: Int): String? = when (position) {
        0 -> {
            context.getString(R.string.payment)
        }
        1 -> {
            context.getString(R.string.transactions)
        }
        2 -> {
            context.getString(R.string.ledger)
        }
        else -> null
    }

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    fun getFragment(position: Int): Fragment {
        return mFragmentList[position]
    }
}
