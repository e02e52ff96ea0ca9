/*
 * Shows each labor entry as a row with who added it and when, whether it is billable, the hours,
 * the rate and the total cost. Dates, numbers and money are formatted through the app's time and
 * math helpers.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.LaborRate
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import io.realm.RealmList

/**
 * Binds the fragment's own RealmList, so the fragment calls notifyDataSetChanged after changing
 * it. An entry without a rate of its own shows the property's labor rate, read from the rates
 * the fragment saved through dbHelper.
 */
class LaborsAdapter(val context: Context, val data: RealmList<Labor>, val dbHelper: DBHelper) :
    RecyclerView.Adapter<LaborsAdapter.ViewHolder>() {

    /**
     * Each view is looked up with a safe cast, so a layout that lacks one of these ids just leaves
     * that field unfilled.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvAddedOn: TextView? = itemView.findViewById(R.id.tvAddedOn) as? TextView
        var tvAddedBy: TextView? = itemView.findViewById(R.id.tvAddedBy) as? TextView
        var tvBillable: TextView? = itemView.findViewById(R.id.tvBillable) as? TextView
        var tvHours: TextView? = itemView.findViewById(R.id.tvHours) as? TextView
        var tvRate: TextView? = itemView.findViewById(R.id.tvRate) as? TextView
        var tvTotalCost: TextView? = itemView.findViewById(R.id.tvTotalCost) as? TextView
        var tvNotes: TextView? = itemView.findViewById(R.id.tvNotes) as? TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_labor, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null element in the RealmList is left unbound.
        val item = data[position] ?: return
        holder.tvAddedBy?.text = item.addedBy?.getUserDisplayName().orEmpty()
        holder.tvAddedOn?.text = item.created?.let {
            // The display pattern follows the device's 24-hour setting. The stored value is parsed
            // as a UTC timestamp with milliseconds and converted for display with timezone
            // handling.
            val pattern = if (DateFormat.is24HourFormat(context)) "MMM d, yyyy, HH:mm" else "MMM d, yyyy, hh:mm a"
            TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", pattern, it)
        }.orEmpty()
        // Uses the same precedence as the labor form: the linked rate's billable flag first, then
        // the entry's own flag.
        holder.tvBillable?.text = ViewUtil.booleanToStringYesNo(item.laborRateId?.isBillable ?: item.isBillable)
        holder.tvHours?.text = item.hours?.let { MathUtil.roundToDigit(it) }.orEmpty()
        // Without a rate on the entry, and without a single property rate, the rate cell is left
        // empty.
        holder.tvRate?.text = (item.rate ?: propertyRate())?.let { "$" + MathUtil.roundAndShowDouble(it.toDouble(), 2) }.orEmpty()
        // A missing total is shown as zero rather than left blank.
        holder.tvTotalCost?.text = "$" + MathUtil.roundAndShowDouble((item.totalCost ?: 0f).toDouble(), 2)
        holder.tvNotes?.text = item.notes.orEmpty()
    }

    /**
     * The property's labor rate when it has exactly one.
     */
    private fun propertyRate(): Float? {
        // The stored rates are read again on every call, which means once for each bound row that
        // lacks its own rate.
        val rates = dbHelper.getObjectListByClass(LaborRate())?.mapNotNull { (it as? LaborRate)?.rate }
        return rates?.singleOrNull()
    }
}
