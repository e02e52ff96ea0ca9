package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.resident.reservations.makeAmenity.MakeAmenityActivity
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import me.drakeet.multitype.ItemViewBinder

/**
 * Binds a free-text Question whose answer is stored in the value of its first option.
 */
class ParagraphAnswerBinder(
    val context: Context,
    private val differentLayout: Int? = null,
    private val listener: MakeAmenityActivity.DataChangeListener? = null
) : ItemViewBinder<Question, ParagraphAnswerBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(
            differentLayout ?: R.layout.item_form_question_paragraph_answer,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        item.apply {
            if (isRequired == true)
                holder.tvParagraphAnswerQuestion?.let { ViewUtil.addRedStar(it, question) }
            else
                holder.tvParagraphAnswerQuestion?.text = question

            if (description.isNullOrEmpty())
                holder.tvParagraphAnswerDescription?.gone()
            else {
                holder.tvParagraphAnswerDescription?.text = description
                holder.tvParagraphAnswerDescription?.visible()
            }

            // The saved answer is read only from the first option. A non-null but empty options
            // list would throw here. The holder's previous subscription is disposed first, so
            // setting the text does not write into the earlier question.
            holder.disposable?.dispose()
            options?.get(0)?.let {
                holder.etParagraphAnswer?.setText(it.value ?: "")
            }

            // A new subscription is made on every bind, after the holder's previous one was
            // disposed above. textChanges also emits the current
            // text on subscribe, so binding triggers a write and, when required, a change
            // callback.
            holder.etParagraphAnswer?.let {
                holder.disposable = RxTextView.textChanges(it)
                    .subscribe { text ->
                        options?.get(0)?.value = text.toString()
                        if (isRequired == true)
                            listener?.onDataChanged()
                    }
            }
            // Editing is locked only for submitted forms and only when isResponseEditAllowed is
            // non-null; otherwise focusability is left as the layout or an earlier bind set it.
            if (isSubmittedForm == true)
                isResponseEditAllowed?.let { holder.etParagraphAnswer?.isFocusable = it }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvParagraphAnswerQuestion = itemView.findViewById<View>(R.id.tvParagraphAnswerQuestion) as? TextView
        val tvParagraphAnswerDescription = itemView.findViewById<View>(R.id.tvParagraphAnswerDescription) as? TextView
        val etParagraphAnswer = itemView.findViewById<View>(R.id.etParagraphAnswer) as? EditText
        var disposable: Disposable? = null
    }
}
