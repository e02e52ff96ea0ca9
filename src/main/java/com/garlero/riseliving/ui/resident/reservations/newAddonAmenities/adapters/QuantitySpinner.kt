/*
 * Spinner adapter that lists integer quantities, each shown as decimal text in
 * item_spinner_layout. Rows are recycled through a view holder stored in the row's tag, so binding
 * changes only the label text for each position.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.garlero.riseliving.R

class QuantitySpinner(val context:Context, private var listItemsTxt:ArrayList<Int>) : BaseAdapter() {
    private val mInflater : LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?):View {
        val holder: ItemRowHolder
        val row :View

        // A fresh row gets a holder attached as its tag; a recycled row reuses that holder, which
        // requires convertView to come from this adapter.
        if (convertView == null) {
            row = mInflater.inflate(R.layout.item_spinner_layout, parent, false)
            holder = ItemRowHolder(row)
            row.tag = holder
        }
        else {
            holder = convertView.tag as ItemRowHolder
            row = convertView
        }
        holder.label.text = listItemsTxt[position].toString()

        return row
    }

    override fun getItem(position: Int): Int {
        return listItemsTxt[position]
    }

    override fun getCount(): Int {
        return listItemsTxt.size
    }

    /**
     * Every item reports id 0, and isEnabled makes every position selectable.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }
    private class ItemRowHolder(row: View?)  {
        val label: TextView = row?.findViewById<View>(R.id.txtDropDownLabel) as TextView
    }
}
