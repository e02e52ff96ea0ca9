/*
 * Reads the request shared through ReservationsAPIHelper, so the booking screen must have filled
 * it before starting this one. The amenity is looked up in the local database by request.amenityId
 * and detached from Realm, and the layout and add-on lists are built from that copy. A layout pick
 * writes idLayout at once. Add-on picks live in addons and reach the request, together with the
 * total, only when Reserve is tapped.
 */
package com.garlero.riseliving.ui.resident.reservations.makeAmenity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.resident.reservations.AddonAmenity
import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.reservations.confirm.view.ReservationConfirmationActivity
import com.garlero.riseliving.ui.resident.reservations.desieredLayout.CustomLayoutAdapter
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters.SelectAddonAmenitiesAdapter
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_make_amenity.*

/**
 * Booking step between the booking screens (AmenityBookingBaseActivity), which pick and price the
 * period, and the confirmation (ReservationConfirmationActivity). Kept in this file because
 * MakeAmenityActivity.kt holds only the booking mode keys.
 *
 * Shows the amenity, the period and its price, lets the user pick one of the amenity's layouts
 * (CustomLayoutAdapter) and its add-ons (SelectAddonAmenitiesAdapter; a tap on a row picks or
 * drops it), puts them into the shared reservation request (ReservationsAPIHelper) with the total
 * (the period's price plus each add-on's flat price times its quantity and the days booked), and
 * opens the confirmation. A made booking (RESULT_OK on request 1024) closes this screen too.
 */
class MakeAmenityActivity : BaseActivity() {

    /**
     * Answers of the custom booking questions tell the screen that a required answer changed.
     */
    interface DataChangeListener {
        fun onDataChanged()
    }

    // Injected, then replaced in onCreate by the shared request, so every later write goes to the
    // object ReservationsAPIHelper holds.
    @Inject
    lateinit var addReservationsRequest: AddReservationsRequest

    // Null when no stored amenity has the request's id; the name then shows empty.
    private var availableReservationsItem: AvailableReservationsItem? = null
    // Indexed like CustomLayoutAdapter's rows, so a tapped position maps straight to a layout.
    private val layouts = ArrayList<LayoutResponse>()
    // Wrappers that carry the picked state and quantity. Their index matches
    // SelectAddonAmenitiesAdapter's rows, which the click listener relies on.
    private val addons = ArrayList<AddonAmenitiesSelectable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_amenity)

        addReservationsRequest = ReservationsAPIHelper.reservationRequest
        // The helper gets this screen's DBHelper before initUi runs its availability checks.
        ReservationsAPIHelper.setDBHelper(dbHelper)
        availableReservationsItem = dbHelper.getObjectById(addReservationsRequest.amenityId, AvailableReservationsItem())
            ?.let { mRealm.copyFromRealm(it) }

        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentTotalAmountBooking)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        tvAmenityName.text = availableReservationsItem?.name
        tvBookingTime.text = getBookingTimeText()
        // This is the period's price from the booking screen, 0.0 when the extra is missing, shown
        // without add-ons.
        tvBookingPrice.text = "$" + MathUtil.roundAndShowDouble(intent.getDoubleExtra("totalPrice", 0.0), 2)

        // Only layouts not deleted can be picked; the first is picked unless the user taps another.
        addReservationsRequest.idLayout = null
        // idLayout was cleared just above, so when this amenity has no layouts, a layout left from
        // an earlier booking is not sent.
        if (ReservationsAPIHelper.isLayoutsAvailable(availableReservationsItem)) {
            availableReservationsItem?.layouts?.let { layouts.addAll(it) }
            clLayouts.visible()
            layouts.forEach { it.isSelected = false }
            layouts[0].isSelected = true
            addReservationsRequest.idLayout = layouts[0].id
            rvDesiredLayout.layoutManager = LinearLayoutManager(this)
            rvDesiredLayout.adapter = CustomLayoutAdapter(layouts, this)
        } else {
            clLayouts.gone()
        }

        if (ReservationsAPIHelper.isAddOnAmenityAvailable(availableReservationsItem)) {
            // Only the fields needed are copied into selectable wrappers, which add isChecked and
            // quantitySelected; the detached source objects stay unchanged.
            availableReservationsItem?.addonAmenityAvailable?.forEach {
                addons.add(AddonAmenitiesSelectable().apply {
                    id = it.id
                    amenityQuantity = it.amenityQuantity
                    flatPrice = it.flatPrice
                    addonAmenityId = it.addonAmenityId
                    addonAmenityCountable = it.addonAmenityCountable
                    isDeleted = it.isDeleted
                })
            }
            clAddons.visible()
            rvAddons.layoutManager = LinearLayoutManager(this)
            rvAddons.adapter = SelectAddonAmenitiesAdapter(addons, this)
            RvItemClickSupport.addTo(rvAddons).setOnItemClickListener { _, position, _ ->
                addons[position].isChecked = !addons[position].isChecked
                addons[position].quantitySelected = 1
                // Only the tapped row is redrawn.
                rvAddons.adapter?.notifyItemChanged(position)
            }
        } else {
            clAddons.gone()
        }

        btnReserve.setOnClickListener { openConfirmation() }
    }

    /**
     * Called by CustomLayoutAdapter when a layout is tapped: that layout becomes the booked one.
     */
    fun selectAndReloadDesiredLayout(position: Int) {
        // An out-of-range position is ignored and leaves idLayout as it was.
        if (position !in layouts.indices) return
        layouts.forEach { it.isSelected = false }
        addReservationsRequest.idLayout = layouts[position].id
    }

    /**
     * Called by CustomLayoutAdapter when a layout's picture icon is tapped.
     */
    fun showDesiredLayoutImage(url: String) {
        // Shows a one-picture list opened at its first item.
        ViewUtil.showBigPhotoListFragment(listOf(url), 0, supportFragmentManager)
    }

    // The slot time comes first, under the start date: "10:00 - 11:00" gives the start date, a
    // line break and then "10:00 - 11:00". Otherwise TOTAL_TIME is used, and otherwise a "from -
    // to" range of dates. A missing start or end gives an empty text.
    private fun getBookingTimeText(): String {
        intent.getStringExtra("RESERVATION_SLOT_TIME")?.takeIf { it.isNotEmpty() }?.let {
            return TimeUtil.getDateByFormat("MMM d, yyyy", addReservationsRequest.timefrom, this) + "\n" + it
        }
        intent.getStringExtra("TOTAL_TIME")?.takeIf { it.isNotEmpty() }?.let { return it }
        val from = addReservationsRequest.timefrom ?: return ""
        val to = addReservationsRequest.timeto ?: return ""
        return TimeUtil.getDateByFormat("MMM d, yyyy", from, this) + " - " + TimeUtil.getDateByFormat("MMM d, yyyy", to, this)
    }

    private fun openConfirmation() {
        val basePrice = intent.getDoubleExtra("totalPrice", 0.0)
        val picked = addons.filter { it.isChecked }
        addReservationsRequest.addonAmenities = ArrayList(picked.map { addon ->
            AddonAmenity().apply {
                addonAmenityId = addon.addonAmenityId?.id
                // An unset quantity counts as 1, matching the total below.
                quantity = addon.quantitySelected ?: 1
            }
        })
        // Example: a base of 100.0 plus one add-on at 20.0, quantity 2, over 3 days gives 100.0 +
        // 20.0 × 2 × 3 = 220.0. A null flat price adds 0.
        addReservationsRequest.totalPrice = basePrice + picked.sumOf {
            (it.flatPrice ?: 0.0) * (it.quantitySelected ?: 1) * addReservationsRequest.totalDays
        }
        val confirmIntent = Intent(this, ReservationConfirmationActivity::class.java)
        // All of this screen's extras are passed on, including those the booking screen added,
        // such as BOOKING_MODE and totalPrice.
        intent.extras?.let { confirmIntent.putExtras(it) }
        startActivityForResult(confirmIntent, 1024)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success, the flag is passed up and this screen closes, so the booking screen behind
        // it can close in turn.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            val result = Intent()
            result.putExtra(
                "RESERVATION_BOOKING_SCREEN_CLOSED",
                data?.getBooleanExtra("RESERVATION_BOOKING_SCREEN_CLOSED", false) ?: false
            )
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }
}
