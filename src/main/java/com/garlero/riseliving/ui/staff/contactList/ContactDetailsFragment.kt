/*
 * Shows one stored contact in a dialog. Any of unit, email or phone that has no value is hidden.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseDialogFragment

/**
 * The contact whose id is the "service_id" argument, read from the local store: name, unit,
 * email and phone.
 */
class ContactDetailsFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contact_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or unknown id gives a null contact. The name is then empty and the
        // other three rows are hidden.
        val contact = dbHelper.getObjectById(arguments?.getString("service_id"), UserContact())
        view.findViewById<TextView>(R.id.tvContactName).text = contact?.userDisplayName
        // The unit row uses the `contact_unit_number` text only when a unit number exists.
        // Otherwise it gets null and is hidden.
        showField(view.findViewById(R.id.tvContactUnit), contact?.unit?.unitNumber?.let { getString(R.string.contact_unit_number, it) })
        showField(view.findViewById(R.id.tvContactEmail), contact?.email)
        showField(view.findViewById(R.id.tvContactPhone), contact?.phoneNo)
    }

    /**
     * An empty string counts as missing, just like null.
     */
    private fun showField(textView: TextView, value: String?) {
        textView.text = value
        textView.setVisible(!value.isNullOrEmpty())
    }
}
