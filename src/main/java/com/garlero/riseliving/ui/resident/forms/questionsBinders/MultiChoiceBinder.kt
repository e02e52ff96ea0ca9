/*
 * Renders a multiple-choice question as a list row: the question text (with a red star when
 * required), an optional description, and a RadioGroup rebuilt with one button per option. The
 * option list holds the answer state. A check change clears every option's booleanValue and then
 * sets the option whose key matches the checked button's text. Each bind re-checks buttons from
 * those flags, and required questions notify the listener after every change.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.resident.reservations.makeAmenity.MakeAmenityActivity
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import me.drakeet.multitype.ItemViewBinder

class MultiChoiceBinder(
    val context: Context,
    private val differentLayout: Int? = null,
    private val listener: MakeAmenityActivity.DataChangeListener? = null
) : ItemViewBinder<Question, MultiChoiceBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // A caller-supplied layout replaces the default one. It needs the same view ids, or the
        // matching holder fields stay null and their steps are skipped.
        val view = inflater.inflate(
            differentLayout ?: R.layout.item_form_question_multy_type,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        item.apply {
            if (isRequired == true)
                holder.tvMultiChoiceQuestion?.let { ViewUtil.addRedStar(it, question) }
            else
                holder.tvMultiChoiceQuestion?.text = question

            if (description.isNullOrEmpty())
                holder.tvMultiChoiceDescription?.gone()
            else {
                holder.tvMultiChoiceDescription?.text = description
                holder.tvMultiChoiceDescription?.visible()
            }

            // Recycled holders still carry the previous question's buttons, so they are cleared
            // before new ones are added.
            holder.rgMultiChoice?.removeAllViews()
            options?.forEach { option ->
                val button = ViewUtil.createRadioButton(option.key, context, differentLayout != null)
                if (isSubmittedForm == true)
                    // Only submitted forms are changed here, and a null permission leaves the
                    // button's default clickability.
                    isResponseEditAllowed?.let { button.isClickable = it }
                holder.rgMultiChoice?.addView(button)
            }
            holder.rgMultiChoice?.setOnCheckedChangeListener { group, checkedId ->
                val rb = group.findViewById<View>(checkedId) as RadioButton
                options?.forEach { option ->
                    option.booleanValue = false
                }
                // Matching is by button text, so with duplicate keys only the first option is set;
                // with keys A and B, checking B leaves A=false and B=true.
                options?.find { option ->
                    option.key == rb.text
                }?.booleanValue = rb.isChecked
                if (isRequired == true)
                    listener?.onDataChanged()
            }
            // Child i matches option i because buttons were added in option order. The listener is
            // already attached, so this restore also runs it and notifies a required question's
            // listener.
            options?.forEachIndexed { index, option ->
                if (option.booleanValue == true) {
                    (holder.rgMultiChoice?.getChildAt(index) as? RadioButton)?.isChecked = true
                }
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMultiChoiceQuestion = itemView.findViewById<View>(R.id.tvMultiChoiceQuestion) as? TextView
        val tvMultiChoiceDescription = itemView.findViewById<View>(R.id.tvMultiChoiceDescription) as? TextView
        val rgMultiChoice = itemView.findViewById<View>(R.id.rgMultiChoice) as? RadioGroup
    }
}
