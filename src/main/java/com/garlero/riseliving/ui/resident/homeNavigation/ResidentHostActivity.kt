/*
 * Hosts the resident tabs in one container, flContainer, where the tab screens and the screens
 * opened over them live together. Tab screens are added once, without back stack entries, and are
 * then only hidden or shown, while BackStack records each tab's screen and the order the tabs were
 * visited. Screens opened over a tab get back stack entries named after activeMenu. Each back
 * stack change redraws the bar and tabs from the top screen's flags, and push callbacks reach the
 * screen in front through currentVisibleFragment.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.GetFragmentIntentHelper
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.community.CommunityFragment
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeFragment
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverLinkFragment
import com.garlero.riseliving.ui.resident.features.view.FeaturesFragment
import com.garlero.riseliving.ui.resident.home.view.HomeFragment
import com.garlero.riseliving.ui.resident.messages.MessagesFragment
import com.garlero.riseliving.ui.resident.notifications.view.NotificationsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment

import kotlinx.android.synthetic.main.activity_home_host.*

/**
 * The signed-in home of the residents: the property's name, the unread notification count, the
 * way to the profile and the bottom tabs (home, community and concierge where the property has them, features,
 * discover where the bar has room, notifications). Each tab keeps its first screen (in [BackStack]) while another tab is
 * shown; Back leaves a screen opened over a tab first, then goes back through the tabs visited.
 * Opened from a push ("category", "service_id"), the item's screen opens over the home.
 * A screen opened over the home sits over the shown tab and sets the bar and the tabs ([showPageBars]).
 */
class ResidentHostActivity : BaseActivity() {

    /** The last screen opened over the home, if any. */
    private val topPage: Fragment?
        get() = if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.findFragmentById(R.id.flContainer) else null

    /** The screen in front: the last one opened over the home, else the shown tab's. */
    val currentVisibleFragment: Fragment?
        get() = topPage
            ?: BackStack.getFragmentStack(HandleBackStack.activeMenu)?.firstOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come first: the synthetic view references below resolve only after the layout
        // is set.
        setContentView(R.layout.activity_home_host)
        tvToolbarTitle.text = dataManager.getPropertyName()
        btnProfile.setOnClickListener {
            val bundle = Bundle()
            // These arguments go to the profile screen, which opens over the active tab, so Back
            // returns to that tab.
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, UserProfileFragment.newInstance(bundle))
        }
        // Runs before the first showTab, so the tab records start empty for this activity.
        BackStack.clearBackStackHistories()
        bottomNavigation.inflateMenu(R.menu.navigation_resident)
        // The concierge tab is there only where the property has the concierge feature.
        bottomNavigation.menu.findItem(R.id.navigation_concierge).isVisible = dbHelper.getFeatureBySlugFromDB("concierge") != null
        // The community tab is there where the property has the newsfeed or the marketplace; the bar holds
        // five tabs, so with the concierge tab too the discover tab gives its place up.
        if (dbHelper.getFeatureBySlugFromDB("gnrl") != null || dbHelper.getFeatureBySlugFromDB("mrktplc") != null) {
            // With both concierge and newsfeed present, discover is removed and community added,
            // so the number of tabs stays the same; without concierge, community is simply added
            // next to discover.
            if (bottomNavigation.menu.findItem(R.id.navigation_concierge).isVisible) bottomNavigation.menu.removeItem(R.id.navigation_discover)
            bottomNavigation.menu.add(Menu.NONE, R.id.navigation_community, Menu.NONE, R.string.community_tab)
        }
        ivToolbarBack.setOnClickListener { onBackPressed() }
        // Runs on every open and close over the home, including the pops in the listener below, so
        // the bars follow the top screen.
        supportFragmentManager.addOnBackStackChangedListener { showPageBars() }
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            // The screens opened over the tab close when another tab is chosen under them.
            if (supportFragmentManager.backStackEntryCount > 0) {
                // Immediate, so topPage is already null when showTab runs; a null name with
                // INCLUSIVE empties the whole stack.
                supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            showTab(item.itemId)
            true
        }
        showTab(R.id.navigation_home)
        // Skipped on re-creation, when the fragment manager restores the screen itself; the entry
        // is named like HandleBackStack's, so Back treats it the same way.
        if (savedInstanceState == null) GetFragmentIntentHelper.getFragment(intent.extras)?.let {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, it)
                .addToBackStack("menu_" + HandleBackStack.activeMenu).commit()
        }
    }

    override fun onResume() {
        super.onResume()
        updateNotificationCount()
    }

    /** Asks the server for the unread notification count again and shows it. */
    fun updateNotificationCount() {
        getNotificationCountUpdate(tvNotificationCount)
    }

    /** An event changed (push): its details in front load again. */
    fun updateEvents() {
        (currentVisibleFragment as? EventDetailsFragment)?.getEventDetails()
    }

    /** An assignment changed (push): the screen in front loads again. */
    fun updateAssignment() {
        (currentVisibleFragment as? BaseFragment)?.onContentLoadStart()
    }

    /** A chat push came: the unread count is asked again and the chats in front load again. */
    fun updateTotalUnreadNotifications(title: String?, message: String?, resultIntent: Intent?) {
        // A null title or message becomes an empty string.
        updateChatContent(title.orEmpty(), message.orEmpty(), resultIntent)
    }

    fun updateChatContent(title: String, message: String, resultIntent: Intent?) {
        (currentVisibleFragment as? MessagesFragment)?.updateChats()
        // The count is asked again even when no chat list is in front.
        updateNotificationCount()
    }

    /** The push's badge is the unread notification count. */
    fun updateTotalUnreadNotificationsCount(badge: String?) {
        // A null or empty badge leaves the count as it was.
        if (!badge.isNullOrEmpty()) updatedNotificationBellCount(badge.toInt())
    }

    fun updatedNotificationBellCount(count: Int) {
        dataManager.totalUnreadNotificationsCountResident = count
        setNotificationBellCount(tvNotificationCount, count)
    }

    /** Set where the valet count is cleared; a valet push message then changes nothing here. */
    var isClearValetCount = false

    /**
     * A valet push message: the unread count is asked again, the valet list or request on screen
     * loads again, and with [isShowMessage] the message shows.
     */
    fun updateValet(message: String?, isShowMessage: Boolean) {
        updateNotificationCount()
        // Every fragment in the manager is checked, not only the one in front, so a hidden valet
        // list reloads too.
        supportFragmentManager.fragments.forEach { fragment ->
            (fragment as? ValetFragment)?.refreshDataFromPushNotification()
            (fragment as? ValetDetailsFragment)?.getValetDetails()
        }
        if (isShowMessage) showSnackBarMessage(message)
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0 && BackStack.getMenuStackCount() > 1) {
            // Setting selectedItemId runs the selection listener, so the earlier tab is shown
            // through showTab as if it were tapped; otherwise the default Back closes the top
            // screen, or the activity when nothing is over the home.
            bottomNavigation.selectedItemId = BackStack.popMenuBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The screen opened over the home sets the bar by its arguments: its title with a back arrow in place of the
     * property's name, the count and the profile, or no bar where its layout has its own back arrow; the tabs
     * stay only where it keeps them. With none, the home's own bar and tabs.
     */
    private fun showPageBars() {
        // A top screen that is not a BaseFragment gives null here: it gets the home's bar, but the
        // tabs are hidden because topPage is not null.
        val page = topPage as? BaseFragment
        llToolbar.visibility = if (page?.hasOwnToolbar == true) View.GONE else View.VISIBLE
        val isBackToolbar = page?.isBackToolbar == true
        ivToolbarBack.visibility = if (isBackToolbar) View.VISIBLE else View.GONE
        llToolbarActions.visibility = if (isBackToolbar) View.GONE else View.VISIBLE
        // A back-arrow screen without a "title" argument shows an empty title.
        tvToolbarTitle.text = if (isBackToolbar) page?.arguments?.getString("title") else dataManager.getPropertyName()
        // With no screen over the home the tabs always show, whatever the flags.
        bottomNavigation.visibility = if (topPage == null || page?.isVisibleBottomTabs == true) View.VISIBLE else View.GONE
    }

    /** The up arrow of a page's own toolbar (set as the action bar) goes back as the home's arrow does. */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun showTab(menuId: Int) {
        // Set first, so screens opened from the new tab get back stack entries named after it.
        HandleBackStack.activeMenu = menuId
        BackStack.updateMenuStack(menuId)
        val shown = BackStack.getFragmentStack(menuId)?.firstOrNull()
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment in the container, the other tabs' screens and any left over, before
        // one is shown.
        supportFragmentManager.fragments.filter { it.id == R.id.flContainer }.forEach { transaction.hide(it) }
        // A new screen loads from its own onViewCreated; only a screen that already exists is told
        // it was switched to.
        if (shown == null) {
            val fragment = tabScreen(menuId)
            // A first visit creates the tab's screen and records it, so later visits only show it.
            BackStack.pushFragmentToStack(menuId, fragment)
            transaction.add(R.id.flContainer, fragment)
        } else {
            transaction.show(shown)
        }
        // commitNow, so the screen is attached and visible before it is told to reload.
        transaction.commitNow()
        (shown as? BaseFragment)?.onBottomNavigationTabSwitch()
        updateNotificationCount()
    }

    // Any id not listed here, including the home tab's, gets the home screen.
    private fun tabScreen(menuId: Int): Fragment = when (menuId) {
        R.id.navigation_community -> CommunityFragment.newInstance(Bundle())
        R.id.navigation_features -> FeaturesFragment.newInstance()
        R.id.navigation_concierge -> ConciergeHomeFragment.newInstance()
        R.id.navigation_discover -> DiscoverLinkFragment.newInstance(Bundle().apply {
            putString("title", getString(R.string.discover_tab))
        })
        R.id.navigation_notification -> NotificationsFragment.newInstance()
        else -> HomeFragment.newInstance()
    }
}
