/*
 * Shows a bottom sheet with a two-entry wheel picker for choosing a task type, and reports the
 * choice through FragmentListener. The caller passes a 1-based type code, where 1 is Work Task and
 * 2 is Estimate Task. A listener registered through setListener receives the chosen label and code
 * when Set is tapped. If no listener is set, the choice is dropped, but the sheet still closes.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.MaterialNumberPicker

class PickerTypeTaskFragment(val type: Int) : BottomSheetDialogFragment() {

    interface FragmentListener {
        fun onSetValue(value: String, code: Int)
    }

    var fragmentListener: FragmentListener? = null
    fun setListener(listener: FragmentListener) {
        fragmentListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // This shares the fragment_type_task layout, which holds the picker and both buttons.
        return inflater.inflate(R.layout.fragment_type_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val typeArray = arrayListOf("Work Task", "Estimate Task")

        requireView().findViewById<MaterialNumberPicker>(R.id.picker).apply {
            // The 0..1 range matches the two labels, so the index the formatter receives stays
            // inside typeArray.
            minValue = 0
            maxValue = 1
            // Converts the 1-based type code to a 0-based picker index. For example, type 2
            // becomes index 1, shown as "Estimate Task".
            value = type - 1
            setFormatter(MaterialNumberPicker.Formatter {
                typeArray[it]
            })
        }

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<Button>(R.id.btnSet).setOnClickListener {
            // Sends the selected label with the index turned back into a 1-based code, so index 1
            // sends ("Estimate Task", 2).
            fragmentListener?.onSetValue(typeArray[requireView().findViewById<MaterialNumberPicker>(R.id.picker).value], requireView().findViewById<MaterialNumberPicker>(R.id.picker).value + 1)
            dismiss()
        }
    }

    companion object {
        const val TAG = "PickerTypetaskFragment"
    }
}
