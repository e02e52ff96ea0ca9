/*
 * Keeps one fragment stack for each navigation menu item and a stack of visited menu ids, all held
 * in a single shared object. Callers push fragments under a menu id. Popping removes the top
 * fragment through the given FragmentManager, and the menu stack tells which menu to return to.
 * For a menu id with no stack, pushes are ignored and pops return false.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garlero.riseliving.R
import java.util.Stack

object BackStack {

    private val homeStack = Stack<Fragment>()
    private val communityStack = Stack<Fragment>()
    private val conciergeStack = Stack<Fragment>()
    private val discoverStack = Stack<Fragment>()
    private val featuresStack = Stack<Fragment>()
    private val messagesStack = Stack<Fragment>()
    private val reservationsStack = Stack<Fragment>()
    private val notificationsStack = Stack<Fragment>()
    private val myWorkOrdersStack = Stack<Fragment>()
    private val myTasksStack = Stack<Fragment>()
    private val unassignedWorkOrdersStack = Stack<Fragment>()

    /**
     * Any id outside the eleven listed gives null, and the other fragment methods then do nothing
     * or report false.
     */
    fun getFragmentStack(menuId: Int): Stack<Fragment>? {
        return when (menuId) {
            R.id.navigation_home -> homeStack
            R.id.navigation_community -> communityStack
            R.id.navigation_concierge -> conciergeStack
            R.id.navigation_discover -> discoverStack
            R.id.navigation_features -> featuresStack
            R.id.navigation_message -> messagesStack
            R.id.navigation_reservation -> reservationsStack
            R.id.navigation_notification -> notificationsStack
            R.id.navigation_my_workorders -> myWorkOrdersStack
            R.id.navigation_my_task -> myTasksStack
            R.id.navigation_unassigned_workorders -> unassignedWorkOrdersStack
            else -> null
        }
    }

    fun getFragmentStackCount(menuId: Int): Int? {
        return getFragmentStack(menuId)?.size
    }

    fun pushFragmentToStack(menuId: Int, fragment: Fragment) {
        if (getFragmentStack(menuId) != null) {
            getFragmentStack(menuId)?.push(fragment)
        }
    }

    fun popFragmentBackStack(menuId: Int, fragmentManager: FragmentManager): Boolean {
        try {
            // A stack of one is left alone, so each menu keeps its first fragment; a stack of 3
            // drops to 2 and the call returns true.
            if(getFragmentStack(menuId) != null && getFragmentStack(menuId)!!.size > 1) {
                getFragmentStack(menuId)?.pop()?.apply {
                    fragmentManager.beginTransaction().remove(this).commit()
                }

                return true
            }
        } catch (ex: IllegalStateException) {
            return false
        }

        return false
    }

    /**
     * Holds visited menu ids, one entry per id, with the most recently added id on top.
     */
    private val menuStack = Stack<Int>()

    fun getMenuStackCount(): Int {
        return menuStack.size
    }

    private fun isHaveSameItem(menuId: Int): Boolean {
        return menuStack.contains(menuId)
    }

    /**
     * Ids already present are skipped, so the order is the order of first visits: home, community,
     * home leaves [home, community], and popMenuBackStack then returns home.
     */
    fun updateMenuStack(menuId: Int) {
        if(!isHaveSameItem(menuId))
            menuStack.push(menuId)
    }

    // Drops the current menu and returns the one below it; the last remaining menu is never removed.
    fun popMenuBackStack(): Int {
        return if (menuStack.size > 1) {
            menuStack.pop()
            menuStack.peek()
        } else {
            // If the menu stack is empty, peek throws EmptyStackException.
            menuStack.peek()
        }
    }

    /**
     * Only the fragment stacks are emptied; menuStack keeps its ids.
     */
    fun clearBackStackHistories() {

        homeStack.clear()
        communityStack.clear()
        conciergeStack.clear()
        discoverStack.clear()
        featuresStack.clear()
        messagesStack.clear()
        reservationsStack.clear()
        notificationsStack.clear()
        myTasksStack.clear()
        myWorkOrdersStack.clear()
        unassignedWorkOrdersStack.clear()
    }
}
