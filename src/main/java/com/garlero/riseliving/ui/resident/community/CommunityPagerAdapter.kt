/*
 * Supplies the community ViewPager with an ordered list of page fragments that the caller fills
 * through addFragment before the adapter is attached. getCount and getItem read that list.
 * instantiateItem writes back the fragment instance the FragmentManager actually returns, so
 * getFragment reaches the live page even after recreation. Titles are chosen by fragment type,
 * using the stored context for string resources.
 */
package com.garlero.riseliving.ui.resident.community

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.community.marketplace.MarketplaceFragment
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsfeedFragment

class CommunityPagerAdapter(
    fm: FragmentManager,
    val context: Context
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment = mFragmentList[position]

    fun getFragment(position: Int): Fragment = mFragmentList[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The manager may return an existing fragment restored under this pager's tag instead of
        // calling getItem, so the slot is overwritten to track that instance.
        val fragment = super.instantiateItem(container, position) as Fragment
        mFragmentList[position] = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Any other fragment type gets an empty title.
        return when (mFragmentList[position]) {
            is NewsfeedFragment -> context.resources.getString(R.string.community_text)
            is MarketplaceFragment -> context.resources.getString(R.string.marketplace_text)
            else -> ""
        }
    }

    override fun getCount(): Int = mFragmentList.size

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

}
