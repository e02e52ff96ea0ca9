/*
 * Binds form items to RecyclerView rows and picks, for each position, a form row or a loader row
 * from the item's showLoading flag. getItemViewType chooses the type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills only form rows. Whatever item in the list has
 * showLoading set is what shows the loader.
 */
package com.garlero.riseliving.ui.resident.forms.formsList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.forms.FormListItem
import com.garlero.riseliving.utils.TimeUtil

/**
 * Rows of the pending or submitted forms: the form's name and date; an item with showLoading set
 * is the load-more row.
 */
class FormsAdapter(
    val context: Context,
    private val data: List<FormListItem>,
    private val itemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type codes only need to be distinct, because they are only compared inside this
     * adapter.
     */
    private val viewTypeForm = 1
    private val viewTypeLoader = 2

    override fun getItemViewType(position: Int): Int =
        if (data[position].showLoading) viewTypeLoader else viewTypeForm

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeLoader) {
            LoaderHolder(inflater.inflate(R.layout.item_form_loader, parent, false))
        } else {
            FormHolder(inflater.inflate(R.layout.item_form, parent, false))
        }
    }

    /**
     * Loader rows need no binding. A missing name or createdAt shows as empty text. The click
     * reports holder.adapterPosition at click time rather than the bound position, so it stays
     * correct after rows shift. It can be RecyclerView.NO_POSITION (-1) while a row is being
     * removed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FormHolder) {
            val item = data[position]
            holder.name.text = item.name ?: ""
            holder.date.text = item.createdAt?.let { TimeUtil.getDateFromLists(it) } ?: ""
            holder.itemView.setOnClickListener { itemClickListener?.onClick(holder.adapterPosition) }
        }
    }

    class FormHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvFormName)
        val date: TextView = view.findViewById(R.id.tvFormDate)
    }

    class LoaderHolder(view: View) : RecyclerView.ViewHolder(view)
}
