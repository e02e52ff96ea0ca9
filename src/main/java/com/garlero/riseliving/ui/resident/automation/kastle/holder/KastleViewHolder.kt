package com.garlero.riseliving.ui.resident.automation.kastle.holder

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.common.lockStateText
import com.garlero.riseliving.ui.resident.automation.kastle.KastleHelper
import com.garlero.riseliving.ui.resident.automation.kastle.interfaces.KastleReaderListener
import com.garlero.riseliving.ui.resident.automation.kastle.viewModel.KastleViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel

/**
 * Tags used inside the Kastle package to tell actions apart.
 */
const val TAG_KASTLE_SDK_REGISTER = "TAG_KASTLE_SDK_REGISTER"
const val TAG_RETRY = "retry"
const val TAG_OPEN_LOCK = "open_lock"

/**
 * The mobile key list's row of the Kastle key: its card number, and what the Kastle helper's
 * reader reports (a reader in range, opened, or its error), besides the helper's state. It starts
 * the helper's set-up for a user who agreed to use mobile keys.
 */
@Suppress("UNUSED_PARAMETER")
class KastleViewHolder(
    itemView: View,
    kastleViewModel: KastleViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView), KastleReaderListener {

    private val context = itemView.context
    private val tvKeyTitle: TextView = itemView.findViewById(R.id.tvKeyTitle)
    private val tvKeyState: TextView = itemView.findViewById(R.id.tvKeyState)

    init {
        kastleViewModel?.observeOnKastleState()?.observe(lifecycleOwner) {
            tvKeyState.text = lockStateText(context, it)
            // The reader is listened to once the user is signed in and Bluetooth is set up.
            if (it == "KASTLE_BLE_SUCCESS") KastleHelper.getInstance(context).registerReaderCallBack(this)
        }
        // The user's Kastle set-up (registration or sign-in, then Bluetooth), before listening to the reader.
        KastleHelper.getInstance(context).initKastleIntegration()
        KastleHelper.getInstance(context).registerReaderCallBack(this)
    }

    fun setKeyCardNumber(position: Int) {
        tvKeyTitle.text = context.getString(R.string.mka_key_card_number, position + 1)
    }

    fun removeKastleLockListener() {
        KastleHelper.getInstance(context).unregisterReaderCallback()
    }

    override fun onLockOpenSuccess() {
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_opened) }
    }

    override fun onKastleLockFound() {
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_in_range) }
    }

    override fun onNotifyStateError(errorCode: Int?, error: String?) {
        tvKeyState.post { tvKeyState.text = error }
    }
}
