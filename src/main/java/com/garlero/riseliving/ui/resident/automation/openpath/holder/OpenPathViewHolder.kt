/*
 * Does all its work in init, once for each holder created: it sets the title, ties the state text
 * to the OpenPath view model, places the door fragment in the row and starts the shared
 * OpenPathHelper. Creating the holder again repeats every step, including the helper calls.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.common.lockStateText
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathDoorFragment
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel

/**
 * The mobile key list's row of the OpenPath doors: the state the OpenPath helper reports and the
 * doors of OpenPathDoorFragment, which the row holds. It starts the helper's set-up: the sign-up
 * for a new user, else the provisioning with the user's token, which lists the doors.
 */
@Suppress("UNUSED_PARAMETER")
class OpenPathViewHolder(
    context: Context,
    itemView: View,
    fragmentManager: FragmentManager,
    openPathViewModel: OpenPathViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.findViewById<TextView>(R.id.tvKeyTitle).text = context.getString(R.string.mka_doors)
        val tvKeyState: TextView = itemView.findViewById(R.id.tvKeyState)
        // Observed with the given lifecycle owner, so updates stop when that owner is destroyed. A
        // null view model leaves the state text unset.
        openPathViewModel?.observeOnOpenPathState()?.observe(lifecycleOwner) { tvKeyState.text = lockStateText(context, it) }
        // replace drops any fragment already in flOpenPathDoors. commitAllowingStateLoss lets this
        // run even after the activity's state is saved; the transaction can then be lost on
        // restore.
        fragmentManager.beginTransaction()
            .replace(R.id.flOpenPathDoors, OpenPathDoorFragment.newInstance())
            .commitAllowingStateLoss()
        val helper = OpenPathHelper.getInstance(context)
        helper.initializeOpenPath()
        // Only an explicit true counts as registered; a null flag takes the sign-up path.
        if (App.dataManager.isOpenPathUserRegistered == true) helper.callProvision() else helper.registerUser()
    }
}
