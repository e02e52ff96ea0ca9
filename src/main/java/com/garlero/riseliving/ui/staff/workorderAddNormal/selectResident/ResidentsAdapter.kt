/*
 * A RecyclerView adapter that renders UserContact items either as resident rows or as a progress
 * row, choosing per item from its showLoading flag. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in only resident
 * rows. The adapter keeps a reference to the list it is given. The caller changes that list in
 * place and then calls notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.visible

import timber.log.Timber

class ResidentsAdapter(var data: List<UserContact>, private val activity: Activity? = null) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewTypeListItem = 1
    private val viewTypeLoader = 2

    /**
     * An item with showLoading true becomes a loader row, and every other item becomes a resident
     * row. For example, the sentinel contact appended while contacts are still loading is drawn as
     * a spinner.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeListItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (viewType == viewTypeListItem) {
            // The activity decides the row layout. Any non-null activity gets item_resident, and a
            // null one gets package_resident_item.
            val view = parent.inflate(if (activity != null) {
                R.layout.item_resident
            } else {
                R.layout.package_resident_item
            }, false)
            viewHolder = ViewHolder(view)
        } else {
            val view = parent.inflate(R.layout.item_progress_loader, false)
            viewHolder = ViewHolderLoaderItem(view)
        }
        return viewHolder!!
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val viewType = getItemViewType(position)
        if (viewType == viewTypeListItem) {
            val vh = viewHolder as ViewHolder
            // bindItem receives no activity argument here, so its activity parameter is null and
            // the label takes the unit-and-name form.
            vh.bindItem(item)
        } else if (viewType == viewTypeLoader) {
            val vh = viewHolder as ViewHolderLoaderItem
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvUserName: TextView? =
                itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvUserName) as? TextView
        val ivDone: ImageView? =
                itemView.findViewById<View>(com.garlero.unitedproperties.R.id.ivDone) as? ImageView

        /**
         * With a null activity, or with a SelectResidentAtUnitActivity, the label is unit number,
         * dash, name. For example, unit 12B and name Ann give "12B - Ann", and a missing unit
         * prints as "null - Ann". Any other activity shows the name alone, or an empty string when
         * the name is null. ivDone is visible only for the selected item. Otherwise it is made
         * invisible, so it still takes its space in the layout.
         */
        fun bindItem(item: UserContact, activity: Activity? = null) {
            tvUserName?.text = activity?.let {
                if (activity is SelectResidentAtUnitActivity) {
                    Timber.d("onBindViewHolder  ${"\"" + "${item.unit?.unitNumber} - ${item.userDisplayName}" + "\""}")
                    "${item.unit?.unitNumber} - ${item.userDisplayName}"
                } else {
                    item.userDisplayName ?: ""
                }
            } ?: "${item.unit?.unitNumber} - ${item.userDisplayName}"
            if (item.isSelected) {
                ivDone?.visible()
            } else {
                ivDone?.invisible()
            }
        }
    }

    class ViewHolderLoaderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pbLoader: ProgressBar? =
                itemView.findViewById<View>(com.garlero.unitedproperties.R.id.pbLoader) as? ProgressBar
    }
}
