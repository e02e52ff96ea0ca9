/*
 * Renders one multiple-choice question as a list row: the question text above a radio group with
 * one button per option, each labelled by its option key. Each bind rebuilds the buttons. It then
 * attaches a listener that writes the selection into the Realm-managed options, and finally checks
 * the buttons whose stored flag is true. Each option's booleanValue holds the answer, and the
 * listener leaves at most one of them true.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.utils.ViewUtil

import io.realm.Realm

import me.drakeet.multitype.ItemViewBinder

class MultiChoiceBinders(val context: Context, val mRealm: Realm) : ItemViewBinder<Questions, MultiChoiceBinders.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom_form_question_multi_type, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        // The typeface is built from the asset on every bind and is applied to both the option
        // buttons and the question label.
        val typeFace = Typeface.createFromAsset(context.assets,"fonts/sf_pro_text_regular.ttf")

        if (item.isRequired == true){
            ViewUtil.addRedStar(holder.tvMultiChoiceQuestion, item.questionText)
        }else{
            holder.tvMultiChoiceQuestion.text = item.questionText
        }

        // A recycled holder still has the previous question's buttons, so they are cleared before
        // the new ones are added.
        holder.rgMultiChoice.removeAllViews()

        // Buttons are added in the same order as the options, so each child's index matches its
        // option's index, which the restore loop below relies on.
        item.options?.forEach { option ->
            val newRadioButton = ViewUtil.createRadioButton(option.key, context)
            newRadioButton.typeface = typeFace
            holder.rgMultiChoice.addView(newRadioButton)
        }

        holder.rgMultiChoice.setOnCheckedChangeListener { radioGroup, checkedId ->
            try {
                mRealm.executeTransaction {
                    val radioButton = radioGroup.findViewById(checkedId) as RadioButton
                    // Only one option may be selected, so clear all before marking the checked one
                    item.options?.forEach { it.booleanValue = false }
                    // If several options share a key, only the first matching one is marked.
                    val option = item.options?.find { it.key == radioButton.text }
                    option?.booleanValue = radioButton.isChecked
                }
            }catch (exception: IllegalStateException){
                exception.printStackTrace()
            }
        }

        // This runs after the listener is attached, so checking a button here calls the listener
        // and rewrites the same selection. For example, with options A, B and C where only B is
        // true, child 1 is checked.
        item.options?.forEachIndexed { index, answerOption ->
            if (answerOption.booleanValue == true){
                val radioButton = holder.rgMultiChoice.getChildAt(index) as? RadioButton
                radioButton?.isChecked = true
            }
        }

        holder.tvMultiChoiceQuestion.typeface = typeFace
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMultiChoiceQuestion: TextView = itemView.findViewById(R.id.tvMultiChoiceQuestion)
        val rgMultiChoice: RadioGroup = itemView.findViewById(R.id.rgMultiChoice)
    }

}
