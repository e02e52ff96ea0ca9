/*
 * A phone-number field that sets the phone input type and attaches a formatting watcher, which
 * reformats the text after every change.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText for phone numbers that formats the number as it is typed (for the device's
 * country).
 */
class PhoneNumberEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        // The no-argument watcher takes its country from the default locale when it is created.
        addTextChangedListener(PhoneNumberFormattingTextWatcher())
    }

    /**
     * Shows [phoneNumber] formatted, with the cursor after it; null clears the field.
     */
    fun setPhoneNumberText(phoneNumber: String?) {
        setText(phoneNumber ?: "")
        // setText has already run the watcher, so the cursor lands after the formatted text.
        text?.let { setSelection(it.length) }
    }
}
