/*
 * Shows a posts or likes screen as ViewPager pages, chosen by the TYPE_NEWS intent extra, which
 * defaults to posts. onCreate inflates the layout before initUi, because initUi needs it. initUi
 * sets up the toolbar and title, hides the tabs and lets initAdapter fill the pager. Other boolean
 * extras show a deletion alert or open the second page. onResume logs a screen view chosen by mode
 * and by whether the user is a resident or staff.
 */
package com.garlero.riseliving.ui.resident.profile.myPosts

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.community.marketplace.MarketplaceFragment
import com.garlero.riseliving.ui.resident.community.newsfeed.NewsfeedFragment
import kotlinx.android.synthetic.main.activity_my_posts.tlTabs
import kotlinx.android.synthetic.main.activity_my_posts.vpPager

class MyPostsActivity : BaseActivity() {


    /**
     * Created with the activity and filled once by initAdapter, so calling initAdapter again would
     * add the same pages a second time.
     */
    var adapter = MyPostsPagerAdapter(supportFragmentManager, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_posts)
        initUi()
    }

    override fun initUi() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        when (intent.getIntExtra(TYPE_NEWS, TYPE_NEWS_MY_POSTS)) {
            TYPE_NEWS_MY_POSTS -> title = getString(R.string.my_posts)
            TYPE_NEWS_MY_LIKES -> title = getString(R.string.my_likes)
        }

        // Tabs start hidden, and initAdapter shows them again only in posts mode, which is the
        // mode with two pages.
        tlTabs.gone()
        initAdapter()

        if(intent.getBooleanExtra("is_delete_item", false) == true)
        {
            showDialogAlert("Post Deleted","")
        }
        if(intent.getBooleanExtra("add_delete_marketplace", false) == true)
        {
              // Index 1 is the marketplace page, which exists only in posts mode.
              vpPager.currentItem= 1
        }
    }

    override fun onResume() {
        super.onResume()
        when (intent.getIntExtra(TYPE_NEWS, TYPE_NEWS_MY_POSTS)) {
            TYPE_NEWS_MY_POSTS -> {
                if(dataManager.isResident())
                    sendFirebaseAnalyticsScreenView(analyticsNames.residentMyPosts)
                else
                    sendFirebaseAnalyticsScreenView(analyticsNames.staffMyPosts)
            }
            TYPE_NEWS_MY_LIKES -> {
                if(dataManager.isResident())
                    sendFirebaseAnalyticsScreenView(analyticsNames.residentMyLikes)
                else
                    sendFirebaseAnalyticsScreenView(analyticsNames.staffMyLikes)
            }

        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    fun initAdapter() {

        // Posts and likes differ only in which of the second and third flags the newsfeed page
        // receives, and an unknown mode adds no pages.
        when (intent.getIntExtra(TYPE_NEWS, TYPE_NEWS_MY_POSTS)) {
            TYPE_NEWS_MY_POSTS -> {
                adapter.addFragment(NewsfeedFragment.newInstance(4, true, false, false))
                adapter.addFragment(MarketplaceFragment.newInstance((true)))
                tlTabs.visible()
            }
            TYPE_NEWS_MY_LIKES -> {
                adapter.addFragment(NewsfeedFragment.newInstance(4, false, true, false))
            }

        }

        tlTabs?.setTabTextColors(
            ContextCompat.getColor(
                this,
                R.color.inactiveTabTextColor
            ),
            ContextCompat.getColor(this, R.color.activeTabTextColor)
        )
        vpPager.adapter = adapter
        // Tab labels are taken from the adapter's getPageTitle.
        tlTabs.setupWithViewPager(vpPager)

    }
}
