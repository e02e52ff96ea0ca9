/*
 * Gives a RecyclerView one item_group row per Group in data. onBindViewHolder writes nothing, so
 * each row shows the layout exactly as it was inflated.
 */
package com.garlero.riseliving.ui.resident.group.groupPage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate

class GroupAdapter(var data: List<Group>, val context: Context?) :
    RecyclerView.Adapter<GroupAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_group, false))

    /**
     * data is a var, and assigning a new list does not notify the RecyclerView by itself.
     */
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    }
}
