/*
 * Shows a bottom sheet with a wheel of repeat lengths in one unit (days, weeks or months, chosen
 * by typeRepeat) and hands the picked label and count to the listener. onViewCreated builds the
 * list of labels, sets the wheel's range to match it, and turns each wheel index into its label
 * through the formatter. The wheel is 0-based while counts are 1-based, so repeatCount is shifted
 * down by one when shown and the chosen index is shifted up by one on Set. Cancel and Set both
 * close the sheet, but only Set calls the listener.
 */
package com.garlero.riseliving.ui.resident.events.addEvent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.MaterialNumberPicker

class PickerHowLongRepeatFragment() : BottomSheetDialogFragment() {

    // The values are kept in the arguments, so the sheet that the system makes anew (a turned
    // phone, a restored app) shows the same; a listener is not kept there.
    constructor(typeRepeat: Int, fragmentListener: FragmentListener?) : this() {
        arguments = Bundle().apply { putInt("typeRepeat", typeRepeat) }
        this.fragmentListener = fragmentListener
    }

    private val typeRepeat: Int get() = requireArguments().getInt("typeRepeat")
    private var fragmentListener: FragmentListener? = null

    /**
     * Count shown first. It is read only in onViewCreated and isn't kept in the arguments, so it
     * has to be set before the view is made; with 1 the wheel starts at index 0.
     */
    var repeatCount = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_type_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val array: ArrayList<String> = arrayListOf()
        when (typeRepeat) {
            1 -> {//days
                // Index i-1 holds the label for i days, so 364 labels fill the range 0..363.
                for (i: Int in 1..364) {
                    val millisCountText = resources.getQuantityString(
                        R.plurals.common_days_count,
                        i,
                        i,
                    )
                    array.add(millisCountText)
                }

                view.findViewById<MaterialNumberPicker>(R.id.picker).apply {
                    minValue = 0
                    maxValue = 363
                }
            }
            2 -> {//week
                for (i: Int in 1..51) {
                    val millisCountText = resources.getQuantityString(
                        R.plurals.common_week_count,
                        i,
                        i,
                    ).lowercase(LocaleHelper.getAppLocale())
                    array.add(millisCountText)
                }
                view.findViewById<MaterialNumberPicker>(R.id.picker).apply {
                    minValue = 0
                    maxValue = 50
                }
            }
            3 -> {//month
                for (i: Int in 1..11) {
                    val millisCountText = resources.getQuantityString(
                        R.plurals.common_months_count,
                        i,
                        i,
                    )
                    array.add(millisCountText)
                }

                view.findViewById<MaterialNumberPicker>(R.id.picker).apply {
                    minValue = 0
                    maxValue = 10
                }
            }
        }

        view.findViewById<MaterialNumberPicker>(R.id.picker).apply {
            // For example, repeatCount 3 puts the wheel at index 2, the third label.
            value = repeatCount - 1
            formatter = object : MaterialNumberPicker.Formatter {
                override fun format(i: Int): String {
                    return array[i]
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
                // Reads the wheel when the button is clicked, so index 4 sends the fifth label and
                // count 5.
                fragmentListener?.onSetValue(
                    array[requireView().findViewById<MaterialNumberPicker>(R.id.picker).value],
                    requireView().findViewById<MaterialNumberPicker>(R.id.picker).value + 1,
                )
                dismiss()
            }
        }
    }

    interface FragmentListener {
        fun onSetValue(value: String, code: Int)
    }

    companion object {
        const val TAG = "PickerRepeatFragment"
    }

}
