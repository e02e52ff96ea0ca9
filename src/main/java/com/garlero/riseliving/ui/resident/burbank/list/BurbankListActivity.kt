/*
 * Sets up the toolbar with an up arrow and shows the no-results text when sections is empty, which
 * it always is, since nothing in this class fills it.
 */
package com.garlero.riseliving.ui.resident.burbank.list

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.visible

import kotlinx.android.synthetic.main.activity_burbank_list.*

/**
 * The life-start list, opened from the first amenity tile or the concierge home with no extras.
 * The app's server interface has no life-start calls (LifeStartServerAPI declares none), so the
 * list has no sections to show and says so.
 */
class BurbankListActivity : BaseActivity() {

    private val sections = ArrayList<SectionWithName>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_burbank_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        if (sections.isEmpty()) {
            tvNoResults.visible()
        }
    }

    // The up arrow acts like back; returning true marks the navigation as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
