/*
 * Drives the chat screens end to end as a seeded resident or staff user. It checks results both on
 * screen and in the backend's chats and chat_threads documents. Each test gets a fresh driver,
 * opens the chats through the home quick action or the staff Chat tile, then works by view ids and
 * visible texts. Helpers scroll lists so a target row is laid out, read chats and their threads by
 * id, and write a small PNG for the app to receive as a picked file. The last test calls
 * ChatActivity.markSections directly on a built list to pin down where dates, avatars and names
 * appear.
 */
package com.garlero.riseliving.ui.common.messages

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.messages.chatConversation.views.MessageChat
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.resident.messages.participants.ParticipantActivity
import com.garlero.riseliving.ui.staff.messages.MessagesActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The chat jobs, each from the launcher, signed in as a seed user, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MessagesJobsTest {

    /**
     * JUnit builds a new instance for each test, so each test starts with a fresh driver, which
     * tearDown stops again.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    /** The resident's chats, from the home's Chat quick action. */
    private fun openResidentChats() {
        driver.signInResident()
        // Chat may sit beyond the visible quick actions, hence the scrolling tap.
        tapInList("rvQuickActions", "Chat")
    }

    /** The staff's chats, from the features menu's Chat tile. */
    private fun openStaffChats() {
        driver.signInStaff()
        tapInList("rvData", "Chat")
        // The staff's Chat tile must open the staff chat list.
        assertTrue(driver.current is MessagesActivity)
    }

    /** Taps [text] in the list [listId], scrolled to its end first when it is not in sight. */
    private fun tapInList(listId: String, text: String) {
        // The list is scrolled to its last item and laid out again only when the text is not
        // found, so this reaches targets near the end of the list.
        if (driver.find(text) == null) {
            val list = driver.find(listId) as RecyclerView
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            driver.settle()
        }
        driver.tap(text)
    }

    private fun chats() = driver.backend.docs("chats")

    /**
     * Threads are the individual messages; each points to its chat through chat_id.
     */
    private fun threadsOf(chatId: String) = driver.backend.docs("chat_threads").filter { it.get("chat_id").asString == chatId }

    /**
     * Reads an id array such as chat_users or chat_admin_users as strings, in stored order.
     */
    private fun ids(chat: JsonObject, field: String) = chat.getAsJsonArray(field).map { it.asString }

    private fun scrollToTop(id: String) {
        (driver.find(id) as RecyclerView).scrollToPosition(0)
        // Settling lets the scroll finish and the rows bind before the next read.
        driver.settle()
    }

    /** A picture in the app's files, as the gallery or the document picker would hand it over; the app may read it. */
    private fun pickedPicture(): File {
        // The permission is granted so the app's storage check passes before it reads the file.
        shadowOf(driver.app as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = File(driver.app.cacheDir, "picked.png")
        // An 8 by 8 bitmap is compressed to PNG. PNG is lossless, so the quality of 100 has no
        // effect.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun chatListShowsLastMessagesAndUnreadMarks() {
        openResidentChats()
        val people = driver.texts()
        // The direct chat's partner, its last message and the unread mark all appear on the people
        // tab.
        listOf("Sam Stone", "Your new keys are ready at the front desk.", "New messages").forEach {
            assertTrue("$it in the people list", people.contains(it))
        }
        // The Groups tab lists the seeded group with its last message.
        driver.tap("Groups")
        assertTrue(driver.texts().contains("Book club"))
        assertTrue(driver.texts().contains("The next meeting is on Thursday."))
    }

    @Test
    fun conversationPagesInOlderMessagesAndTheOtherMemberSeesANewOne() {
        openResidentChats()
        driver.tap("Sam Stone")
        assertTrue(driver.current is ChatActivity)
        // Only the newest page loads at first, so the oldest seeded message is absent.
        assertTrue(driver.texts().contains("Your new keys are ready at the front desk."))
        assertFalse(driver.texts().contains("Hello, is the gym open on Sunday?"))
        // At the top the older page comes; it was short, so it was the last one.
        scrollToTop("rvMessages")
        // The list is scrolled to the top twice, settling each time. On failure, driver.describe()
        // reports what was on screen.
        scrollToTop("rvMessages")
        assertTrue(driver.describe(), driver.texts().contains("Hello, is the gym open on Sunday?"))
        // No request for page 3 was made, since a short page 2 ends the paging.
        assertFalse(driver.backend.requests.any { it.path.endsWith("/threads") && it.query.orEmpty().contains("page=3") })

        driver.type("etMessage", "Can I come at 11?")
        driver.tap("btnSend")
        // The new message is stored as the chat's last thread.
        assertEquals("Can I come at 11?", threadsOf(SEEDED_CHAT).last().get("message").asString)
        assertTrue(driver.texts().contains("Can I come at 11?"))

        // Two backs reach the home screen, whose profile button leads to sign-out. The staff
        // member then sees the resident's chat with the new message as its last.
        driver.back()
        driver.back()
        driver.tap("btnProfile")
        driver.tap("Sign out")
        openStaffChats()
        assertTrue(driver.texts().contains("Robin Reed"))
        assertTrue(driver.texts().contains("Can I come at 11?"))
    }

    @Test
    fun aPictureIsSentAsAnImageMessage() {
        openResidentChats()
        driver.tap("Sam Stone")
        val picture = pickedPicture()
        driver.tap("ivAttachImage")
        driver.tap("btnGallery")
        // The message screen's gallery button opens the system picker with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, driver.outsideIntents.last().action)
        // pick hands the file back to the app as the picked result.
        driver.pick(picture)
        val images = threadsOf(SEEDED_CHAT).last().getAsJsonArray("images")
        // The newest thread carries exactly one image; if not, the last five requests appear in
        // the failure message.
        assertEquals(driver.backend.requests.takeLast(5).toString(), 1, images.size())
        assertNotNull(driver.find("ivImage"))
    }

    @Test
    fun aMessageTheServerRefusesIsTakenBackWithItsReason() {
        openResidentChats()
        driver.tap("Sam Stone")
        // Meanwhile the resident was taken out of the chat.
        driver.backend.changeDoc("chats", SEEDED_CHAT) { it.add("chat_users", com.google.gson.JsonArray().apply { add(STAFF) }) }
        driver.type("etMessage", "Are you there?")
        driver.tap("btnSend")
        // The server's reason is shown, the unsent message disappears, and the thread count stays
        // at the seed's 12.
        assertTrue(driver.texts().contains("You are not a member of this chat."))
        assertNull(driver.find("Are you there?"))
        assertEquals(12, threadsOf(SEEDED_CHAT).size)
    }

    @Test
    fun newChatWithAnAvailableNeighborOpensAndIsListed() {
        openResidentChats()
        driver.tap("btnAdd")
        driver.tap("Direct chat")
        assertTrue(driver.current is ParticipantActivity)
        assertTrue(driver.texts().contains("Nora Park"))
        // A neighbour who is not available for chat is left out of the list.
        assertFalse("not available for chat", driver.texts().contains("Olive Quinn"))
        driver.tap("action_search")
        // A search with no match empties the list. The lower-case prefix then finds the neighbour,
        // so the search ignores case.
        driver.type("search_src_text", "zz")
        assertNull(driver.find("Nora Park"))
        driver.type("search_src_text", "nor")
        driver.tap("Nora Park")
        driver.settle()
        assertTrue(driver.current is ChatActivity)
        // Exactly one chat has just these two members, in either order, and it has chat type 1.
        val chat = chats().single { ids(it, "chat_users").toSet() == setOf(RESIDENT, NEIGHBOR) }
        assertEquals(1, chat.get("chat_type").asInt)
        assertTrue(driver.texts().contains("Nora Park"))
        // Back on the list, the new chat is shown.
        driver.back()
        assertTrue(driver.texts().contains("Nora Park"))
    }

    @Test
    fun groupChatIsCreatedManagedInItsGroupInfoAndDeleted() {
        openResidentChats()
        driver.tap("btnAdd")
        driver.tap("Group chat")
        driver.type("etGroupName", "Garden team")
        driver.tap("btnAddParticipants")
        driver.tap("Nora Park")
        driver.tap("fabSubmit")
        assertTrue(driver.current is ChatActivity)
        // The new group is found by its name, then reread by id, because later steps rename it.
        val groupId = chats().single { it.get("chat_groupname")?.asString == "Garden team" }.get("_id").asString
        fun group() = chats().single { it.get("_id").asString == groupId }
        // Members are stored creator first, followed by the chosen participant.
        assertEquals(listOf(RESIDENT, NEIGHBOR), ids(group(), "chat_users"))

        driver.tap("Group info")
        assertTrue(driver.current is ChatDetailActivity)
        // The group's only admin cannot leave it while it has other members.
        assertNull(driver.find("btnLeaveGroup"))
        // Renaming saves the new name to the backend.
        driver.tap("tvGroupName")
        driver.type("etGroupName", "Garden club")
        driver.tap("btnSave")
        assertEquals("Garden club", group().get("chat_groupname").asString)

        val picture = pickedPicture()
        driver.tap("ivEditProfileImage")
        driver.tap("btnGallery")
        // The group image uses ACTION_GET_CONTENT, unlike the ACTION_PICK used on the message
        // screen.
        assertEquals(Intent.ACTION_GET_CONTENT, driver.outsideIntents.last().action)
        driver.pick(picture)
        assertEquals(1, group().getAsJsonArray("chat_group_image").size())

        driver.tap("tvAddParticipants")
        // Staff have their own tab in the participant picker.
        driver.tap("Staff")
        driver.tap("Sam Stone")
        driver.tap("fabSubmit")
        driver.settle()
        // After adding, the app returns to the group info, and the staff id is appended last.
        assertTrue(driver.current is ChatDetailActivity)
        assertEquals(listOf(RESIDENT, NEIGHBOR, STAFF), ids(group(), "chat_users"))

        driver.tap("tvAddMoreAdmin")
        driver.tap("Nora Park")
        driver.tap("fabSubmit")
        driver.settle()
        // Admins are compared as a set, so their order does not matter. With a second admin, the
        // leave button appears.
        assertEquals(setOf(RESIDENT, NEIGHBOR), ids(group(), "chat_admin_users").toSet())
        assertNotNull(driver.find("btnLeaveGroup"))
        driver.tap("Nora Park")
        // Removing an admin and undoing it both reach the backend at once, not only the screen.
        driver.tap("Remove as admin")
        assertEquals(listOf(RESIDENT), ids(group(), "chat_admin_users"))
        driver.tap("Undo")
        assertEquals(setOf(RESIDENT, NEIGHBOR), ids(group(), "chat_admin_users").toSet())

        // Removing a member is undone, then done again so it sticks, and the member's row
        // disappears.
        driver.tap("Sam Stone")
        driver.tap("Remove from group")
        assertFalse(STAFF in ids(group(), "chat_users"))
        driver.tap("Undo")
        assertTrue(STAFF in ids(group(), "chat_users"))
        driver.tap("Sam Stone")
        driver.tap("Remove from group")
        assertFalse(STAFF in ids(group(), "chat_users"))
        assertNull(driver.find("Sam Stone"))

        // Deleting asks for confirmation. After OK the group's document is gone, and neither group
        // screen is left in front.
        driver.tap("btnDeleteGroup")
        driver.tap("OK")
        assertNull(chats().firstOrNull { it.get("_id").asString == groupId })
        assertFalse(driver.current is ChatDetailActivity || driver.current is ChatActivity)
    }

    @Test
    fun aMemberLeavesAGroup() {
        openResidentChats()
        driver.tap("Groups")
        driver.tap("Book club")
        driver.tap("Group info")
        driver.tap("btnLeaveGroup")
        driver.tap("OK")
        // Leaving the seeded group removes the resident from its chat_users and removes the group
        // from the list.
        assertFalse(RESIDENT in ids(chats().single { it.get("_id").asString == GROUP }, "chat_users"))
        assertFalse(driver.texts().contains("Book club"))
    }

    @Test
    fun callPickerDialsTheDoormanOrTheManagementOffice() {
        openResidentChats()
        driver.tap("btnCall")
        driver.tap("Call the doorman")
        // ACTION_DIAL opens the dialer with the number filled in, and each choice has its own tel:
        // number.
        assertEquals(Intent.ACTION_DIAL, driver.outsideIntents.last().action)
        assertEquals("tel:555-0102", driver.outsideIntents.last().dataString)
        driver.tap("btnCall")
        driver.tap("Call the management office")
        assertEquals("tel:555-0100", driver.outsideIntents.last().dataString)
    }

    @Test
    fun staffAnswersAResidentFromTheChatTile() {
        openStaffChats()
        assertTrue(driver.texts().contains("Robin Reed"))
        driver.tap("Robin Reed")
        driver.type("etMessage", "Both keys are at the desk.")
        driver.tap("btnSend")
        val reply = threadsOf(SEEDED_CHAT).last()
        // The reply is stored under the staff id in the same seeded chat.
        assertEquals(STAFF, reply.get("users_id").asString)
        assertEquals("Both keys are at the desk.", reply.get("message").asString)
    }

    @Test
    fun messagesShowTheirDayAndAuthorOnlyWhereARunStarts() {
        // Builds a message with only the fields markSections reads. As the assertions below show,
        // view type 1 is incoming and 2 is the user's own.
        fun message(userId: String, time: String, viewType: Int = 1) = MessageChat().apply {
            this.userId = userId
            this.time = time
            this.viewType = viewType
        }
        // Two incoming messages, then one of the user's own on one day, then an empty entry, then
        // one own and one incoming message on a later day.
        val list = listOf(
            message(STAFF, "2026-01-05T08:00:00.000Z"),
            message(STAFF, "2026-01-05T09:00:00.000Z"),
            message(RESIDENT, "2026-01-05T10:00:00.000Z", viewType = 2),
            MessageChat(),
            message(RESIDENT, "2026-01-07T10:00:00.000Z", viewType = 2),
            message(STAFF, "2026-01-07T11:00:00.000Z")
        )
        // markSections sets the flags in place on the list it is given.
        ChatActivity.markSections(list)
        // Only the first message of each day shows the date, and the empty entry shows nothing.
        assertEquals(listOf(true, false, false, false, true, false), list.map { it.dateVisible })
        // The avatar shows where the author differs from the previous message or a new day begins.
        // The second staff message continues its run, so it shows none.
        assertEquals(listOf(true, false, true, false, true, true), list.map { it.ivProfileVisible })
        // Only incoming messages name their author.
        assertEquals(listOf(true, false, false, false, false, true), list.map { it.nameVisible })
    }

    /**
     * Ids of the seeded users and chats, used both to find documents and to compare stored
     * members.
     */
    companion object {
        const val RESIDENT = "64a000000000000000001001"
        const val STAFF = "64a000000000000000001002"
        const val NEIGHBOR = "64a0000000000000000010c1"
        const val SEEDED_CHAT = "64a0000000000000000c0001"
        const val GROUP = "64a0000000000000000c0002"
    }
}
