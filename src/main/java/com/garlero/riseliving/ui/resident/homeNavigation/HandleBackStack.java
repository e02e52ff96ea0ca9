/*
 * Opens screens over the current one from anywhere in the app, without holding an activity: it
 * reaches the activity in front through the App object and adds the fragment to that activity's
 * back stack. activeMenu is process-wide state, written by the host when a tab is shown and used
 * to name new back stack entries.
 */
package com.garlero.riseliving.ui.resident.homeNavigation;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;

/**
 * Opens a fragment over the screen in front, on the activity's back stack, so Back returns to
 * what was shown before. In a home it goes over the shown tab, between the home's bar and its tabs,
 * which the home sets by the fragment's arguments. Declared in Java so Kotlin callers can use both activeMenu and
 * getActiveMenu().
 */
public final class HandleBackStack {

    /**
     * The bottom-navigation menu item in use; the host screen sets it when a tab is chosen.
     */
    public static int activeMenu = 0;

    private HandleBackStack() {
    }

    public static int getActiveMenu() {
        return activeMenu;
    }

    /**
     * menuId is the bottom-navigation tab the fragment is opened from; the tab's screens share the
     * activity's back stack.
     */
    public static void addFragmentAndBackStack(int menuId, Fragment fragment) {
        // With no current activity, or one that is not a FragmentActivity, nothing opens.
        Activity activity = currentActivity();
        // add, not replace, keeps the screen below alive under the new one, so Back shows it as it
        // was; commitAllowingStateLoss lets the call run after the state is saved, but the
        // transaction is lost if the activity is re-created.
        if (activity instanceof FragmentActivity) {
            // Inside a resident home the fragment goes into flContainer; any other fragment
            // activity gets it over its whole content view.
            int container = activity.findViewById(R.id.flContainer) != null ? R.id.flContainer : android.R.id.content;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(container, fragment)
                    .addToBackStack("menu_" + menuId)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The same for a fragment of another tab's area (areaMenuId), opened from the menuId tab: it
     * stays on the menuId tab's back stack.
     */
    public static void addFragmentAndBackStack(int menuId, int areaMenuId, Fragment fragment) {
        addFragmentAndBackStack(menuId, fragment);
    }

    private static Activity currentActivity() {
        Context context = App.Companion.getContext().getApplicationContext();
        return context instanceof App ? ((App) context).getCurrentActivity() : null;
    }
}
