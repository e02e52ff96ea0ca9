/*
 * Wraps a row view in a RecyclerView holder that, as soon as it is built, adds the given
 * nearby-door fragment into the row's flFragmentContainer through the supplied child fragment
 * manager. The tag is a fixed prefix plus doorType, so each door type gets its own tag.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.staff

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import timber.log.Timber

class NearbyDoorViewHolder(
    val context: Context?,
    val view: View,
    private val doorType: Int,
    private val schlageStaffNearbyDoorFragment: SchlageStaffNearbyDoorFragment?,
    private val childFragmentManager: FragmentManager,
) : RecyclerView.ViewHolder(view) {

    init {
        initSchlageDoorFragment()
    }

    private fun initSchlageDoorFragment() {
        Timber.d("initSchlageDoorFragment, Adding fragment, doorType: $doorType")
        // When no fragment is passed, nothing is added and the container stays empty.
        schlageStaffNearbyDoorFragment?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(
                R.id.flFragmentContainer,
                it,
                "SchlageStaffNearbyDoorFragment$doorType"
            )
            // commit() only schedules the transaction, so the fragment's view exists only after
            // the manager runs it.
            transaction.commit()
        }
    }
}
