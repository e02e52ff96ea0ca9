/*
 * Binds a list of package rooms to rows that reuse the resident item layout, showing each room's
 * name with a check mark on the selected one. The caller owns the list and its selection flags and
 * must notify the adapter after changing them.
 */
package com.garlero.riseliving.ui.staff.packagesList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.property.PackageRoom

/**
 * The package rooms of the property, one row each: the room's name, with a check on the one
 * selected (isSelectedRoom). The list is read as given.
 */
class PackageRoomAdapter(val context: Context?, private val packageRoomList: List<PackageRoom>) :
    RecyclerView.Adapter<PackageRoomAdapter.ViewHolder>() {

    /**
     * Reuses package_resident_item, so the room name goes into the view with ID tvUserName.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.package_resident_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = packageRoomList[position]
        holder.tvName.text = room.name
        // INVISIBLE rather than GONE keeps the check mark's space, so names line up across rows.
        holder.ivDone.visibility = if (room.isSelectedRoom) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemCount() = packageRoomList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvUserName)
        val ivDone: ImageView = itemView.findViewById(R.id.ivDone)
    }
}
