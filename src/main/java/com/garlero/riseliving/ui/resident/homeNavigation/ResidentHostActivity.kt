package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.concierge.home.view.ConciergeHomeFragment
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverLinkFragment
import com.garlero.riseliving.ui.resident.features.view.FeaturesFragment
import com.garlero.riseliving.ui.resident.home.view.HomeFragment
import com.garlero.riseliving.ui.resident.notifications.view.NotificationsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.valet.view.ValetFragment

import kotlinx.android.synthetic.main.activity_home_host.*

/**
 * The signed-in home of the residents: the property's name, the unread notification count, the
 * way to the profile and the bottom tabs (home, features, concierge where the property has it,
 * discover, notifications). Each tab keeps its first screen (in [BackStack]) while another tab is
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
        R.id.navigation_features -> FeaturesFragment.newInstance()
        R.id.navigation_concierge -> ConciergeHomeFragment.newInstance()
        R.id.navigation_discover -> DiscoverLinkFragment.newInstance(Bundle().apply {
            putString("title", getString(R.string.discover_tab))
        })
        R.id.navigation_notification -> NotificationsFragment.newInstance()
        else -> HomeFragment.newInstance()
    }
}
