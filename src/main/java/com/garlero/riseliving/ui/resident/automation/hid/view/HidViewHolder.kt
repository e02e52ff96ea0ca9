/*
 * Binds one HID key row with two calls that fill separate views: the title from the row position,
 * and the state text and tap action from the key.
 */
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
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaKeyDetailFragment
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel

/**
 * A row of the mobile key list for one HID key: its card number and label; a tap shows the key's details.
 */
@Suppress("UNUSED_PARAMETER")
class HidViewHolder(
    private val context: Context,
    itemView: View,
    private val fragmentManager: FragmentManager,
    hidViewModel: HidViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView) {

    private val tvKeyTitle: TextView = itemView.findViewById(R.id.tvKeyTitle)
    private val tvKeyState: TextView = itemView.findViewById(R.id.tvKeyState)

    fun setKeyCardNumber(position: Int) {
        // Numbering is one-based: position 0 shows card number 1.
        tvKeyTitle.text = context.getString(R.string.mka_key_card_number, position + 1)
    }

    fun setHidKeyInformation(mobileAccessKey: MobileAccessKey) {
        // A key with no mobileKey, or with a null label, shows the no-key text.
        tvKeyState.text = mobileAccessKey.mobileKey?.label ?: context.getString(R.string.mka_no_key_yet)
        // A tap shows the key's details, where the user can ask for a new key (or revoke a VingCard key).
        itemView.setOnClickListener {
            // A new dialog is made on each tap. Every bind replaces the previous click listener,
            // so a tap opens the key last bound to this row.
            MkaKeyDetailFragment().apply { updateMobileKey(mobileAccessKey) }.show(fragmentManager, "MkaKeyDetailFragment")
        }
    }
}
