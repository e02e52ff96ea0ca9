/*
 * Shows a bottom sheet where the user picks one of two task types, normal or incident, with labels
 * from string resources. The starting type arrives as a 1-based code in the arguments and is moved
 * to a 0-based picker position. Set reports the chosen label and its 1-based code to the listener,
 * then closes the sheet. The listener has to be attached with setListener after construction, or
 * Set only closes the sheet.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.MaterialNumberPicker

class PickerTypeFragment() : BottomSheetDialogFragment() {

    // The values are kept in the arguments, so the sheet that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * This is read from the arguments on each access, and requireArguments throws when the sheet
     * was made with no arguments at all.
     */
    val type: Int get() = requireArguments().getInt("type")
    /**
     * This stays null until setListener is called. While it is null, Set closes the sheet without
     * reporting anything.
     */
    var fragmentListener: FragmentListener? = null

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }

    interface FragmentListener {
        fun onSetValue(value: String,code:Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_type_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list order fixes the mapping: position 0 is normal (code 1) and position 1 is
        // incident (code 2).
        val array = arrayListOf(getString(R.string.normal),getString(R.string.incident))
        requireView().findViewById<MaterialNumberPicker>(R.id.picker).apply {
            minValue = 0
            maxValue = 1
            // type codes are 1-based, picker positions are 0-based
            value = type-1
            // The picker shows array[position] in place of the number, so each position in 0..1
            // must have an entry in the list.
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
            // The value is read from the picker again when the button is pressed. For example,
            // position 1 sends the incident label with code 2. The listener runs before the sheet
            // closes.
            fragmentListener?.onSetValue(array[requireView().findViewById<MaterialNumberPicker>(R.id.picker).value], requireView().findViewById<MaterialNumberPicker>(R.id.picker).value+1)
            dismiss()
        }

    }

    companion object {
        const val TAG = "PickerTypeFragment"
    }
}
