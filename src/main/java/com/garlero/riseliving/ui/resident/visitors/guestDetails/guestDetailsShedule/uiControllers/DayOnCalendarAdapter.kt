/*
 * Reads each Day by position from the list it was given. A change to a Day's state shows only once
 * the grid redraws the adapter, for example after notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R

/** The cells of the weekly day picker; a picked day shows in the selected colours. */
class DayOnCalendarAdapter(private val context: Context, private val days: List<Day>) : BaseAdapter() {

    override fun getCount() = days.size

    override fun getItem(position: Int) = days[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell is reused, and both colours are set on every call, so a cell that held a
        // picked day doesn't keep its colours for an unpicked one; the item layout's root must be
        // a TextView.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_week_day, parent, false)
        val day = days[position]
        (view as TextView).text = day.name
        view.setBackgroundColor(ContextCompat.getColor(context, if (day.state) R.color.visitors_day_selected else R.color.visitors_day_unselected))
        view.setTextColor(ContextCompat.getColor(context, if (day.state) R.color.visitors_day_selected_text else R.color.visitors_day_text))
        return view
    }
}
