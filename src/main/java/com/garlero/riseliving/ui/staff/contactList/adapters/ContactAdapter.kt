/*
 * Binds contacts to rows of two kinds. A contact flagged `showLoading` becomes a loader row with
 * nothing bound; every other contact becomes a contact row. `updateContactList` swaps in a copy of
 * the list and can switch the sort mode. The mode decides whether the unit or the name is the
 * row's title.
 */
package com.garlero.riseliving.ui.staff.contactList.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.setVisible

/**
 * Rows of a contact list: the name with the unit below, or, when the list is sorted by unit
 * (isDefaultFilter false), the unit first. A contact whose showLoading is set is the loading row.
 */
class ContactAdapter(
    private var contacts: ArrayList<UserContact>,
    val context: Context?,
    val activity: FragmentActivity,
    val userType: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept between updates. `updateContactList` reuses the current value when the caller does not
     * pass one.
     */
    private var isDefaultFilter = true

    fun updateContactList(list: ArrayList<UserContact>, isDefaultFilter: Boolean = this.isDefaultFilter) {
        // The list is copied, so the caller's later changes to its own list do not reach the rows
        // until the next update.
        contacts = ArrayList(list)
        this.isDefaultFilter = isDefaultFilter
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contacts.size

    override fun getItemViewType(position: Int): Int = if (contacts[position].showLoading) VIEW_TYPE_LOADER else VIEW_TYPE_CONTACT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_LOADER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_contact_loader, parent, false)) {}
        } else {
            ContactViewHolder(inflater.inflate(R.layout.list_item_contact, parent, false))
        }
    }

    /**
     * Loader rows have nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ContactViewHolder)?.bind(contacts[position])
    }

    private inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvContactName)
        private val tvDetail: TextView = itemView.findViewById(R.id.tvContactDetail)

        fun bind(contact: UserContact) {
            val unit = contact.unit?.unitNumber
            val unitText = unit?.let { itemView.context.getString(R.string.contact_unit_number, it) }
            // With the default order, the title is the name and the detail is the unit text, or
            // the email when there is no unit. In unit order, a contact with a unit shows the unit
            // text as title and the name as detail, while a contact without a unit falls back to
            // the default layout.
            val title = if (isDefaultFilter || unitText == null) contact.userDisplayName else unitText
            val detail = if (isDefaultFilter || unitText == null) unitText ?: contact.email else contact.userDisplayName
            tvName.text = title
            tvDetail.text = detail
            // The detail line is hidden when it is empty, for example for a contact with neither
            // unit nor email.
            tvDetail.setVisible(!detail.isNullOrEmpty())
        }
    }

    companion object {
        /**
         * The two values keep loader rows and contact rows in separate view pools.
         */
        private const val VIEW_TYPE_CONTACT = 1
        private const val VIEW_TYPE_LOADER = 2
    }
}
