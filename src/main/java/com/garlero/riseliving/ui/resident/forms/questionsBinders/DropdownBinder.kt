/*
 * Shows a form Question as a dropdown: a title, an optional description and a Spinner that lists
 * the option keys after a blank first entry. Binding preselects the option whose booleanValue is
 * true. The Spinner's listener writes the user's pick back into that Question's options. On
 * submitted forms, isResponseEditAllowed can lock the Spinner.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible

import me.drakeet.multitype.ItemViewBinder

import timber.log.Timber

class DropdownBinder(
    val context: Context
) : ItemViewBinder<Question, DropdownBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_form_question_dropdown, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        // Required questions get their title through ViewUtil.addRedStar instead of as plain text.
        if(item.isRequired == true)
            holder.tvDropDownQuestion?.let { ViewUtil.addRedStar(it, item.question) }
        else
            holder.tvDropDownQuestion?.text = item.question

        // Hidden on a null or empty description so a recycled row shows no earlier text.
        if (item.description.isNullOrEmpty()) {
            holder.tvDropDownQuestionDescription?.gone()
        } else {
            holder.tvDropDownQuestionDescription?.text = item.description
            holder.tvDropDownQuestionDescription?.visible()
        }

        // Position 0 is the blank entry. For example, options [A, B(true), C] give list ["", A, B,
        // C] and selectedPosition 2, while no true option leaves it at 0.
        var selectedPosition = 0
        val list = ArrayList<String>()
        val idList = ArrayList<String>()

            try {
                list.clear()
                idList.clear()
                // the first spinner entry is an empty placeholder, so options are shifted by one
                list.add("")

                item.options?.forEachIndexed { index, option ->
                    option.key?.let { list.add(it) }
                    option.id?.let { idList.add(it) }
                    if (option.booleanValue == true) {

                        // The index shifts by one to step past the blank entry; if several options
                        // are true, the last one wins.
                        selectedPosition = index + 1
                    }
                }
                val adapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, list)
                holder.spinnerDropDownQuestion?.adapter = adapter
                holder.spinnerDropDownQuestion?.setSelection(selectedPosition)
                // A new listener is set on every bind so that it captures this item and list, not
                // those of the row's previous item.
                holder.spinnerDropDownQuestion?.onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parentView: AdapterView<*>,
                        selectedItemView: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Clearing every flag first keeps at most one option marked true.
                        item.options?.forEach {
                            it.booleanValue = false
                        }
                        try {
                        // Position 0 is the empty entry and sets nothing, leaving every option
                        // unmarked; in the example, position 3 marks options[2], which is C.
                        if ((list[position]).isNotEmpty()) {
                            item.options?.get(position.minus(1))?.booleanValue = true
                        }
                        }catch (e: Exception){

                        }
                    }

                    override fun onNothingSelected(parentView: AdapterView<*>) {}
                }
            } catch (e: Exception) {

            }

        // The Spinner's clickable and enabled state changes only for submitted forms, and only
        // when isResponseEditAllowed is non-null.
        if (item.isSubmittedForm == true) {
            item.isResponseEditAllowed?.let {
                holder.spinnerDropDownQuestion?.isClickable = it
                holder.spinnerDropDownQuestion?.isEnabled = it
            }
        }
        Timber.d("position: ${getPosition(holder)}")
        Timber.d("adapter: ${adapter}")
        Timber.d("Context: ${holder.itemView.context}")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * as? gives null when a view is missing or of another type, hence the null checks
         * throughout binding.
         */
        val tvDropDownQuestion = itemView.findViewById<View>(R.id.tvDropDownQuestion) as? TextView
        val tvDropDownQuestionDescription =
            itemView.findViewById<View>(R.id.tvDropDownQuestionDescription) as? TextView
        val spinnerDropDownQuestion = itemView.findViewById<View>(R.id.spinnerDropDownQuestion) as? Spinner
    }
}
