/*
 * Renders one free-text, multi-line question as a list row and keeps the typed text in the first
 * entry of the question's Realm-managed options. Each bind shows or hides the required marker and
 * sets the question as the field's hint. It then fills the field from the stored value and
 * subscribes to text changes, writing each edit back in its own transaction. The holder keeps the
 * subscription so that the next bind of the same row can dispose of it first.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.visible

import io.reactivex.disposables.Disposable
import io.realm.Realm

import me.drakeet.multitype.ItemViewBinder

class ParagraphAnswerBinders(val context: Context, val mRealm: Realm) : ItemViewBinder<Questions, ParagraphAnswerBinders.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom_form_question_paragraph_answer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        if (item.isRequired == true){
            holder.ivRequired.visible()
        }else{
            holder.ivRequired.gone()
        }

        holder.tiParagraphQuestion.hint = item.questionText
        // Keep the parent from stealing touches so the multi-line field can scroll itself
        holder.etParagraphQuestion.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Any other action leaves the parent blocked. Returning false lets the EditText still
            // handle the event itself.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP ->
                    v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        // Without this, a recycled field would keep writing into the option of the question it
        // showed before, and setText below would copy this item's text into that old option.
        holder.textDisposable?.dispose()
        holder.textDisposable = null
        try {
            // Both setText and subscribe run inside this transaction. textChanges emits the
            // current text on subscribe, and skipping that emission keeps it from opening a nested
            // transaction, which Realm rejects with IllegalStateException.
            mRealm.executeTransaction {
                // When options is null or empty, the field is neither filled nor watched.
                if (!item.options.isNullOrEmpty()) {
                    holder.etParagraphQuestion.setText(item.options?.get(0)?.value)
                    // The initial emission on subscribe is skipped. Each bind replaces the previous
                    // subscription on the recycled EditText.
                    holder.textDisposable = RxTextView.textChanges(holder.etParagraphQuestion)
                            .skipInitialValue()
                            .subscribe { text ->
                                mRealm.executeTransaction {
                                    // Only the first option holds the answer; for example, typing
                                    // "leak" stores "leak" as the value of the first option.
                                    item.options?.get(0)?.value = text.toString()
                                }
                            }
                }
            }
        }catch (exception: IllegalStateException){
            exception.printStackTrace()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiParagraphQuestion: TextInputLayout = itemView.findViewById(R.id.tiParagraphQuestion)
        val etParagraphQuestion: EditText = itemView.findViewById(R.id.etParagraphQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
        /**
         * Subscription for the item currently bound to this row, or null when there is none.
         */
        var textDisposable: Disposable? = null
    }

}
