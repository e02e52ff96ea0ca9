/*
 * Inflates the picker layout and wires its three texts: cancel only closes the sheet, while direct
 * and group each close it and then call the matching Listener method, if setListener was called
 * first.
 */
package com.garlero.riseliving.ui.resident.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.R

/**
 * Bottom sheet that asks which kind of chat to start: a direct chat with one person or a group
 * chat. A pick dismisses the sheet and tells the listener.
 */
class TypeChatPickerFragment : BottomSheetDialogFragment() {
    /**
     * A plain field, so a sheet the system recreates through its no-argument constructor has no
     * listener, and a pick then only closes it.
     */
    private var mListener: Listener? = null

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_type_chat_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btnCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tvDirectChat).setOnClickListener {
            // The sheet is dismissed before the listener is told, so the listener can go straight
            // on to another screen.
            dismiss()
            mListener?.onClickDirect()
        }
        view.findViewById<TextView>(R.id.tvGroupChat).setOnClickListener {
            dismiss()
            mListener?.onClickGroup()
        }
    }

    interface Listener {
        fun onClickDirect()
        fun onClickGroup()
    }
}
