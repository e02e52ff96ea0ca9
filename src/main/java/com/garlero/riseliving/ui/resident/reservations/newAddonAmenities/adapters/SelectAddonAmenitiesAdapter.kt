/*
 * Shows each AddonAmenitiesSelectable as a row with a title, a checkbox and a quantity spinner.
 * The checkbox mirrors isChecked, and the title adds the flat price when one is set. The spinner
 * is shown only for checked items whose amenityQuantity is above 1, and it offers the values 1
 * through that quantity. Picking a value writes it back into the item's quantitySelected, so the
 * data list itself holds the user's choices.
 */
package com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.adapters

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.util.MathUtil

import java.util.ArrayList

class SelectAddonAmenitiesAdapter(
    val data: List<AddonAmenitiesSelectable>,
    private val activity: Activity
) : RecyclerView.Adapter<SelectAddonAmenitiesAdapter.ViewHolder>() {

    /**
     * Each view is looked up once per holder and may be null if the layout lacks it, which is why
     * binding uses safe calls throughout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView? = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvTitle) as? TextView
        val cbSelectAdOn: CheckBox? = itemView.findViewById<View>(R.id.cbSelectAdOn) as? CheckBox
        val spinner: Spinner? = itemView.findViewById<View>(R.id.quantitySpinner) as? Spinner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAddonAmenitiesAdapter.ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_addon_amenity, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // With a flat price of 12.5 the title becomes the amenity title followed by the formatted
        // price in brackets. Without a flat price it is just the title, which may be null.
        val title = if (item.flatPrice != null) {
            "${item.addonAmenityId?.addonAmenityTitle} ($${MathUtil.roundAndShowDouble(item.flatPrice!!, 2)})"
        } else {
            item.addonAmenityId?.addonAmenityTitle
        }
        holder.tvTitle?.text = title
        holder.cbSelectAdOn?.isChecked = item.isChecked
        if (item.isChecked) {
            // Spinner values come from amenityQuantity: a quantity of 3 gives [1, 2, 3], while a
            // null quantity or 1 hides the spinner.
            if (item.amenityQuantity != null && item.amenityQuantity!! > 1) {
                holder.spinner?.visible()
                val list = ArrayList<Int>()
                for (i in 1..item.amenityQuantity!!) {
                    list.add(i)
                }
                holder.spinner?.adapter = QuantitySpinner(activity, list)
                // A rebound row shows the quantity already chosen (list[0] is 1).
                holder.spinner?.setSelection((item.quantitySelected ?: 1) - 1)
                // The listener is replaced on every bind, so a recycled holder writes only to the
                // item it was last bound to.
                holder.spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        view.findViewById<ConstraintLayout>(R.id.dropDownLayout).setBackgroundColor(Color.TRANSPARENT)
                        // list[position] is always position + 1, so index 2 stores quantity 3.
                        item.quantitySelected = list[position]
                    }
                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            } else {
                // Hiding the spinner in both branches stops a recycled row from showing the
                // spinner of the item it held before.
                holder.spinner?.gone()
            }
        } else {
            holder.spinner?.gone()
        }
    }
}
