/*
 * Renders one single-line text question as a list row and mirrors the typed text into the first
 * entry of the question's Realm-managed options. Each bind sets the required marker and the hint,
 * fills the field from the stored value, and then subscribes to text changes. The subscription is
 * kept on the holder and disposed of on the next bind.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.view.LayoutInflater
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

class ShortAnswerBinders(val context: Context, val mRealm: Realm) : ItemViewBinder<Questions, ShortAnswerBinders.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom_form_question_short_answer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        if (item.isRequired == true){
            holder.ivRequired.visible()
        }else{
            holder.ivRequired.gone()
        }

        holder.tiShortQuestion.hint = item.questionText

        // Disposal must come before setText. Suppose a row that showed question one is rebound to
        // question two, which holds "door": the old subscriber would write "door" into question
        // one's option.
        holder.disposable?.dispose()
        holder.disposable = null
        // When options is null or empty, the field is neither filled nor watched.
        if (!item.options.isNullOrEmpty()) {
            mRealm.executeTransaction {
                holder.etShortQuestion.setText(item.options?.get(0)?.value)
            }
            // Subscribing after setText means filling the field does not trigger a write. However,
            // textChanges emits the current text at once, so the stored value is written back
            // unchanged right away.
            holder.disposable = RxTextView.textChanges(holder.etShortQuestion)
                    .subscribe { text ->
                        try {
                            mRealm.executeTransaction {
                                item.options?.get(0)?.value = text.toString()
                            }
                        }catch (exception: IllegalStateException){
                            exception.printStackTrace()
                        }
                    }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiShortQuestion: TextInputLayout = itemView.findViewById(R.id.tiShortQuestion)
        val etShortQuestion: EditText = itemView.findViewById(R.id.etShortQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
        /**
         * Subscription for the item currently bound to this row, or null when there is none.
         */
        var disposable: Disposable? = null
    }

}
