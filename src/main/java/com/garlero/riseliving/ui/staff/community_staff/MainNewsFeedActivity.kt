/*
 * Hosts the staff community screen: a ViewPager with one tab per enabled feature (a general feed
 * and a marketplace list) and an add button that opens the matching new-post screen. Pages and
 * titles are added in the same order, so a tab index maps to the same page and title. Results from
 * the post screens come back here and are handed to the page currently shown.
 */
package com.garlero.riseliving.ui.staff.community_staff

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.community.marketplace.NewPostMarketplace
import com.garlero.riseliving.ui.resident.community.newsfeed.NewPostNewsfeed
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsfeedFragment
import com.garlero.riseliving.ui.staff.community_staff.marketplace.MarketplaceListFragment
import com.garlero.riseliving.ui.staff.managementUpdates.ManagementUpdatesPagerAdapter

class MainNewsFeedActivity : BaseActivity() {

    var adapter = ManagementUpdatesPagerAdapter(supportFragmentManager, this)
    /**
     * Runs parallel to the adapter's pages: index i holds the title of page i.
     */
    private var titleList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_staff)
        initUi()
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from a post screen logs the view again.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffNewsfeed)
    }

    override fun initUi() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            val tabLayout = findViewById<TabLayout>(R.id.tlTabs)
            // The selected tab's title decides which post screen opens, since tab 0 is the
            // marketplace when the general feed feature is off.
            if (titleList.getOrNull(tabLayout.selectedTabPosition) == getString(R.string.common_general)) {
                // 1014 and 1013 are the only request codes onActivityResult forwards.
                startActivityForResult(
                    Intent(this@MainNewsFeedActivity, NewPostNewsfeed::class.java),
                    1014,
                )
            } else {
                // With no tab selected the position is -1, getOrNull gives null, and the
                // marketplace screen opens.
                startActivityForResult(
                    Intent(this@MainNewsFeedActivity, NewPostMarketplace::class.java),
                    1013,
                )
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow acts like the back button.
        onBackPressed()
        return true
    }

    fun initAdapter() {
        // A feature counts as enabled when its slug is found in the local DB. For example, with
        // only the second slug stored there is a single page, the marketplace, at index 0.
        if (dbHelper.getFeatureBySlugFromDB("gnrl") != null) {
            adapter.addFragment(NewsfeedFragment.newInstance(4, false, false, false, true))
            titleList.add(getString(R.string.common_general))
        }
        if (dbHelper.getFeatureBySlugFromDB("mrktplc") != null) {
            adapter.addFragment(MarketplaceListFragment())
            titleList.add(getString(R.string.market_place))
        }
        findViewById<TabLayout>(R.id.tlTabs).setTabTextColors(
            ContextCompat.getColor(
                applicationContext,
                R.color.secondText,
            ),
            ContextCompat.getColor(applicationContext, R.color.white),
        )
        val viewPager = findViewById<ViewPager>(R.id.vpPager)
        viewPager.adapter = adapter
        findViewById<TabLayout>(R.id.tlTabs).setupWithViewPager(findViewById(R.id.vpPager))
        if (intent.getBooleanExtra("add_new_marketplace", false)) {
            // Opens on the second page when asked; that page is the marketplace only when both
            // features are enabled.
            viewPager.currentItem = 1
        }
        // Tab texts are set after setupWithViewPager, because that call rebuilds the tabs from the
        // adapter.
        for (i in titleList.indices) {
            findViewById<TabLayout>(R.id.tlTabs).getTabAt(i)?.text = titleList[i]
        }
        if (intent.getBooleanExtra("add_new_marketplace", false)) {
            viewPager.currentItem = 1
        }
        findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(
            ContextCompat.getColor(this, R.color.inactiveTabTextColor),
            ContextCompat.getColor(this, R.color.activeTabTextColor),
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK &&
            (requestCode == 1013 || requestCode == 1014)
        ) {
            // Only OK results for the two post requests are forwarded. They go to whichever page
            // is on screen now, which may not be the page that started the request.
            adapter.getFragment(findViewById<ViewPager>(R.id.vpPager).currentItem)
                .onActivityResult(requestCode, resultCode, data)
        }
    }
}
