/*
 * Everything the row does is wired in init: it sets the title, follows the Salto view model's
 * state, places the door fragment, starts the helper's set-up and registers itself as the helper's
 * lock listener. After that, the view model's observer and the four listener callbacks all write
 * to the same state text, and the last write wins. removeSaltoLockListener is the one call that
 * undoes the registration.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.common.lockStateText
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.SaltoLockListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.SaltoSvnDoorFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.saltosystems.justinmobile.sdk.exceptions.JustinException

/**
 * The mobile key list's row of the Salto SVN keys: it listens to the Salto SVN helper's lock
 * and shows when a lock is in range, opened or refused, and the helper's state. It holds the
 * doors of SaltoSvnDoorFragment and starts the helper's set-up: the registration of a new user,
 * else a new key, after which the helper lists the doors.
 */
@Suppress("UNUSED_PARAMETER")
class SaltoSvnViewHolder(
    private val context: Context,
    itemView: View,
    fragmentManager: FragmentManager,
    dataManager: DataManager,
    saltoSvnViewModel: SaltoSvnViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView), SaltoLockListener {

    /**
     * Shared by the view model's observer and the listener callbacks, so whichever reports last
     * decides what the row shows.
     */
    private val tvKeyState: TextView = itemView.findViewById(R.id.tvKeyState)

    init {
        itemView.findViewById<TextView>(R.id.tvKeyTitle).text = context.getString(R.string.mka_door_keys)
        // The observer follows lifecycleOwner and stops when it is destroyed. With a null view
        // model, the state is never observed here.
        saltoSvnViewModel?.observeOnSaltoState()?.observe(lifecycleOwner) { tvKeyState.text = lockStateText(context, it) }
        // commitAllowingStateLoss commits even after the host has saved its state, and such a
        // transaction can be lost on restore. replace swaps any fragment already in the container
        // instead of stacking a second one.
        fragmentManager.beginTransaction()
            .replace(R.id.flSaltoSvnDoors, SaltoSvnDoorFragment.newInstance())
            .commitAllowingStateLoss()
        val helper = SaltoSvnHelper.getInstance(context)
        // For example, a user DataManager already marks as a Salto SVN user only fetches new key
        // data. Anyone else is registered first.
        if (dataManager.isSaltoSvnUser()) helper.getNewMkeyData() else helper.registerUser()
        // Registered after the set-up call, so callbacks from that set-up reach this row from then
        // on.
        helper.addSaltoLockListener(this)
    }

    /**
     * Ends the registration made in init, after which the callbacks below no longer update this
     * row.
     */
    fun removeSaltoLockListener() {
        SaltoSvnHelper.getInstance(context).removeSaltoLockListener()
    }

    override fun onSaltoLockFound() {
        // post runs the text change on the view's UI thread, so these callbacks may arrive from
        // any thread.
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_in_range) }
    }

    override fun onLockOpenSuccess() {
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_opened) }
    }

    override fun onFailure(exception: JustinException?) {
        // A null exception or message leaves the state text empty.
        tvKeyState.post { tvKeyState.text = exception?.message }
    }

    override fun onUserLoggedOut() {
        tvKeyState.post { tvKeyState.text = context.getString(R.string.mka_lock_signed_out) }
    }
}
