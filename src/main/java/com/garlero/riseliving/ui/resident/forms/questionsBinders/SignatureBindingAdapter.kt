/*
 * Data-binding adapter for the questionItem attribute: required questions get their text through
 * ViewUtil.addRedStar, others get it as plain text, and a null question clears the text.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.utils.ViewUtil

@BindingAdapter("questionItem")
fun bindSignatureView(tvSignatureQuestion: TextView, questionItem: Question?) {
    if (questionItem?.isRequired == true) {
        ViewUtil.addRedStar(tvSignatureQuestion, questionItem.question)
    } else {
        tvSignatureQuestion.text = questionItem?.question
    }
}
