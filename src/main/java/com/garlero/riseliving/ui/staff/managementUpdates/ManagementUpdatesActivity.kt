/*
 * Builds a three-tab pager in a fixed order: pages are added to the adapter, the adapter is set on
 * the pager, the tab layout is linked to the pager, and only then are the tab titles set.
 */
package com.garlero.riseliving.ui.staff.managementUpdates

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsfeedFragment
import com.garlero.riseliving.ui.staff.newsFeedManagementPolls.StaffPollsListFragment

import kotlinx.android.synthetic.main.activity_management_updates.*

/**
 * The property's management updates, for the residents and the staff: the management's emergency
 * notices and news (the newsfeed's categories 2 and 1, as its feature choice names them: "emrgncy"
 * 2, "news" 1; posts of user type 2) and the polls, one tab each. Opened with no extras from the resident's quick actions and features menu and from the
 * staff's features menu.
 */
class ManagementUpdatesActivity : BaseActivity() {

    // Created on first use in onCreate and kept for the activity's life, holding the activity's
    // own fragment manager.
    private val adapter by lazy { ManagementUpdatesPagerAdapter(supportFragmentManager, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_management_updates)
        tvBack.setOnClickListener { onBackPressed() }
        adapter.addFragment(NewsfeedFragment.newInstance(2, false, false, true))
        adapter.addFragment(NewsfeedFragment.newInstance(1, false, false, true))
        adapter.addFragment(StaffPollsListFragment())
        // All pages are added before this point, because the pager reads the page count when the
        // adapter is set.
        vpPager.adapter = adapter
        tlTabs.setupWithViewPager(vpPager)
        // Titles are set after setupWithViewPager, which rebuilds the tabs from the adapter's page
        // titles (none here) and would drop earlier titles. The order must match the order in
        // which the pages were added.
        listOf(R.string.emergency, R.string.management_updates_news, R.string.management_updates_polls).forEachIndexed { i, title ->
            tlTabs.getTabAt(i)?.setText(title)
        }
    }
}
