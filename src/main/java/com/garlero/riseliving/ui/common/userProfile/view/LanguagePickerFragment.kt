/*
 * Shows a bottom sheet with two language choices and reports the pick to a registered Listener as
 * an index, 0 for English and 1 for French, and then closes itself. The caller must register
 * through setListener before a choice is tapped, because with no listener a tap only dismisses the
 * sheet.
 */
package com.garlero.riseliving.ui.common.userProfile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R

class LanguagePickerFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onSelectLanguage(position: Int)
    }

    var mListener: Listener? = null

    fun setListener(listener:Listener){
        mListener = listener
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The show listener forces the sheet to fully expanded, so both options are visible at
        // once instead of the default collapsed peek.
        dialog?.setOnShowListener {
            val bottomSheet =
                (it as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
            val behavior = bottomSheet?.let { it1 -> BottomSheetBehavior.from(it1) }
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return inflater.inflate(R.layout.choose_locale_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view is non-null here because onCreateView returned the inflated layout.
        this.view!!.findViewById<TextView>(R.id.tvEnglish).setOnClickListener {
            mListener?.onSelectLanguage(0)
            dismiss()
        }
        this.view!!.findViewById<TextView>(R.id.tvFrench).setOnClickListener {
            mListener?.onSelectLanguage(1)
            dismiss()
        }
    }
}
