/*
 * Shows a bottom sheet where the user picks one of four fixed category labels. The starting index
 * comes from the arguments and is used directly as the picker position. Set reports the chosen
 * label together with that same 0-based position, then closes the sheet. A listener has to be
 * attached with setListener, or Set only closes the sheet.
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

class PickerCategoryfragment() : BottomSheetDialogFragment() {

    // The values are kept in the arguments, so the sheet that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(index: Int) : this() {
        arguments = Bundle().apply { putInt("index", index) }
    }

    /**
     * This is read from the arguments on each access, and requireArguments throws if the sheet has
     * no arguments.
     */
    val index: Int get() = requireArguments().getInt("index")
    var fragmentListener: FragmentListener? = null

    fun setListener(listener: FragmentListener) {
        this.fragmentListener = listener
    }

    interface FragmentListener {
        fun onSetValue(value: String,index:Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_category_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order gives indices 0 to 3, and the index sent back is this position, so any stored
        // index depends on the order staying the same.
        val array = arrayListOf("Property Damage","General Liability","Employee Sickness/IIIness","Other")
        (requireView().findViewById<MaterialNumberPicker>(R.id.picker)).apply {
            minValue = 0
            // The range comes from the list size: 4 - 1 = 3, so adding a label widens the picker
            // without other changes.
            maxValue = array.size -1
            this.formatter = object : MaterialNumberPicker.Formatter {
                override fun format(value: Int): String {
                    return array[value]
                }
            }
            this.value = index
        }

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnSet).setOnClickListener {
            // For example, position 2 sends ("Employee Sickness/IIIness", 2), with no shift
            // between the position and the index.
            fragmentListener?.onSetValue(array[requireView().findViewById<MaterialNumberPicker>(R.id.picker).value],requireView().findViewById<MaterialNumberPicker>(R.id.picker).value)
            dismiss()
        }

    }

    companion object {
        const val TAG = "PickerCategoryfragment"
    }
}
