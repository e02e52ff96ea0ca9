/*
 * Shows guests in a RecyclerView, one item_reachable row per guest, with name, unit, email, phone,
 * date, host and avatar. onBindViewHolder passes the guest, the whole list and the phone callback
 * to GuestHolder.bindGuest, which sets the texts, shows or hides each label and value pair, and
 * attaches click handlers. Tapping a phone field hands the number to the caller's onClickPhone.
 * Tapping an email field reads the SMSData of the guest at the row's current position and passes
 * its fields to BaseUtil.sendVisitorInviteMail. data is a var read on every bind and count, so
 * replacing it needs an adapter notify call before the rows change.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.SMSData
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

class GuestAdapter(
    var context: Context?,
    var data: List<Guest>,
    private val onClickPhone: ((String) -> Unit)
) : RecyclerView.Adapter<GuestAdapter.GuestHolder>() {

    /**
     * Every bind sets each view again, and the email, phone and host pairs are shown or hidden in
     * both branches, so a recycled row keeps nothing from its previous guest.
     */
    class GuestHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var guest: Guest? = null

        fun bindGuest(
            context: Context?,
            item: Guest,
            data: List<Guest>,
            onClickPhone: ((String) -> Unit),
        ) {
            this.guest = item

            itemView.findViewById<TextView>(R.id.tvUserName).text = item.userDisplayName
            itemView.findViewById<TextView>(R.id.tvUnitNumber).text =
                item.unitNumber.toString()
            itemView.findViewById<TextView>(R.id.tvEmail).text = item.email

            // With no created date the text is cleared, so a recycled row does not keep the date
            // of the guest bound before it.
            itemView.findViewById<TextView>(R.id.tvDate).text = ""
            item.created?.let {
                itemView.findViewById<TextView>(R.id.tvDate).text =
                    TimeUtil.getDateFromLists(it)
            }
//         Phone No click
            itemView.findViewById<TextView>(R.id.tvPhone).setOnClickListener {
                // A null phoneNo makes the tap do nothing. Otherwise the callback gets the raw
                // phoneNo string as stored.
                item.phoneNo?.let { onClickPhone.invoke(it) }
            }
            itemView.findViewById<TextView>(R.id.tvPhoneView).setOnClickListener {
                item.phoneNo?.let { onClickPhone.invoke(it) }
            }
//            Email click
            itemView.findViewById<TextView>(R.id.tvEmail).setOnClickListener {
                // The guest is looked up in data by adapterPosition when the tap happens, not
                // taken from the item captured at bind time.
                sendInviteEmail(
                    context = itemView.context, adapterPosition = adapterPosition, data,
                )
            }

            itemView.findViewById<TextView>(R.id.tvEmailView).setOnClickListener {
                sendInviteEmail(
                    context = itemView.context, adapterPosition = adapterPosition, data,
                )
            }

            // The label text is set only in the visible branch. Both null and empty hide the pair.
            if (item.email.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvEmailView).gone()
                itemView.findViewById<TextView>(R.id.tvEmail).gone()
            } else {
                itemView.findViewById<TextView>(R.id.tvEmailView).visible()
                itemView.findViewById<TextView>(R.id.tvEmail).visible()

                itemView.findViewById<TextView>(R.id.tvEmailView).text = Utils.getStringLabelWithColon(context,R.string.common_email)
            }

            if (item.phoneNo.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvPhoneView).gone()
                itemView.findViewById<TextView>(R.id.tvPhone).gone()
            } else {
                itemView.findViewById<TextView>(R.id.tvPhoneView).visible()
                itemView.findViewById<TextView>(R.id.tvPhone).visible()

                itemView.findViewById<TextView>(R.id.tvPhoneView).text = Utils.getStringLabelWithColon(context, R.string.common_phone_number)

                // Any exception from setting the phone text is swallowed, which leaves the
                // previous text in place.
                try {
                    itemView.findViewById<TextView>(R.id.tvPhone).text = item.phoneNo
                } catch (ex: Exception) {
                }
            }

            // The host pair is shown only when invitedBy has text, with the visitor_host string as
            // its label.
            if (!item.invitedBy.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvAddedByView).text = Utils.getStringLabelWithColon(context, R.string.visitor_host)
                itemView.findViewById<TextView>(R.id.tvAddedBy).visible()
                itemView.findViewById<TextView>(R.id.tvAddedByView).visible()
                itemView.findViewById<TextView>(R.id.tvAddedBy).text = item.invitedBy
            } else {
                itemView.findViewById<TextView>(R.id.tvAddedBy).gone()
                itemView.findViewById<TextView>(R.id.tvAddedByView).gone()
            }
            // The avatar view's own context is passed here, while the labels above use the
            // adapter's context, which may be null.
            ViewUtil.loadAvatarImage(
                item.profileImg,
                item.symbolName,
                itemView.findViewById<CircularImageView>(R.id.ivAvatar),
                itemView.findViewById<CircularImageView>(R.id.ivAvatar).context,
                itemView.findViewById<ProgressBar>(R.id.progressBarAvatar)
            )
        }

        /**
         * Does nothing when the selected guest has no SMSData. Otherwise it maps the guest email,
         * the guest first name, the resident's names and address, the validity string and the
         * profile link onto the mail call's parameters.
         */
        private fun sendInviteEmail(
            context: Context,
            adapterPosition: Int,
            data: List<Guest>,
        ) {
            val smsData: SMSData? = data[adapterPosition].sMSData
            smsData?.let {
                BaseUtil.sendVisitorInviteMail(
                    context = context,
                    recepientEmail = it.guestEmail,
                    guestName = it.guestFirstName,
                    firstName = it.residentFirstName,
                    lastName = it.residentLastName,
                    address = it.residentAddress,
                    date = it.validityString,
                    profileLink = it.profileLink
                )
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestHolder {
        return GuestHolder(parent.inflate(R.layout.item_reachable, false))
    }

    override fun getItemCount(): Int {
        // An empty list gives no rows, and then no bind or click can index data.
        return data.size
    }

    /**
     * The row position selects the guest. The same list and callback are shared by every holder.
     */
    override fun onBindViewHolder(holder: GuestHolder, position: Int) {
        val guest = data[position]
        holder.bindGuest(context, guest, data, onClickPhone)
    }
}
