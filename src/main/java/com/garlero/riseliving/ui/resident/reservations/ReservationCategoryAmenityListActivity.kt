/*
 * Shows a single AmenityFragment in a ViewPager, reusing the reservations layout, and calls gone()
 * on its tab strip because there is only one page. The fragment receives IS_CATEGORY_AMENITIES set
 * to true and the CATEGORY_ID taken from the launching intent. onCreate must set the content view
 * before initUi runs, because initUi looks up the toolbar, the tabs and the pager from that
 * layout.
 */
package com.garlero.riseliving.ui.resident.reservations

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.reservations.available.AmenityFragment

class ReservationCategoryAmenityListActivity : BaseActivity() {

    /**
     * Built at construction time with the activity's support fragment manager; it only ever holds
     * the one amenity page.
     */
    var adapter: ReservationsPagerAdapter = ReservationsPagerAdapter(supportFragmentManager, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservations)

        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAmenityReservations)
    }

    /**
     * Treats the toolbar's up arrow as a back press and reports the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun initUi() {
        super.initUi()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<TabLayout>(R.id.tlTabs).gone()
        initAdapter()
    }

    /**
     * The arguments must be set before the adapter is attached to the pager, so the fragment has
     * them when it is created.
     */
    fun initAdapter() {
        val bundle = Bundle()
        bundle.apply {
            putBoolean("IS_CATEGORY_AMENITIES", true)
            // If the intent has no CATEGORY_ID extra, null is stored under that key.
            putString("CATEGORY_ID", intent.getStringExtra("CATEGORY_ID"))
        }

        val amenityFragment = AmenityFragment()
        amenityFragment.arguments = bundle
        adapter.addFragment(amenityFragment)

        val vpPager = findViewById<ViewPager>(R.id.vpPager)
        vpPager.adapter = adapter
    }
}
