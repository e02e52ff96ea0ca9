/*
 * Keeps the guests in one in-memory list that the adapter shares by reference, so edits show after
 * notifyDataSetChanged. Adding and editing both open GuestEditFragment, whose confirm callback
 * writes the typed values into the guest at that position, or appends a new guest for -1. Next
 * copies each guest's name, email and phone into AddBulkGuestData, stores the list in
 * DBGuestsHelper and starts ValidGuestsActivity with this activity's extras unchanged. An empty
 * list is refused with an alert.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ValidGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ValidGuestsAdapter
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import kotlinx.android.synthetic.main.activity_bulk_guests.*
import kotlinx.android.synthetic.main.edit_guest_fragment.view.*

/**
 * The list of guests of a bulk add: each is typed in GuestEditFragment and a tap on a row edits it
 * again; next hands the list (through DBGuestsHelper) to ValidGuestsActivity, which adds them. A
 * staff member passes the resident and the unit as extras, which go on with the list.
 */
class BulkGuestsActivity : BaseActivity() {

    // This same list object is handed to ValidGuestsAdapter, so it must be changed in place and
    // never replaced.
    private val guests = ArrayList<Guest>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bulk_guests)
        ivBack.setOnClickListener { onBackPressed() }
        rvGuests.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvGuests.adapter = ValidGuestsAdapter(guests, applicationContext)
        RvItemClickSupport.addTo(rvGuests).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // A position outside the list, such as -1 while rows are changing, is ignored.
                if (position in guests.indices) showGuestEditFragment(position)
            }
        })
        // -1 matches no guest, so the form opens empty and confirming it appends a guest.
        tvAddGuest.setOnClickListener { showGuestEditFragment(-1) }
        tvNext.setOnClickListener {
            if (guests.isEmpty()) {
                showDialogAlert(getString(R.string.visitor_bulk_no_guests), getString(R.string.common_alert))
            } else {
                // Only the four fields are copied, into new objects, so later edits on this screen
                // don't change the stored list.
                DBGuestsHelper.setBulkGuestList(ArrayList(guests.map { guest ->
                    AddBulkGuestData().apply {
                        firstname = guest.firstname
                        lastname = guest.lastname
                        email = guest.email
                        phoneNo = guest.phoneNo
                    }
                }))
                BaseUtil.startActivity(applicationContext, ValidGuestsActivity::class.java, intent.extras)
            }
        }
        // Sets the empty-list label for the first time.
        showGuests()
    }

    /** Opens the guest form for the guest at position, or empty for a new guest (-1). */
    private fun showGuestEditFragment(position: Int) {
        val fragment = GuestEditFragment()
        // Only an existing guest prefills the form; for -1 getOrNull gives null and the fields
        // stay unset.
        guests.getOrNull(position)?.let {
            fragment.firstName = it.firstname
            fragment.lastName = it.lastname
            fragment.email = it.email
            fragment.phoneNumber = it.phoneNo
        }
        // The form also gets the position, where -1 marks a new guest.
        fragment.position = position
        fragment.setListener(object : GuestEditFragment.Listener {
            override fun onClickConfirm() {
                // The form is closing but its view is still there: the typed values are read from it.
                val form = fragment.requireView()
                // For an existing row the same Guest is changed in place, otherwise a new one is
                // appended. Example: with two guests, confirming position 1 rewrites the second,
                // and confirming -1 adds a third.
                val guest = guests.getOrNull(position) ?: Guest().also { guests.add(it) }
                guest.firstname = form.etFirstName.text.toString().trim()
                guest.lastname = form.etLastName.text.toString().trim()
                guest.email = form.etEmail.text.toString().trim()
                // The phone goes through BaseUtil's formatter rather than trim, so it is stored in
                // that format.
                guest.phoneNo = BaseUtil.getPhoneNumberFormattedString(form.etPhoneNumber.text.toString())
                showGuests()
            }
        })
        fragment.show(supportFragmentManager, GuestEditFragment.TAG)
    }

    private fun showGuests() {
        // Redraws every row, since any guest may have changed or been added, and shows the empty
        // label only when there are no guests.
        rvGuests.adapter?.notifyDataSetChanged()
        tvNoGuests.setVisible(guests.isEmpty())
    }
}
