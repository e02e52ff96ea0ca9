/*
 * Reads an amenity from the local cache by the ID in the intent and shows its name as the title
 * and its description if present. The no-results message is always made visible.
 */
package com.garlero.riseliving.ui.staff.reservations.availableSubcategory

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.visible

import kotlinx.android.synthetic.main.activity_available_subcategory.*

/**
 * An amenity without a calendar (extra "amenity_id"), read from the cached amenity list: its name
 * and description. Its bookable items have no list call in the app's server interface, so the
 * screen says there are none to show.
 */
class AvailableSubcategoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_available_subcategory)
        // toolbar and the other views come from the layout's synthetic properties.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // A missing extra or an unknown ID leaves item null, which gives a null title and hides
        // the description.
        val item = dbHelper.getObjectById(intent.getStringExtra("amenity_id"), AvailableReservationsItem())
        title = item?.name
        if (item?.description.isNullOrEmpty()) {
            tvDescription.gone()
        } else {
            tvDescription.visible()
            tvDescription.text = item?.description
        }
        // Shown unconditionally, since no items are loaded here.
        tvNoResults.visible()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
