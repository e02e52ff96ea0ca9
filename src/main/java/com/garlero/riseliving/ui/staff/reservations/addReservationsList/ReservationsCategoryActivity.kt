/*
 * Opens the first step of a staff-made booking: a single-page pager holding AmenityFragment, with
 * the tab strip hidden. The resident server API is taken from the app's component in onCreate
 * before the interface is built.
 */
package com.garlero.riseliving.ui.staff.reservations.addReservationsList

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.reservations.ReservationsPagerAdapter
import com.garlero.riseliving.ui.resident.reservations.available.AmenityFragment

import javax.inject.Inject

/**
 * First step of a booking that staff make for a resident: the property's amenities and their
 * categories (AmenityFragment). An amenity's details lead on to the unit and the resident; a made
 * booking closes this screen with RESULT_OK.
 */
class ReservationsCategoryActivity : BaseActivity() {

    /**
     * Marked for injection, but onCreate assigns it directly from the app's resident component, so
     * it is set before initUi runs.
     */
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservations)
        serverAPIResident = App.appResidentComponent.getServerResidentAPI()
        initUi()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Needs the layout already set, since it looks up the toolbar, tabs and pager; onCreate calls
     * it right after setContentView.
     */
    override fun initUi() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A single page needs no tabs, so the strip is hidden while the pager still hosts the
        // fragment.
        findViewById<TabLayout>(R.id.tlTabs).gone()
        val adapter = ReservationsPagerAdapter(supportFragmentManager, this)
        adapter.addFragment(AmenityFragment())
        findViewById<ViewPager>(R.id.vpPager).adapter = adapter
    }
}
