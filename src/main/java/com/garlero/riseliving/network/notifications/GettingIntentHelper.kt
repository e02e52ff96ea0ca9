/*
 * Builds the Intents that open screens for a push. The resident and staff builders map the
 * payload's category, or a chat state, to a screen class and pass it to getItemIntent, which
 * copies the whole payload into extras; the two launch-screen builders instead target
 * LaunchActivity and carry the payload as one JSON string plus a count, or only a summary flag.
 * Every intent is marked with is_open_from_push, and all builders sit in a companion object, so no
 * instance is needed.
 */
package com.garlero.riseliving.network.notifications

import android.content.Context
import android.content.Intent

import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.MarketplaceDetailsActivity
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.activityPollDetails.ActivityPoll
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity

/**
 * Intents that a tap on a push notification starts. They open the launch screen, which signs
 * in if needed and then goes on to the screen the push is about.
 */
class GettingIntentHelper {

    companion object {

        /**
         * The resident's screen of the push's item. Events, assignments and valet requests open
         * over the home (GetFragmentIntentHelper); a category with no screen here opens the home.
         */
        fun getIntentForResident(data: HashMap<String, String>, context: Context): Intent {
            // A "$state" of "chat" (the backslash keeps the dollar sign literal) overrides the
            // category, so {"$state": "chat", "category": "News"} opens ChatActivity; matching is
            // exact and case-sensitive, so "work order" or a missing category (null) falls to the
            // home screen.
            val screen = when (if (data["\$state"] == "chat") "Chat" else data["category"]) {
                "Normal Work Order", "Normal Work Orders", "Emergency Work Order", "Emergency Work Orders" ->
                    WorkorderDetailResidentActivity::class.java
                "Reservations" -> ReservationsDetailsActivity::class.java
                "Packages" -> PackageDetailsActivity::class.java
                "Visitors" -> VisitorsDetailsActivity::class.java
                "Forms" -> FormDetailsActivity::class.java
                "News" -> NewsDetailsResidentActivity::class.java
                "Marketplace" -> MarketplaceDetailsActivity::class.java
                "Polls" -> ActivityPoll::class.java
                "Chat" -> ChatActivity::class.java
                else -> ResidentHostActivity::class.java
            }
            return getItemIntent(data, context, screen)
        }

        /** The staff's screen of the push's item; tasks, events and assignments open over the home. */
        fun getIntentForStaff(data: HashMap<String, String>, context: Context): Intent {
            // Same chat override and exact matching as the resident table; staff add Activity,
            // activity_details and Valet, have no Forms entry and use the staff work order screen,
            // so a staff "Forms" push opens StaffHostActivity.
            val screen = when (if (data["\$state"] == "chat") "Chat" else data["category"]) {
                "Normal Work Order", "Normal Work Orders", "Emergency Work Order", "Emergency Work Orders" ->
                    WorkorderNormalDetailStaffActivity::class.java
                "Reservations" -> ReservationsDetailsActivity::class.java
                "Packages" -> PackageDetailsActivity::class.java
                "Visitors" -> VisitorsDetailsActivity::class.java
                "News" -> NewsDetailsResidentActivity::class.java
                "Marketplace" -> MarketplaceDetailsActivity::class.java
                "Polls" -> ActivityPoll::class.java
                "Activity", "activity_details" -> ActivityDetailsActivity::class.java
                "Valet" -> ValetDetailsActivity::class.java
                "Chat" -> ChatActivity::class.java
                else -> StaffHostActivity::class.java
            }
            return getItemIntent(data, context, screen)
        }

        /** The payload goes along as extras, its item ("state_id") as the "service_id" the screens read. */
        private fun getItemIntent(data: HashMap<String, String>, context: Context, screen: Class<*>): Intent {
            return Intent(context, screen).apply {
                // NEW_TASK lets the intent be started from a Context that is not an activity, such
                // as a service.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Every payload entry becomes a String extra under its own key, so category=News
                // is read back with getStringExtra("category").
                data.forEach { (key, value) -> putExtra(key, value) }
                // Runs after the copy, so a payload carrying its own service_id has it replaced by
                // state_id; without state_id, any service_id from the payload stays.
                data["state_id"]?.let { putExtra("service_id", it) }
                // Put last, so a payload key named is_open_from_push, which would be a String, is
                // replaced by this Boolean.
                putExtra("is_open_from_push", true)
            }
        }

        /**
         * remoteMessageStr is the push payload as JSON text; count is how many messages the tapped
         * notification gathers.
         */
        fun getLaunchScreenNotificationIntent(remoteMessageStr: String?, context: Context, count: Int): Intent {
            return Intent(context, LaunchActivity::class.java).apply {
                // With CLEAR_TOP, if LaunchActivity is already in the task the activities above it
                // are closed, so the launch screen comes to the front instead of a second copy
                // stacking on top.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("is_open_from_push", true)
                // The receiver gets the payload only as this one string, possibly null; unlike
                // getItemIntent, no payload key becomes its own extra here.
                putExtra("push_notification_data", remoteMessageStr)
                putExtra("push_notification_count", count)
            }
        }

        /**
         * For the summary of several notifications: opens the launch screen without a target.
         */
        fun getLaunchScreenSummaryNotificationIntent(context: Context): Intent {
            return Intent(context, LaunchActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("is_open_from_push", true)
                putExtra("is_summary_notification", true)
            }
        }
    }
}
