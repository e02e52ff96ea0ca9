/*
 * Full-screen dialog for editing one guest's first name, last name, email and phone number. The
 * caller sets the public fields before showing it, and onStart copies them into the inputs. Back
 * closes the dialog without telling anyone. Confirm checks the fields in a fixed order and shows
 * an alert for the first failure. Only when every check passes does it dismiss the dialog and then
 * call the listener.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.Utils
import kotlinx.android.synthetic.main.edit_guest_fragment.view.*
import org.jetbrains.anko.alert

class GuestEditFragment : DialogFragment() {

    companion object {
        const val TAG = "editValidGuestFragment"
    }

    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var position: Int = 0

    var mListener: Listener? = null

    /**
     * onClickConfirm takes no arguments, so it only signals that the entered details passed
     * validation.
     */
    interface Listener {
        fun onClickConfirm()
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.edit_guest_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().ivBack.setOnClickListener {
            this.dismiss()
        }
        requireView().tvConfirm.setOnClickListener {
            if (isGuestDetailsValid()) {
                // The dialog is dismissed before the listener is called, and both happen only on a
                // valid form.
                this.dismiss()
                mListener?.onClickConfirm()
            }
        }
    }

    fun showDialogAlert(alertText: String, title: String) {
        // The alert is built first, then shown only while the fragment is still added, so a
        // detached fragment gets no alert.
        val alertDialog = activity!!.alert(alertText, title) {
            positiveButton(R.string.common_ok) { it.dismiss() }
        }
        if (isAdded) {
            alertDialog.show()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window: Window? = dialog.window
        // The title feature is requested here because Android needs window features before the
        // dialog's content is set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Filling both dimensions plus the themed background makes the dialog cover the whole
            // screen.
            dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
            val context = context
            context?.let {
                dialog.window?.setBackgroundDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context,
                            R.color.themeBackgroundColor
                        )
                    )
                )
            }
        }

        // These run on every onStart, so the field values are written back into the inputs each
        // time the dialog starts again. A null name sets empty text, while a null email or phone
        // leaves that input as it was.
        requireView().etFirstName.setText(firstName)
        requireView().etLastName.setText(lastName)
        email?.let {
            requireView().etEmail.setText(it)
        }
        phoneNumber?.let {
            requireView().etPhoneNumber.setPhoneNumberText(it)
        }
    }

    private fun isGuestDetailsValid(): Boolean {
        // The text is trimmed first, so a name of only spaces, such as "  ", counts as empty and
        // fails.
        if (requireView().etFirstName.text?.trim().isNullOrEmpty()) {
            showDialogAlert(
                context?.resources?.getString(R.string.common_firstname_validation).toString(),
                context?.resources?.getString(R.string.common_alert).toString()
            )
            return false
        } else if (requireView().etLastName.text?.trim().isNullOrEmpty()) {
            showDialogAlert(
                context?.resources?.getString(R.string.common_lastname_validation).toString(),
                context?.resources?.getString(R.string.common_alert).toString()
            )
            return false
        } else if (
            requireView().etEmail.text.isNotEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(
                requireView().etEmail.text.toString().trim()
            ).matches()
        ) {
            // Reached when the email is not empty but its trimmed text fails
            // Patterns.EMAIL_ADDRESS; an empty email is allowed.
            showDialogAlert(
                context?.resources?.getString(R.string.common_email_validation).toString(),
                context?.resources?.getString(R.string.common_alert).toString()
            )
            return false
        } else if (requireView().etPhoneNumber.text.toString().isNotEmpty()) {
            // The phone number is optional and is checked only when present, using its untrimmed
            // text.
            if (!Utils.isPhoneNumberValid(requireView().etPhoneNumber.text.toString())) {
                showDialogAlert(
                    context?.resources?.getString(R.string.visitor_phone_validation).toString(),
                    context?.resources?.getString(R.string.common_alert).toString()
                )
                return false
            }
        }
        // The checks stop at the first failure, so the user sees at most one alert per Confirm
        // tap.
        return true
    }
}
