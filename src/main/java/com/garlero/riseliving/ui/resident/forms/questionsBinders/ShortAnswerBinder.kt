/*
 * Binds a form question to a short-answer row, showing the question text (with a red star when
 * required), an optional description, and an edit field. As the user types, the text is written
 * back into the question's first option, and for required questions the listener is told of each
 * change. Each holder keeps one text-change subscription, which is replaced on every bind.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.ui.resident.reservations.makeAmenity.MakeAmenityActivity
import com.garlero.riseliving.utils.ViewUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import me.drakeet.multitype.ItemViewBinder

class ShortAnswerBinder(val context: Context,
                        private val differentLayout: Int? = null,
                        private val listener: MakeAmenityActivity.DataChangeListener? = null): ItemViewBinder<Question, ShortAnswerBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShortAnswerBinder.ViewHolder {
        // A custom layout must provide the same view ids, or the holder's fields are null and
        // binding skips those views.
        val view = inflater.inflate(differentLayout?: R.layout.item_form_question_short_answer, parent, false)
        return ShortAnswerBinder.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShortAnswerBinder.ViewHolder, item: Question) {
        if (item.isRequired == true) {
            holder.tvShortQuestion?.let { ViewUtil.addRedStar(it, item?.question) }
        } else {
            holder.tvShortQuestion?.text = item?.question
        }

        if (item.description.isNullOrEmpty()) {
            holder.tvShortQuestionDescription?.gone()
        } else {
            holder.tvShortQuestionDescription?.text = item?.description
            holder.tvShortQuestionDescription?.visible()
        }

        // Disposing first stops a recycled holder's old subscription from copying the new item's
        // text into the previous item's option.
        holder.textChangesDisposable?.dispose()
        // Expects the options list to have at least one entry when it is not null.
        holder.etShortQuestion?.setText(item?.options?.get(0)?.value ?: "")
        // Typed text is stored as the value of the first option
        holder.textChangesDisposable = holder.etShortQuestion?.let { RxTextView.textChanges(it) }?.subscribe(object : Consumer<CharSequence> {
            override fun accept(default: CharSequence?) {
                item?.options?.get(0)?.value = default.toString()

                if (item?.isRequired == true){
                    listener?.onDataChanged()
                }
            }
        })

        // Focusability is set only for submitted forms with a known edit flag; otherwise it is
        // left untouched.
        if (item.isSubmittedForm == true && item.isResponseEditAllowed != null)
            holder.etShortQuestion?.isFocusable = item.isResponseEditAllowed as Boolean
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvShortQuestion: TextView? = itemView.findViewById<View>(R.id.tvShortQuestion) as? TextView
        val tvShortQuestionDescription: TextView? = itemView.findViewById<View>(R.id.tvShortQuestionDescription) as? TextView
        val etShortQuestion: EditText? = itemView.findViewById<View>(R.id.etShortQuestion) as? EditText
        /**
         * The live subscription for the currently bound item.
         */
        var textChangesDisposable: Disposable? = null
    }
}
