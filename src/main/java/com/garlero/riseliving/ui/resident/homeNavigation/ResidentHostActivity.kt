package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle
import android.view.Menu

import androidx.fragment.app.Fragment

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.community.CommunityFragment
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeFragment
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverLinkFragment
import com.garlero.riseliving.ui.resident.features.view.FeaturesFragment
import com.garlero.riseliving.ui.resident.home.view.HomeFragment
import com.garlero.riseliving.ui.resident.notifications.view.NotificationsFragment

import kotlinx.android.synthetic.main.activity_home_host.*

/**
 * The signed-in home of the residents: the property's name, the unread notification count, the
 * way to the profile and the bottom tabs (home, community and concierge where the property has them, features,
 * discover where the bar has room, notifications). Each tab keeps its first screen (in [BackStack]) while another tab is
 * shown; Back leaves a screen opened over a tab first, then goes back through the tabs visited.
 */
class ResidentHostActivity : BaseActivity() {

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
    }

    override fun onResume() {
        super.onResume()
        updateNotificationCount()
    }

    /** Asks the server for the unread notification count again and shows it. */
    fun updateNotificationCount() {
        getNotificationCountUpdate(tvNotificationCount)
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
