/*
 * Drives a seven-cell weekly day picker in a GridView and keeps a list of chosen weekday names in
 * step with it. initWeakly must run first: it builds one Day per cell and wires up the grid, and
 * setDayInWeek indexes dayListWeek by position, so calling it earlier finds no entries. Cell
 * positions line up with the custom_weekdays array, which turns a cell index into the weekday
 * string stored in daysWeek.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.GridView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import io.realm.RealmList

class WeeklyPickerController(
    baseActivity: BaseActivity,
    context: Context
) {

    /**
     * Created in initWeakly and null until then, so the safe calls on it do nothing before that.
     */
    private var weekDaysAdapter: DayOnCalendarAdapter? = null
    var context: Context = context
    var dayListWeek = ArrayList<Day>()
    var activity: BaseActivity = baseActivity
    /**
     * Holds the selected weekday strings; after setDayInWeek it is the very list passed in, so
     * later taps rewrite the caller's list.
     */
    var daysWeek: RealmList<String> = RealmList()

    fun setDayInWeek(daysServer: RealmList<String>) {
        daysWeek = daysServer
        val daysOfWeekArray = context.resources.getStringArray(R.array.custom_weekdays)
        // Turns on each cell whose custom_weekdays entry appears in daysServer; for example, a
        // name matching index 1 turns on the "M" cell. Cells that are not named keep their current
        // state and are never switched off here.
        for (i in daysOfWeekArray.indices) {
            for (day in daysServer) {
                if (day == daysOfWeekArray[i])
                    dayListWeek[i].state = true
            }
        }
        weekDaysAdapter?.notifyDataSetChanged()
    }

    fun initWeakly() {
        // Labels only, in the order of custom_weekdays (from Sunday); "T" and "S" appear twice, so
        // cells are told apart by position, not by name.
        val daysOfWeek = listOf("S", "M", "T", "W", "T", "F", "S")

        for (dayName in daysOfWeek) {
            val day = Day(dayName, false)
            dayListWeek.add(day)
        }

        weekDaysAdapter = DayOnCalendarAdapter(context, dayListWeek)

        activity.findViewById<GridView>(R.id.daySelectorWeakly).adapter = weekDaysAdapter
        activity.findViewById<GridView>(R.id.daySelectorWeakly).numColumns = daysOfWeek.size
        activity.findViewById<GridView>(R.id.daySelectorWeakly)
            .setOnItemClickListener { _: AdapterView<out Adapter>?, _: View?, position: Int, _: Long ->
                dayListWeek[position].state = !dayListWeek[position].state
                weekDaysAdapter?.notifyDataSetChanged()
                val daysOfWeekArray = context.resources.getStringArray(R.array.custom_weekdays)

                // daysWeek is filled again from the selected days on each tap.
                daysWeek.clear()
                // Rebuilding from all seven states keeps daysWeek in weekday order with no
                // duplicates, whatever order the days were tapped in.
                for (i in dayListWeek.indices) {
                    if (dayListWeek[i].state) {
                        daysWeek.add(daysOfWeekArray[i])
                    }
                }
            }
    }

}
