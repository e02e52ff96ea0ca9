/*
 * Builds a tabbed community screen whose pages depend on what the local database holds for two
 * service slugs. Once the view exists, initAdapter adds a newsfeed page if the "gnrl" lookup
 * returns data and a marketplace page if "mrktplc" does, then attaches the adapter to the
 * ViewPager. The tab strip shows only when at least two pages exist. The adapter stays in a field
 * so that RESULT_OK activity results can be passed to the current page.
 */
package com.garlero.riseliving.ui.resident.community

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.community.marketplace.MarketplaceFragment
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsfeedFragment

class CommunityFragment : BaseFragment() {

    /**
     * Null until initAdapter runs, or if the fragment had no context then, so every use is
     * null-safe.
     */
    var adapter: CommunityPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_community, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view is inflated, because initAdapter finds the pager and tabs through
        // the fragment's view.
        initAdapter()
    }

    /** Init fragment adapter */
    fun initAdapter() {
        adapter = context?.let { CommunityPagerAdapter(childFragmentManager, it) }
        // A null or empty result leaves that page out, so the pager can hold zero, one or two
        // pages.
        val data = dbHelper.getServiceBySlugFromDB("gnrl")
        if (data?.isNotEmpty() == true) {
            val fragment = NewsfeedFragment.newInstance(4, false, false, false, true)
            adapter?.addFragment(fragment)
        }
        val data1 = dbHelper.getServiceBySlugFromDB("mrktplc")
        if (data1?.isNotEmpty() == true) {
            val fragment = MarketplaceFragment.newInstance(false)
            adapter?.addFragment(fragment)
        }
        context?.let {
            view?.findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(
                ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }
        view?.findViewById<ViewPager>(R.id.vpPager)?.adapter = adapter
        // For example, with only marketplace data the count is 1, so the tabs are hidden; with
        // both services the count is 2, so the tabs show and are linked to the pager.
        if ((adapter?.count ?: 0) <= 1) {
            view?.findViewById<TabLayout>(R.id.tlTabs)?.gone()
        } else {
            view?.findViewById<TabLayout>(R.id.tlTabs)?.visible()
            view?.findViewById<ViewPager>(R.id.vpPager)?.let { pager ->
                view?.findViewById<TabLayout>(R.id.tlTabs)?.setupWithViewPager(pager)
            }
        }
        context?.let {
            view?.findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(
                ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }
    }

    /** Forwards successful results to the fragment on the current page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // The page index is the pager's current item, or 0 if no pager is found.
            adapter?.getFragment(view?.findViewById<ViewPager>(R.id.vpPager)?.currentItem ?: 0)?.onActivityResult(requestCode, resultCode,
                data
            )
        }
    }

    companion object {
        fun newInstance(args: Bundle): CommunityFragment =
            CommunityFragment().apply { arguments = args }
    }


}
