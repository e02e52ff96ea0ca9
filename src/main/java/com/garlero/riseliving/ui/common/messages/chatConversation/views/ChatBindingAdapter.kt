/*
 * Data-binding adapters that fill the views of one chat message from layout attributes: the
 * message body, a formatted date line and the sender name. Each view is either filled and shown,
 * or removed with gone(), depending on its inputs.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.views

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.gone
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.views.ExpandCollapseTextView
import com.garlero.riseliving.visible

@BindingAdapter("message")
fun bindMessageText(textView: ExpandCollapseTextView, message: String?) {
    // A null or empty message calls gone() on the view instead of showing an empty expandable
    // body.
    if (message.isNullOrEmpty()) {
        textView.gone()
    } else {
        textView.displayExpandableText(message)
        textView.visible()
    }
}

@BindingAdapter("date", "dateVisible")
fun bindDateTime(textView: TextView, date: String?, dateVisible: Boolean?) {
    // Comparing with true makes a null flag act like false, so the date line appears only when it
    // is explicitly enabled.
    if (dateVisible == true) {
        textView.visible()
        textView.text = TimeUtil.convertFormatToFormatWithTimezone(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "EEEE, MMM d, " + TimeUtil.getTimePostfix(textView.context),
            date
        )
    } else {
        // Hide date
        textView.gone()
    }
}

@BindingAdapter("senderName", "nameVisible")
fun bindSenderName(textView: TextView, senderName: String?, nameVisible: Boolean?) {
    // This uses the same rule as the date: a null flag acts like false, and a visible name may
    // still receive null text.
    if (nameVisible == true) {
        textView.visible()
        textView.text = senderName
    } else {
        textView.gone()
    }
}
