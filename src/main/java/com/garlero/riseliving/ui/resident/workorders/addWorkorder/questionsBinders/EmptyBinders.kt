/*
 * Binds a question to the inflated empty_layout row and sets nothing on it, so the item takes a
 * place in the list without showing its content.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Questions
import me.drakeet.multitype.ItemViewBinder

class EmptyBinders : ItemViewBinder<Questions, EmptyBinders.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.empty_layout, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Nothing here reads the item, so a recycled holder needs no reset.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
