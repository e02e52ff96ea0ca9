/*
 * Feeds a RecyclerView with one question-and-answer row for each Questions item of a work order.
 * Each bind sizes the text by whether the user is a resident and hides both views. It then folds
 * the item's options into one answer string and shows the row only when that answer is non-empty.
 * The data list is read by position, so it must hold at least as many items as getItemCount
 * reports when a bind runs.
 */
package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.visible

class QuestionAnswerAdapter(val context: Context,
                            val isResident: Boolean,
                            var data: List<Questions>) : RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.workorder_custom_question_item, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thisOr = data[position]

        holder.tvQuestion.text = thisOr.questionText

        // Residents get the 16sp dimension and everyone else gets 14sp; getDimension returns
        // pixels, which is why COMPLEX_UNIT_PX is passed.
        if (isResident) {
            holder.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_16sp))
            holder.tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_16sp))
        } else {
            holder.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_14sp))
            holder.tvAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.dimen_14sp))
        }

        // Both views start hidden on every bind because a recycled holder may still show an
        // earlier row, so a question with null options stays hidden.
        holder.tvAnswer.gone()
        holder.tvQuestion.gone()

        if (thisOr.options != null) {
            var value = ""

            for ((index, step) in thisOr.options!!.withIndex()) {
                // These question types carry their answer in the option value; the others list the checked options
                if (thisOr.type.equals("5bd007fdb4a34fbfed9d377a", false) || thisOr.type.equals("5bd007fdb4a34fbfed9d377b", false)){
                    // For these two types each option overwrites value, so the last option with a
                    // non-null value becomes the answer.
                    step.value?.let { value = it }
                } else {
                    // For other types the keys of checked options are joined with ", "; for
                    // example, checked keys A and C with B unchecked give "A, C".
                    if (step.booleanValue == true) {
                        step.key?.let {
                            if (value.isNotEmpty())
                                value += ", "

                            value += it
                        }
                    }
                }

                // Visibility is set only after the last option has been folded into the answer.
                // Null or empty options leave the row hidden.
                when (index) {
                    thisOr.options!!.size - 1 -> {
                        if (value.isNotEmpty()) {
                            holder.tvAnswer.text = value
                            holder.tvAnswer.visible()
                            holder.tvQuestion.visible()
                        } else {
                            holder.tvAnswer.gone()
                            holder.tvQuestion.gone()
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up both TextViews once per holder, so later binds reuse them without searching the
     * layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuestion: TextView = itemView.findViewById(R.id.tvQuestion)
        val tvAnswer: TextView = itemView.findViewById(R.id.tvAnswer)
    }
}
