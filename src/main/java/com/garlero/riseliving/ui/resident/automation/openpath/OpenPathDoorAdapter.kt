/*
 * Supplies OpenPath doors to the shared door list adapter: names, whether each can be opened, and
 * the open action. The swipe demo flag is read from and cleared in the app's data manager, so the
 * demo is shown until it has been displayed once. Opening passes the item's type and id to
 * OpenPathHelper.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.content.Context
import com.openpath.mobileaccesscore.OpenpathItem
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.base.adapters.BaseDoorAdapter
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper

class OpenPathDoorAdapter(
    private val context: Context,
    private var openpathItems: ArrayList<OpenpathItem>
) : BaseDoorAdapter<OpenpathItem>(context, openpathItems) {

    // checking whether the swipe demo effect should be shown
    override fun canDisplaySwipeEffectDemo(): Boolean {
        // With no data manager the result is false, so the demo is not shown.
        return (App.dataManager?.isShowOpenPathSwipeEffectDemo() == true)
    }

    // updating swipe should not show again
    override fun swipeDemoShown() {
        App.dataManager?.showOpenPathSwipeEffectDemo(false)
    }

    override fun getDoorName(position: Int) = openpathItems[position].name

    /**
     * Both must hold: an in-range door stays disabled until the location and Bluetooth permission
     * is granted.
     */
    override fun enableDoor(position: Int) = openpathItems[position].isInRange && IntegrationHelper.getInstance(context).hasLocationBluetoothPermission()

    override fun doorOpen(position: Int) {
        val id = openpathItems[position].id
        OpenPathHelper.getInstance(context).openDoorLock(openpathItems[position].type, id)
    }
}
