/*
 * Shows a bottom sheet with a wheel of repeat kinds and reports the chosen label and its 1-based
 * code to the listener. With isCustomRepeatType the wheel offers only day, week and month;
 * otherwise it offers the six preset choices from never to custom. type is the 1-based code of the
 * item shown first, and the wheel index is that code minus one.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.MaterialNumberPicker

class PickerRepeatFragment() : BottomSheetDialogFragment() {

    // The values are kept in the arguments, so the sheet that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(type: Int, isCustomRepeatType: Boolean, fragmentListener: FragmentListener?) : this() {
        arguments = Bundle().apply {
            putInt("type", type)
            putBoolean("isCustomRepeatType", isCustomRepeatType)
        }
        this.fragmentListener = fragmentListener
    }

    /**
     * Public and 1-based; type 1 puts the wheel on the first item.
     */
    val type: Int get() = requireArguments().getInt("type")
    private val isCustomRepeatType: Boolean get() = requireArguments().getBoolean("isCustomRepeatType")
    private var fragmentListener: FragmentListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_type_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var list    : ArrayList<String?> = arrayListOf()

        // In the custom list the codes come out as 1 day, 2 week and 3 month, the same numbering
        // PickerHowLongRepeatFragment takes for typeRepeat.
        if (isCustomRepeatType) {
            list = arrayListOf(
                context?.resources?.getString(R.string.common_day),
                context?.resources?.getString(R.string.common_week),
                context?.resources?.getString(R.string.common_month),
            )
        } else {
            list = arrayListOf(
                context?.resources?.getString(R.string.common_never),
                context?.resources?.getString(R.string.common_daily),
                context?.resources?.getString(R.string.common_weekly),
                context?.resources?.getString(R.string.event_every_2_weeks),
                context?.resources?.getString(R.string.common_monthly),
                context?.resources?.getString(R.string.common_custom),
            )
        }



        view.findViewById<MaterialNumberPicker>(R.id.picker).apply {
            minValue = 0
            // The range follows the list: 0..2 for custom and 0..5 otherwise.
            maxValue = list.size - 1
            value = type - 1
            formatter = object : MaterialNumberPicker.Formatter {
                override fun format(i: Int): String? {
                    return list[i]
                }
            }
        }

        view.findViewById<Button>(R.id.btnCancel).apply {
            setOnClickListener {
                dismiss()
            }
        }

        view.findViewById<Button>(R.id.btnSet).apply {
            setOnClickListener {
                // The sheet closes even when the label is null and the listener isn't called. For
                // example, picking every 2 weeks at index 3 sends code 4.
                list[requireView().findViewById<MaterialNumberPicker>(R.id.picker).value]?.let {
                    fragmentListener?.onSetValue(
                        it, requireView().findViewById<MaterialNumberPicker>(R.id.picker).value + 1)
                }
                dismiss()
            }
        }
    }

    interface FragmentListener {
        fun onSetValue(value: String,code: Int)
    }

    companion object {
        const val TAG = "PickerRepeatFragment"
    }

}
