/*
 * Shows each Material of a work order as one item_material row in a RecyclerView. The ViewHolder
 * looks up the seven text views once when the row is created, and onBindViewHolder fills them from
 * the Material at that position. It shows who added the item, when it was added (in the device's
 * 12- or 24-hour style), whether it is billable, its quantity, and its unit and total cost rounded
 * to two decimals. The list is held by reference, so whoever changes it must also call a notify
 * method.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.inflate
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import io.realm.RealmList

class MaterialsAdapter(val data: RealmList<Material>, val context: Context) : RecyclerView.Adapter<MaterialsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The safe cast returns null when the layout has no view with this id or the view is not a
         * TextView, and every later write uses ?., so rows missing a view are skipped without
         * error.
         */
        var tvAddedOn: TextView? = itemView.findViewById(R.id.tvAddedOn) as? TextView
        var tvAddedBy: TextView? = itemView.findViewById(R.id.tvAddedBy) as? TextView
        var tvBillable: TextView? = itemView.findViewById(R.id.tvBillable) as? TextView
        var tvTotalCost: TextView? = itemView.findViewById(R.id.tvTotalCost) as? TextView
        var tvMaterial: TextView? = itemView.findViewById(R.id.tvMaterial) as? TextView
        var tvUnitCost: TextView? = itemView.findViewById(R.id.tvUnitCost) as? TextView
        var tvQuantity: TextView? = itemView.findViewById(R.id.tvQuantity) as? TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_material, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // If the list holds a null here, every field keeps whatever a recycled row last showed.
        if (item != null) {
            val addedBy = item.addedBy
            if (addedBy != null) {
                try {
                    // Any exception from getUserDisplayName is swallowed, and the text then stays
                    // as it was before binding.
                    holder.tvAddedBy?.text = addedBy.getUserDisplayName()
                } catch (ignore: Exception) {
                }
            }
            // The created string is parsed with a literal Z suffix, and the output pattern follows
            // the device setting: HH:mm on 24-hour devices, hh:mm a with an AM/PM marker
            // otherwise.
            item.created?.let { it ->
                if (DateFormat.is24HourFormat(context)) {
                    holder.tvAddedOn?.text =
                            TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy, HH:mm", it)
                } else {
                    holder.tvAddedOn?.text =
                            TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy, hh:mm a", it)
                }
            }
            val bill = item.isBillable
            if (bill != null) {
                holder.tvBillable?.text = ViewUtil.booleanToStringYesNo(bill)
            }

            // totalCost is widened to Double before rounding to two places.
            holder.tvTotalCost?.text = "$" + MathUtil.roundAndShowDouble(item.totalCost.toDouble(), 2)
            holder.tvQuantity?.text = item.quantity.toString()
            // ce is null when either the material reference or its unitCost is null, and the
            // template then prints the word null after the dollar sign.
            val ce = item.materialId?.unitCost?.let { MathUtil.roundAndShowDouble(it.toDouble(), 2) }
            holder.tvUnitCost?.text = "\$$ce"
            holder.tvMaterial?.text = item.materialId?.name
        }
    }
}
