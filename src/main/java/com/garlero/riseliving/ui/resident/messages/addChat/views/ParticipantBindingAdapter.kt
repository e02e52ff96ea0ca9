/*
 * Lets layouts show a contact's userDisplayName in a TextView through the userContact binding
 * attribute.
 */
package com.garlero.riseliving.ui.resident.messages.addChat.views

import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.garlero.riseliving.models.common.UserContact

@BindingAdapter("userContact")
fun bindParticipantNameText(textView: TextView, userContact: UserContact) {
	textView.text = userContact.userDisplayName
}
