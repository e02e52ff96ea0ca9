/*
 * Everything this row does happens once, when the holder is created: it sets the title, follows
 * the Schlage view model's state, places SchlageDoorFragment in the row and asks SchlageHelper for
 * its configuration.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.common.lockStateText
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * The mobile key list's row of the Schlage locks: the state the Schlage helper reports and the doors of
 * SchlageDoorFragment, which the row holds. It starts the helper's set-up, which lists the doors.
 */
@Suppress("UNUSED_PARAMETER")
class SchlageViewHolder(
    context: Context,
    itemView: View,
    dataManager: DataManager,
    fragmentManager: FragmentManager,
    schlageViewModel: SchlageViewModel?,
    mkaViewModel: MkaViewModel?,
    lifecycleOwner: LifecycleOwner,
) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.findViewById<TextView>(R.id.tvKeyTitle).text = context.getString(R.string.mka_smart_locks)
        // Kept local and captured by the observer below, which is the only writer.
        val tvKeyState: TextView = itemView.findViewById(R.id.tvKeyState)
        // With a null view model the state text is never set. The observer stops when
        // lifecycleOwner is destroyed.
        schlageViewModel?.observeOnSchlageState()?.observe(lifecycleOwner) { tvKeyState.text = lockStateText(context, it) }
        // commitAllowingStateLoss commits even after state is saved, and such a transaction may be
        // lost on restore. replace keeps one door fragment in the container.
        fragmentManager.beginTransaction()
            .replace(R.id.flSchlageDoors, SchlageDoorFragment.newInstance())
            .commitAllowingStateLoss()
        // Runs on every holder creation, so a rebuilt row asks for the configuration again.
        SchlageHelper.getInstance(context).getSchlageConfigInfo()
    }
}
