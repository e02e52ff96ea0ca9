/*
 * Data-binding adapters that let assignment layouts fill text views through the description,
 * expirationDate and createdBy attributes.
 */
package com.garlero.riseliving.ui.common.assignments.view.adapter

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.utils.Utils

@BindingAdapter("description")
fun setTextViewDescription(textView: TextView, description: String?) {

    // A null or empty description hides the view. Otherwise the view is shown and filled, so a
    // recycled row hidden earlier becomes visible again.
    if (description.isNullOrEmpty())
        textView.gone()
    else {
        textView.visible()
        textView.text = description
    }
}

@BindingAdapter("expirationDate")
fun expirationDate(textView: TextView, expirationDate: String?) {
    // The text is the label from Utils, a space, then the date string as received, with no
    // formatting.
    textView.text =  Utils.getStringLabelWithColon(textView.context, R.string.common_expiration_date) + " " + expirationDate
}

@BindingAdapter("createdBy")
fun createdBy(textView: TextView, createdBy: String?) {
    // Built the same way as the expiration text: the label from Utils, a space, then the raw
    // value.
    textView.text =  Utils.getStringLabelWithColon(textView.context, R.string.common_created_by) + " " + createdBy
}
