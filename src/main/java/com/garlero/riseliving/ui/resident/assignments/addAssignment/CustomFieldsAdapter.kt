/*
 * Renders each CustomField as an editable text row and writes the user's typing straight back into
 * that field's value, so the data list itself holds the edits. Each ViewHolder keeps the
 * TextWatcher it last attached. onBindViewHolder detaches that watcher, sets the row's text, and
 * then attaches a new watcher bound to the current field.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.assignments.CustomField

class CustomFieldsAdapter(val data: List<CustomField>) : RecyclerView.Adapter<CustomFieldsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_custom_fields, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val field = data[position]
        // Required fields get an asterisk after the name in the hint; for example, a required
        // field named Phone shows Phone*.
        holder.etField?.hint = if (field.isRequired) field.name + "*" else field.name
        holder.watcher?.let { holder.etField?.removeTextChangedListener(it) }
        // The text is set after the old watcher is removed and before the new one is added, so
        // this setText never copies the new field's value into the previous field.
        holder.etField?.setText(field.value)
        // The watcher from the previous bind is removed first, so a recycled row carries only
        // the watcher for its current field.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keep the field's value in sync with what the user types
                field.value = holder.etField?.text.toString()
            }
        }
        holder.etField?.addTextChangedListener(watcher)
        holder.watcher = watcher
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Null when the inflated row has no EditText with this id, in which case the safe calls in
         * onBindViewHolder skip every step.
         */
        val etField: EditText? = v.findViewById<View>(R.id.etField) as? EditText

        /**
         * Remembered so the next bind of this holder can detach it.
         */
        var watcher: TextWatcher? = null
    }
}
