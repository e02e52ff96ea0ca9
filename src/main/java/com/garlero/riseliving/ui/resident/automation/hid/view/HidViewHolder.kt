package com.garlero.riseliving.ui.resident.automation.hid.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel

/**
 * A row of the mobile key list for one HID key: its card number and label.
 */
@Suppress("UNUSED_PARAMETER")
class HidViewHolder(
    private val context: Context,
    itemView: View,
    fragmentManager: FragmentManager,
    hidViewModel: HidViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView) {

    private val tvKeyTitle: TextView = itemView.findViewById(R.id.tvKeyTitle)
    private val tvKeyState: TextView = itemView.findViewById(R.id.tvKeyState)

    fun setKeyCardNumber(position: Int) {
        tvKeyTitle.text = context.getString(R.string.mka_key_card_number, position + 1)
    }

    fun setHidKeyInformation(mobileAccessKey: MobileAccessKey) {
        tvKeyState.text = mobileAccessKey.mobileKey?.label ?: context.getString(R.string.mka_no_key_yet)
    }
}
