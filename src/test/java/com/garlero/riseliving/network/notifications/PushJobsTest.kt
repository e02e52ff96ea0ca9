/*
 * Drives push messages through the app's FirebaseMessageListenerService and checks where each one
 * lands. It can become a system notification that opens the item's screen, an in-app banner, a
 * reload of a screen that is already open, or nothing at all. Each test signs a user in on a fresh
 * AppDriver and calls driver.push with key/value pairs that become the message data.
 * opensFromNotification first sends the app to the background so the message turns into a
 * notification, then opens it and checks the activity and its service_id extra. Request counts on
 * driver.backend, taken before and after a push, show whether an open screen reloaded.
 */
package com.garlero.riseliving.network.notifications

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.MarketplaceDetailsActivity
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.WorkorderDetailResidentActivity
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.activityPollDetails.ActivityPoll
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.valetDetails.ValetDetailsActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderNormalDetailStaffActivity
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.string

/**
 * Push messages: each is handed to the app's messaging service as Firebase hands it over, with
 * the data the service reads ("category", "message", "state_id" for the item), against the
 * backend stand-in's seed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushJobsTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own driver and
     * backend, which tearDown stops.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /**
     * Robolectric builds and creates the service, so onNewToken can be called on it directly, as
     * the platform would call it.
     */
    private fun service() = Robolectric.buildService(FirebaseMessageListenerService::class.java).create().get()

    /** With the app in the background, the message's notification opens [screen] with the item [id]. */
    private fun opensFromNotification(category: String, id: String, screen: Class<*>, vararg more: Pair<String, String>) {
        // Leaving comes first because a message that arrives with the app in front becomes a
        // banner instead of a notification, as the banner test below shows.
        driver.leave()
        // Any extra pairs go after the three standard keys. For example, the Chat case adds
        // "$state" to "chat".
        driver.push("category" to category, "message" to "$category: something changed", "state_id" to id, *more)
        driver.openNotification(category)
        // The category is the assertion message, so a failure names the category that routed to
        // the wrong screen.
        assertEquals(category, screen, driver.current.javaClass)
        // Every category carries the item id into the opened activity as its service_id extra.
        // This includes the host activities that show the item in a fragment.
        assertEquals(category, id, driver.current.intent.getStringExtra("service_id"))
    }

    @Test
    fun newTokenIsSentForTheSignedInUser() {
        driver.signInResident()
        // Deleting the instance id makes the next read return a fresh token, so the token passed
        // to onNewToken is a new one.
        FirebaseInstanceId.getInstance().deleteInstanceId()
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        service().onNewToken(token)
        // settle lets the token upload finish before the backend's sessions are read.
        driver.settle()
        val resident = driver.backend.users.getValue("resident@example.com")
        // The latest session belonging to the resident must hold the new token as its deviceToken.
        assertEquals(token, driver.backend.sessions.last { it.userId == resident.id }.deviceToken)
    }

    @Test
    fun messageWithNoOneSignedInShowsNothing() {
        // The app is launched but nobody signs in, so the message is dropped and the notification
        // list stays empty.
        driver.launch()
        driver.leave()
        driver.push("category" to "Packages", "message" to "A package is waiting", "state_id" to PACKAGE)
        assertTrue(driver.notifications.isEmpty())
    }

    @Test
    fun residentMessagesOpenTheirItems() {
        driver.signInResident()
        opensFromNotification("Normal Work Order", WORK_ORDER, WorkorderDetailResidentActivity::class.java)
        opensFromNotification("Reservations", RESERVATION, ReservationsDetailsActivity::class.java)
        opensFromNotification("Packages", PACKAGE, PackageDetailsActivity::class.java)
        opensFromNotification("Visitors", VISIT, VisitorsDetailsActivity::class.java)
        opensFromNotification("Chat", CHAT, ChatActivity::class.java, "\$state" to "chat")
        opensFromNotification("Events", EVENT, ResidentHostActivity::class.java)
        // Events open the resident host, which shows an EventDetailsFragment. The item id is in
        // the fragment's CONTENT_ID argument rather than only in the intent.
        val event = (driver.current as ResidentHostActivity).currentVisibleFragment as EventDetailsFragment
        assertEquals(EVENT, event.arguments?.getString("CONTENT_ID"))
        opensFromNotification("Marketplace", LISTING, MarketplaceDetailsActivity::class.java)
        opensFromNotification("Polls", POLL, ActivityPoll::class.java)
        opensFromNotification("Valet", VALET, ResidentHostActivity::class.java)
        // Valet also opens the resident host, with a ValetDetailsFragment in front.
        assertTrue((driver.current as ResidentHostActivity).currentVisibleFragment is ValetDetailsFragment)
        opensFromNotification("News", NEWS, NewsDetailsResidentActivity::class.java)
        // The post's screen is open: a message about it loads it again, with no banner.
        val loads = driver.backend.requests.count { it.path == "/rise_api/news_details" }
        driver.push("category" to "News", "message" to "A neighbour commented", "state_id" to NEWS)
        assertEquals(loads + 1, driver.backend.requests.count { it.path == "/rise_api/news_details" })
        // No banner text shows, because the open screen handles the message itself.
        assertNull(driver.find("A neighbour commented"))
        // Any request listed in unknownRequests fails the test, and the list is printed as the
        // failure message.
        assertTrue(driver.backend.unknownRequests.toString(), driver.backend.unknownRequests.isEmpty())
    }

    @Test
    fun staffMessagesOpenTheirItems() {
        driver.signInStaff()
        opensFromNotification("Normal Work Order", WORK_ORDER, WorkorderNormalDetailStaffActivity::class.java)
        opensFromNotification("Packages", PACKAGE, PackageDetailsActivity::class.java)
        // The package's screen is open: a message about it refreshes it, with no banner.
        val loads = driver.backend.requests.count { it.path.contains(PACKAGE) }
        driver.push("category" to "Packages", "message" to "The package moved", "state_id" to PACKAGE)
        assertTrue(driver.backend.requests.count { it.path.contains(PACKAGE) } > loads)
        assertNull(driver.find("The package moved"))
        opensFromNotification("Reservations", RESERVATION, ReservationsDetailsActivity::class.java)
        opensFromNotification("Tasks", TASK, StaffHostActivity::class.java)
        // Tasks open the staff host with a TaskDetailFragment, whose argument key is service_id,
        // unlike the CONTENT_ID used for events.
        val task = (driver.current as StaffHostActivity).currentVisibleFragment as TaskDetailFragment
        assertEquals(TASK, task.arguments?.getString("service_id"))
        // The task's seeded text on screen shows the fragment loaded the item and did not just
        // open.
        assertTrue(driver.texts().contains("Check the boiler"))
        opensFromNotification("Events", EVENT, StaffHostActivity::class.java)
        assertTrue((driver.current as StaffHostActivity).currentVisibleFragment is EventDetailsFragment)
        opensFromNotification("Activity", ACTIVITY, ActivityDetailsActivity::class.java)
        opensFromNotification("Valet", STAFF_VALET, ValetDetailsActivity::class.java)
        assertTrue(driver.backend.unknownRequests.toString(), driver.backend.unknownRequests.isEmpty())
    }

    @Test
    fun messageShowsABannerThatOpensTheItemAndRefreshesItOnceOpen() {
        driver.signInResident()
        // Pushed with the app in front, so it becomes a banner that tap finds by the message text.
        driver.push("category" to "Normal Work Order", "message" to "Your work order was updated", "state_id" to WORK_ORDER)
        driver.tap("Your work order was updated")
        assertTrue(driver.current is WorkorderDetailResidentActivity)
        assertEquals(WORK_ORDER, driver.current.intent.getStringExtra("service_id"))
        // Counted once the detail screen is open, so the second push for the same item adds
        // exactly one service_details load.
        val loads = driver.backend.requests.count { it.path == "/rise_api/service_details" }
        driver.push("category" to "Normal Work Order", "message" to "A comment was added", "state_id" to WORK_ORDER)
        assertEquals(loads + 1, driver.backend.requests.count { it.path == "/rise_api/service_details" })
        assertNull(driver.find("A comment was added"))
    }

    @Test
    fun quietTimeHoldsMessagesBackAwayFromTheHome() {
        driver.signInResident()
        // Turns on a one-hour do-not-disturb through the profile's notification settings before
        // the push.
        driver.tap("btnProfile")
        driver.tap("Settings")
        driver.tap("clManageNotificationSetting")
        driver.tap("tvDoNotDisturb")
        driver.tap("1 hour")
        driver.push("category" to "Packages", "message" to "A package is waiting", "state_id" to PACKAGE)
        // While do-not-disturb holds, neither a banner nor a notification appears.
        assertNull(driver.find("A package is waiting"))
        assertTrue(driver.notifications.isEmpty())
    }

    @Test
    fun kioskCallNotificationEndsThroughItsActionOrTheEndCallMessage() {
        driver.signInResident()
        // A kiosk call. Its keys carry the call's access token and room, the kiosk and guest ids,
        // a title and a message.
        val call = arrayOf("category" to "Visitors", "twilio_access_token" to "resident-token", "twilloRoom" to "lobby-7",
            "kiosk_id" to "kiosk-1", "guest_id" to "64a000000000000000007001", "title" to "Front door", "message" to "Jamie Lee is at the kiosk")
        driver.push(*call)
        val notification = driver.notifications.single()
        // The saved intent behind the notification's content intent shows what a tap would start:
        // the call screen, with the room name passed on.
        val answer = shadowOf(notification.contentIntent).savedIntent
        assertEquals(CallActivity::class.java.name, answer.component?.className)
        assertEquals("lobby-7", answer.getStringExtra("twilloRoom"))

        // Choosing the End Call action on the notification titled Front door dismisses it. It also
        // leaves a visit record saying the guest was not let in.
        driver.openNotification("Front door", "End Call")
        assertTrue(driver.notifications.isEmpty())
        assertTrue(driver.backend.docs("visits").any { it.string("message") == "Jamie Lee was not let in." })

        // The same call is pushed again to get a fresh notification for the end-call message to
        // remove.
        driver.push(*call)
        assertEquals(1, driver.notifications.size)
        // A kioskEndCall message names only the room, with no category, and it clears the
        // notification for that room.
        driver.push("pushNotificationType" to "kioskEndCall", "twilloRoom" to "lobby-7")
        assertTrue(driver.notifications.isEmpty())
    }

    @Test
    fun valetMessageReloadsTheValetRequestsOnTheResidentHome() {
        driver.signInResident()
        // The quick actions row is scrolled to its end so the Valet tile is on screen to tap.
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Valet")
        val loads = driver.backend.requests.count { it.method == "GET" && it.path == "/api/valets" }
        // A valet_request_updated message has no category or state_id. It reloads the valets list
        // with one more GET /api/valets and shows an on-screen note instead of a notification.
        driver.push("pushNotificationType" to "valet_request_updated", "message" to "Your car is ready")
        assertEquals(loads + 1, driver.backend.requests.count { it.method == "GET" && it.path == "/api/valets" })
        assertTrue(driver.texts().contains("New information was added"))
        assertTrue(driver.notifications.isEmpty())
    }

    /**
     * Ids of seeded backend items. They are sent as state_id and expected back as service_id
     * extras or fragment arguments.
     */
    companion object {
        const val WORK_ORDER = "64a000000000000000005001"
        const val RESERVATION = "64a00000000000000000d001"
        const val PACKAGE = "64a000000000000000008001"
        const val VISIT = "64a000000000000000007201"
        const val CHAT = "64a0000000000000000c0001"
        const val EVENT = "64a000000000000000008001"
        const val TASK = "64a000000000000000006001"
        const val NEWS = "64a000000000000000009001"
        const val LISTING = "64a000000000000000009003"
        const val POLL = "64a000000000000000180201"
        const val VALET = "64a0000000000000000c1c01"
        const val ACTIVITY = "64a000000000000000180101"
        const val STAFF_VALET = "64a0000000000000000c1c02"
    }
}
