/*
 * Shows a list of Guest records as RecyclerView rows, each inflated from the item_reachable layout
 * and backed by a ViewHolder that caches its views. onBindViewHolder fills in the name, email,
 * date, phone, host and unit number, and hides each label and value pair when its source field is
 * empty. Tapping the phone or email opens the dialer or an email composer through CommunicateUtil.
 * The public data list is read on every bind, so after replacing it the adapter must be told the
 * data changed.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

class VisitorPreathorizedListAdapter( var data: List<Guest>, val  context: Context) :
    RecyclerView.Adapter<VisitorPreathorizedListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_reachable, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.tvUserName.text = item.userDisplayName
        holder.tvEmail.text = item.email

        // If created is null, tvDate keeps whatever text an earlier row left in this recycled
        // holder.
        item.created?.let { holder.tvDate.text = TimeUtil.getDateFromLists(it) }


        // The same action is attached to both the value view and its label, so a tap on either
        // works. Each listener captures this row's item and is replaced when the holder is bound
        // again.
        holder.tvPhone.setOnClickListener{
            CommunicateUtil.runCallWithDialer(item.phoneNo, context)
        }

        holder.tvEmail.setOnClickListener{
            CommunicateUtil.sendMessage(item.email, "", "", context)
        }

        holder.tvPhoneView.setOnClickListener{
            CommunicateUtil.runCallWithDialer(item.phoneNo, context)
        }

        holder.tvEmailView.setOnClickListener{
            CommunicateUtil.sendMessage(item.email, "", "", context)
        }


        // Visibility is set in both branches because holders are reused, so a row hidden for a
        // guest without an email must be shown again for the next guest who has one.
        if (item.email.isNullOrEmpty()) {
            holder.tvEmailView.gone()
            holder.tvEmail.gone()
        } else {
            holder.tvEmailView.visible()
            holder.tvEmail.visible()
            holder.tvEmailView.text = Utils.getStringLabelWithColon(context, R.string.common_email)
        }

        if (item.phoneNo.isNullOrEmpty()) {
            holder.tvPhoneView.gone()
            holder.tvPhone.gone()
        } else {
            holder.tvPhoneView.visible()
            holder.tvPhone.visible()
            holder.tvPhoneView.text =
                Utils.getStringLabelWithColon(context, R.string.common_phone_number)
            try {
                holder.tvPhone.text = item.phoneNo
            } catch (e: java.lang.Exception) {
            }
        }

        // Whether the host pair shows depends on addedByFirstname after trimming, so "  " hides
        // it. The text shown, though, is addedByUserDisplayName.
        if (!item.addedByFirstname?.trim().isNullOrEmpty()) {
            holder.tvAddedBy.visible()
            holder.tvAddedByView.visible()
            holder.tvAddedByView.text =
                Utils.getStringLabelWithColon(context, R.string.visitor_host)
            holder.tvAddedBy.text = item.addedByUserDisplayName
        } else {
            holder.tvAddedBy.gone()
            holder.tvAddedByView.gone()
        }

        if (item.unitNumber.isNullOrEmpty()) {
            holder.tvUnitNumber.gone()
        } else {
            holder.tvUnitNumber.text = item.unitNumber
            holder.tvUnitNumber.visible()
        }
        // Runs on every bind and passes profileImg and symbolName together with this row's avatar
        // view and progress bar.
        ViewUtil.loadAvatarImage(
            item.profileImg,
            item.symbolName,
            holder.ivAvatar,
            context.applicationContext,
            holder.progressBarAvatar
        )
    }
    /**
     * Builds an ACTION_SENDTO intent with a mailto address and an empty subject and body.
     * FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
     */
    fun sendMessage(email: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.fromParts("mailto", email, null)

            putExtra(Intent.EXTRA_SUBJECT, "")
            putExtra(Intent.EXTRA_TEXT, "")
        }
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        context.startActivity(intent)
    }

    /**
     * Looks up each child view once when the holder is created, so binding a row only sets text,
     * visibility and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
       val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
       val tvDate: TextView = itemView.findViewById(R.id.tvDate)
       val ivAvatar: CircularImageView = itemView.findViewById(R.id.ivAvatar)

       val tvAddedBy: TextView = itemView.findViewById(R.id.tvAddedBy)
       val tvPhone: TextView = itemView.findViewById(R.id.tvPhone)
       val tvEmail: TextView = itemView.findViewById(R.id.tvEmail)

       val tvEmailView: TextView = itemView.findViewById(R.id.tvEmailView)
       val tvPhoneView: TextView = itemView.findViewById(R.id.tvPhoneView)
       val tvUnitNumber: TextView = itemView.findViewById(R.id.tvUnitNumber)
       val tvAddedByView: TextView = itemView.findViewById(R.id.tvAddedByView)
       val progressBarAvatar: ProgressBar = itemView.findViewById(R.id.progressBarAvatar)
   }
}
