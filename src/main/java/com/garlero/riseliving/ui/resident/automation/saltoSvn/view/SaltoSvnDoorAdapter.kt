/*
 * Binds a list of SaltoSvnDoor items to the door list UI. It reports door names, passes an opened
 * door to the DoorSlideListener, and reads and writes the swipe-demo flag through DataManager.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.content.Context
import com.garlero.riseliving.ui.base.adapters.BaseDoorAdapter
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.DoorSlideListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.util.data.DataManager

class SaltoSvnDoorAdapter(
    context: Context,
    private val dataManager: DataManager,
    private var saltoDoorsList: ArrayList<SaltoSvnDoor>,
    private var doorSlideListener: DoorSlideListener? = null,
) : BaseDoorAdapter<SaltoSvnDoor>(context, saltoDoorsList) {

    override fun canDisplaySwipeEffectDemo(): Boolean {
        return dataManager.isShowSaltoSvnSwipeDoorDemo()
    }

    /**
     * Every position counts as enabled, whatever door it holds.
     */
    override fun enableDoor(position: Int): Boolean? {
        return true
    }

    override fun doorOpen(position: Int) {
        // Out-of-range positions are ignored. With 3 doors, position 3 or -1 returns without
        // calling the listener.
        if (position < 0 || saltoDoorsList.size <= position) {
            return
        }
        val door = saltoDoorsList[position]
        doorSlideListener?.onDoorSlide(door)
    }

    override fun swipeDemoShown() {
        // Stores false in the same DataManager setting that canDisplaySwipeEffectDemo reads.
        dataManager.setSaltoSvnSwipeDoorDemoShow(false)
    }

    /**
     * Unlike doorOpen, this has no bounds check, so the caller must pass a valid position.
     */
    override fun getDoorName(position: Int): String = saltoDoorsList[position].name
}
