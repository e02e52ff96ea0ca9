/*
 * Shows a bottom sheet with two hard-coded labels, Normal and Incident. The argument named value
 * is used as the starting 0-based picker position. Set reports only the chosen label text to the
 * listener, then closes the sheet. A listener has to be attached with setListener, or Set only
 * closes the sheet.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.MaterialNumberPicker

class PickerTypeActivityFragment() : BottomSheetDialogFragment() {

    // The value is kept in the arguments, so the sheet that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(value: Int) : this() {
        arguments = Bundle().apply { putInt("value", value) }
    }

    /**
     * This is read from the arguments on each access, and requireArguments throws if the sheet has
     * no arguments. Its name matches the picker's value property.
     */
    val value: Int get() = requireArguments().getInt("value")
    var fragmentListener: FragmentListener? = null

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }

    interface FragmentListener {
        fun onSetValue(value: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_type_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val array = arrayListOf("Normal","Incident")
        requireView().findViewById<MaterialNumberPicker>(R.id.picker).apply {
            minValue = 0
            maxValue = 1
            // Inside apply, a plain value would mean the picker's own property, so the labeled
            // this is needed to read the fragment's stored starting position.
            this.value = this@PickerTypeActivityFragment.value
            this.formatter = object : MaterialNumberPicker.Formatter {
                override fun format(value: Int): String {
                    return array[value]
                }
            }
        }

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnSet).setOnClickListener {
            // Only the label text is sent, so position 1 sends "Incident" and the receiver gets no
            // index.
            fragmentListener?.onSetValue(array[requireView().findViewById<MaterialNumberPicker>(R.id.picker).value])
            dismiss()
        }

    }

    companion object {
        const val TAG = "PickerTypeActivityFragment"
    }
}
