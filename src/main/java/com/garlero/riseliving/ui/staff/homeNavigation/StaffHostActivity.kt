/*
 * Hosts the staff home: a toolbar, a bottom navigation, and one container holding both the tab
 * fragments and the pages opened over them. Tab fragments are added once under a "tab_" tag and
 * afterwards only shown or hidden. Pages over them go on the fragment back stack, and a back-stack
 * listener recomputes the toolbar and tabs after every change. HandleBackStack.activeMenu is
 * shared state that showTab keeps in step with the selected tab, and pages are added against it.
 * Push handlers call the update methods, which reach the fragment in front through
 * currentVisibleFragment.
 */
package com.garlero.riseliving.ui.staff.homeNavigation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityStaffHostBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.GetFragmentIntentHelper
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.features.views.FeaturesFragment
import com.garlero.riseliving.ui.staff.taskManager.TasksFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.WorkOrdersStaffFragment

/**
 * The signed-in home of the staff: the property's name, the way to the profile, and the tabs
 * (features menu first, then my tasks, my work orders, unassigned work orders and notifications),
 * each showing its screen in the container; a tab whose screen is not in the app shows nothing.
 * Screens opened from a tab go over the tab (HandleBackStack), set the bar and the tabs ([showPageBars]),
 * and Back closes them.
 *
 * Extras: IS_TASK_UPDATED (a task was changed elsewhere) opens the my tasks tab; from a push,
 * "category" and "service_id" open the item's screen over the home.
 */
class StaffHostActivity : BaseActivity() {

    private lateinit var binding: ActivityStaffHostBinding
    /**
     * Caches the tab fragments by menu id; after recreation it starts empty and showTab refills it
     * from the fragment manager by tag.
     */
    private val tabFragments = HashMap<Int, Fragment>()
    /**
     * The last tab shown; 0 means none yet, which lets onCreate tell whether selecting the start
     * tab has already shown it.
     */
    private var shownTab = 0

    /** The last screen opened over the home, if any. */
    private val topPage: Fragment?
        get() = if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.findFragmentById(R.id.flContainer) else null

    /** The screen in front: the last one opened over the home, else the shown tab's. */
    val currentVisibleFragment: Fragment?
        get() = topPage
            ?: tabFragments[HandleBackStack.activeMenu]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStaffHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvToolbarTitle.text = dataManager.getPropertyName()
        binding.btnProfile.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            // Adds the profile against whichever tab is active, so it joins that tab's back stack
            // and Back returns to the tab.
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, UserProfileFragment.newInstance(bundle))
        }
        binding.ivToolbarBack.setOnClickListener { onBackPressed() }
        // Keeps the toolbar and tabs in step with the top page after every push and pop, including
        // pops done by Back.
        supportFragmentManager.addOnBackStackChangedListener { showPageBars() }
        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            // The screens opened over the tab close when another tab is chosen under them.
            if (supportFragmentManager.backStackEntryCount > 0) {
                // Pops every entry synchronously, so the pages are gone before showTab hides and
                // shows tab fragments.
                supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            showTab(item.itemId)
            // Returning true lets the navigation view mark the item as selected.
            true
        }
        binding.bottomNavigation.setOnNavigationItemReselectedListener { item ->
            (tabFragments[item.itemId] as? BaseFragment)?.onTabReselected()
        }
        val startTab = if (intent.getBooleanExtra("IS_TASK_UPDATED", false)) R.id.navigation_my_task else R.id.navigation_features
        // Setting selectedItemId runs the selection listener, which normally shows the tab and
        // sets shownTab.
        binding.bottomNavigation.selectedItemId = startTab
        // The first tab is selected already, so selecting it again does not show it.
        if (shownTab != startTab) showTab(startTab)
        // Only on a fresh start, because on recreation the fragment manager restores the pushed
        // page itself and adding it again would duplicate it; the entry is named after the active
        // tab.
        if (savedInstanceState == null) GetFragmentIntentHelper.getFragment(intent.extras)?.let {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, it)
                .addToBackStack("menu_" + HandleBackStack.activeMenu).commit()
        }
    }

    /**
     * The screen opened over the home sets the bar by its arguments: its title with a back arrow in place of the
     * property's name and the profile, or no bar where its layout has its own back arrow; the tabs stay only where
     * it keeps them. With none, the home's own bar and tabs.
     */
    private fun showPageBars() {
        // A page that is not a BaseFragment gets the defaults: the home bar with the profile
        // stays, and the tabs are hidden because a page is open.
        val page = topPage as? BaseFragment
        binding.llToolbar.visibility = if (page?.hasOwnToolbar == true) View.GONE else View.VISIBLE
        val isBackToolbar = page?.isBackToolbar == true
        binding.ivToolbarBack.visibility = if (isBackToolbar) View.VISIBLE else View.GONE
        binding.btnProfile.visibility = if (isBackToolbar) View.GONE else View.VISIBLE
        // A back-style page without a "title" argument leaves the title empty.
        binding.tvToolbarTitle.text = if (isBackToolbar) page?.arguments?.getString("title") else dataManager.getPropertyName()
        binding.bottomNavigation.visibility = if (topPage == null || page?.isVisibleBottomTabs == true) View.VISIBLE else View.GONE
    }

    /** The up arrow of a page's own toolbar (set as the action bar) goes back as the home's arrow does. */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Shows the tab's screen, made the first time; the others are hidden. Coming back to a tab
     * tells its screen so it can reload.
     */
    private fun showTab(menuId: Int) {
        // Set first, so pages added while this tab is shown go onto its stack.
        HandleBackStack.activeMenu = menuId
        shownTab = menuId
        val transaction = supportFragmentManager.beginTransaction()
        tabFragments.filterKeys { it != menuId }.values.forEach { transaction.hide(it) }
        // Also hides tagged tab fragments that the map does not hold yet, such as those the
        // fragment manager restored after recreation.
        supportFragmentManager.fragments.filter { it.tag?.startsWith(TAB_TAG) == true && it.tag != TAB_TAG + menuId }
            .forEach { transaction.hide(it) }
        // Reuses a restored fragment found by its tag instead of adding a second copy.
        val existing = tabFragments[menuId]
            ?: supportFragmentManager.findFragmentByTag(TAB_TAG + menuId)?.also { tabFragments[menuId] = it }
        if (existing != null) {
            transaction.show(existing)
            (existing as? BaseFragment)?.onBottomNavigationTabSwitch()
        } else {
            newTabFragment(menuId)?.let { fragment ->
                tabFragments[menuId] = fragment
                transaction.add(R.id.flContainer, fragment, TAB_TAG + menuId)
            }
        }
        // Lets a tab switch made after the state was saved go through instead of throwing; such a
        // change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    /** The first screen of a tab; the tasks, work order and notification screens come with their areas. */
    private fun newTabFragment(menuId: Int): Fragment? = when (menuId) {
        R.id.navigation_features -> FeaturesFragment.newInstance()
        R.id.navigation_my_task -> TasksFragment.newInstance(Bundle().apply { putBoolean("isMyTasks", true) })
        R.id.navigation_my_workorders -> WorkOrdersStaffFragment.newInstance(1)
        R.id.navigation_unassigned_workorders -> WorkOrdersStaffFragment.newInstance(2)
        else -> null
    }

    /** Shows the caller's open tasks on the my tasks tab (none: no badge). */
    fun updateMyTaskCount(myTaskCount: Int?) {
        // Null, zero or a negative count removes the badge instead of showing 0; for example, 3
        // shows a badge of 3.
        if (myTaskCount != null && myTaskCount > 0) {
            binding.bottomNavigation.getOrCreateBadge(R.id.navigation_my_task).number = myTaskCount
        } else {
            binding.bottomNavigation.removeBadge(R.id.navigation_my_task)
        }
    }

    /** An event changed (push): the screen in front loads again. */
    fun updateEvents() {
        (currentVisibleFragment as? BaseFragment)?.onContentLoadStart()
    }

    /** An assignment changed (push): the screen in front loads again. */
    fun updateAssignment() {
        (currentVisibleFragment as? BaseFragment)?.onContentLoadStart()
    }

    /** A task changed (push): its details in front load again. */
    fun updateTasks() {
        (currentVisibleFragment as? TaskDetailFragment)?.getTaskDetails()
    }

    override fun onBackPressed() {
        // Back on another tab goes to the features menu first.
        if (supportFragmentManager.backStackEntryCount == 0 && HandleBackStack.activeMenu != R.id.navigation_features) {
            // Selecting through the view runs the selection listener, which shows the features
            // tab.
            binding.bottomNavigation.selectedItemId = R.id.navigation_features
            return
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * Followed by the menu id to form each tab fragment's tag, which showTab uses to find
         * restored tabs.
         */
        private const val TAB_TAG = "tab_"
    }
}
