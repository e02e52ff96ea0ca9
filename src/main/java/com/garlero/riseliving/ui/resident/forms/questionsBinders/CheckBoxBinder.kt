/*
 * Binds a form Question to a row that shows its text, an optional description and one checkbox for
 * each option. Ticking a box writes the new state back into the matching option's booleanValue, so
 * the Question object itself holds the answer. For required questions, each change also calls the
 * optional DataChangeListener. The checkboxes are rebuilt on every bind.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.resident.reservations.makeAmenity.MakeAmenityActivity
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import me.drakeet.multitype.ItemViewBinder

class CheckBoxBinder(
    val context: Context,
    private val differentLayout: Int? = null,
    private val listener: MakeAmenityActivity.DataChangeListener? = null
) : ItemViewBinder<Question, CheckBoxBinder.ViewHolder>() {

    /**
     * When differentLayout is given, it replaces the default row layout. Its presence is also
     * passed to ViewUtil.createCheckBox as a flag.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(differentLayout ?: R.layout.item_form_question_checkbox, parent, false))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: Question
    ) {
        if (item.isRequired == true) {
            holder.tvCheckBoxQuestionQuestion?.let { ViewUtil.addRedStar(it, item.question) }
        } else {
            holder.tvCheckBoxQuestionQuestion?.text = item.question
        }
        if (item.description.isNullOrEmpty()) {
            holder.tvCheckBoxDescription?.gone()
        } else {
            holder.tvCheckBoxDescription?.text = item.description
            holder.tvCheckBoxDescription?.visible()
        }
        // Holders are recycled, so checkboxes from the item bound before must be removed first, or
        // they would add up.
        holder.cbContainer?.removeAllViews()
        item.options?.forEach { option ->
            val checkBox = ViewUtil.createCheckBox(option.key, option.booleanValue, context, differentLayout != null)
            // Only submitted forms change clickability, and then only when isResponseEditAllowed
            // is non-null.
            if (item.isSubmittedForm == true) {
                item.isResponseEditAllowed?.let { checkBox.isClickable = it }
            }
            // The option is found by matching its key to the checkbox label. With duplicate keys,
            // only the first match is updated.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                item.options?.find { it.key == buttonView.text }?.booleanValue = isChecked
                // Only required questions notify the listener. Optional ones update the model
                // silently.
                if (listener != null) {
                    if (item.isRequired == true) {
                        listener.onDataChanged()
                    }
                }
            }
            holder.cbContainer?.addView(checkBox)
        }
    }

    /**
     * Views are looked up with safe casts, so a layout that lacks an id gives null, and every use
     * above is null-safe.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCheckBoxQuestionQuestion: TextView? = itemView.findViewById<View>(R.id.tvCheckBoxQuestionQuestion) as? TextView
        val tvCheckBoxDescription: TextView? = itemView.findViewById<View>(R.id.tvCheckBoxDescription) as? TextView
        val cbContainer: LinearLayout? = itemView.findViewById<View>(R.id.cbContainer) as? LinearLayout
    }
}
