/*
 * Shows a nullable list of assignment custom fields in a RecyclerView, one row per field with its
 * name and value. Each row is inflated from the custom-fields item layout. The holder looks up its
 * two text views once, and each bind fills them from the field at that position.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.assignments.AssignmentCustomField

class CustomFieldsAdapter(val data: List<AssignmentCustomField>?, val context: Context) :
    RecyclerView.Adapter<CustomFieldsAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The safe casts leave these null when the layout has no matching TextView, and binding
         * then skips that label instead of crashing.
         */
        val tvName: TextView? = itemView.findViewById<View>(R.id.tvName) as? TextView
        val tvValue: TextView? = itemView.findViewById<View>(R.id.tvValue) as? TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_custom_fields_assignments, false))

    /**
     * A null list reports zero rows, so no bind is attempted for it.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let { customFields ->
            customFields[position]?.let { customField ->
                holder.tvName?.text = customField.name
                holder.tvValue?.text = customField.value
            }
        }
    }
}
