package com.garlero.riseliving.ui.resident.homeNavigation

import android.content.Intent
import android.os.Bundle
import android.view.Menu

import androidx.fragment.app.Fragment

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
 */
class ResidentHostActivity : BaseActivity() {

    /** The screen in front: the last one opened over the home, else the shown tab's. */
    val currentVisibleFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content)
            ?: BackStack.getFragmentStack(HandleBackStack.activeMenu)?.firstOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_host)
        tvToolbarTitle.text = dataManager.getPropertyName()
        btnProfile.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, UserProfileFragment.newInstance(bundle))
        }
        BackStack.clearBackStackHistories()
        bottomNavigation.inflateMenu(R.menu.navigation_resident)
        // The concierge tab is there only where the property has the concierge feature.
        bottomNavigation.menu.findItem(R.id.navigation_concierge).isVisible = dbHelper.getFeatureBySlugFromDB("concierge") != null
        // The community tab is there where the property has the newsfeed or the marketplace; the bar holds
        // five tabs, so with the concierge tab too the discover tab gives its place up.
        if (dbHelper.getFeatureBySlugFromDB("gnrl") != null || dbHelper.getFeatureBySlugFromDB("mrktplc") != null) {
            if (bottomNavigation.menu.findItem(R.id.navigation_concierge).isVisible) bottomNavigation.menu.removeItem(R.id.navigation_discover)
            bottomNavigation.menu.add(Menu.NONE, R.id.navigation_community, Menu.NONE, R.string.community_tab)
        }
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        showTab(R.id.navigation_home)
        GetFragmentIntentHelper.getFragment(intent.extras)?.let {
            supportFragmentManager.beginTransaction().add(android.R.id.content, it)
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
        updateChatContent(title.orEmpty(), message.orEmpty(), resultIntent)
    }

    fun updateChatContent(title: String, message: String, resultIntent: Intent?) {
        (currentVisibleFragment as? MessagesFragment)?.updateChats()
        updateNotificationCount()
    }

    /** The push's badge is the unread notification count. */
    fun updateTotalUnreadNotificationsCount(badge: String?) {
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
        supportFragmentManager.fragments.forEach { fragment ->
            (fragment as? ValetFragment)?.refreshDataFromPushNotification()
            (fragment as? ValetDetailsFragment)?.getValetDetails()
        }
        if (isShowMessage) showSnackBarMessage(message)
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0 && BackStack.getMenuStackCount() > 1) {
            bottomNavigation.selectedItemId = BackStack.popMenuBackStack()
        } else {
            super.onBackPressed()
        }
    }

    private fun showTab(menuId: Int) {
        HandleBackStack.activeMenu = menuId
        BackStack.updateMenuStack(menuId)
        val shown = BackStack.getFragmentStack(menuId)?.firstOrNull()
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.id == R.id.flContainer }.forEach { transaction.hide(it) }
        if (shown == null) {
            val fragment = tabScreen(menuId)
            BackStack.pushFragmentToStack(menuId, fragment)
            transaction.add(R.id.flContainer, fragment)
        } else {
            transaction.show(shown)
        }
        transaction.commitNow()
        (shown as? BaseFragment)?.onBottomNavigationTabSwitch()
        updateNotificationCount()
    }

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
