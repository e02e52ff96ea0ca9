/*
 * Gives a Question a row inflated from empty_layout and binds none of its data to it.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question

import me.drakeet.multitype.ItemViewBinder

class EmptyBinder : ItemViewBinder<Question, EmptyBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.empty_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Nothing is bound, so the holder keeps no view references and every Question shows the same
     * row.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Question) {

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
