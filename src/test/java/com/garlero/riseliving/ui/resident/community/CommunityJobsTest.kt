/*
 * Drives the resident's and the staff's community screens under Robolectric: the newsfeed and a
 * post's detail, the user's own posts, posting with a photo, marketplace listings, and the chat
 * between buyer and seller. Each test signs in through the driver, acts on view ids or visible
 * texts, and checks the screen along with the documents the backend holds for posts and comments.
 * Several tests also check that no request got a 404 answer. photo() writes a small PNG into the
 * app's cache for the gallery steps.
 */
package com.garlero.riseliving.ui.resident.community

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.ChatSellerActivity
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.MarketplaceDetailsActivity
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity
import com.garlero.riseliving.ui.resident.profile.myPosts.MyPostsActivity
import com.garlero.riseliving.ui.staff.community_staff.MainNewsFeedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The resident's community jobs, from the community tab of the home, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommunityJobsTest {

    /**
     * Made with the driver's default settings, started per test instance and stopped in tearDown.
     */
    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openCommunity() {
        driver.signInResident()
        driver.tap("Community")
    }

    /**
     * firstOrNull returns null once a post is gone, which the delete checks rely on.
     */
    private fun post(title: String) = driver.backend.docs("newsfeed_posts").firstOrNull { it.get("title").asString == title }

    @Test
    fun newsfeedShowsNewestFirstAndADetailWhereTheResidentLikesAndComments() {
        openCommunity()
        val texts = driver.texts()
        // The range check needs both texts to be found and the newer post to come first: if the
        // welcome post were missing, indexOf would give -1 and 0 until -1 is empty; a missing book
        // swap gives -1, which is outside any range.
        assertTrue(texts.indexOf("Book swap on Saturday") in 0 until texts.indexOf("Welcome to the community page"))
        driver.tap("Book swap on Saturday")
        assertTrue(driver.current is NewsDetailsResidentActivity)
        assertTrue(driver.texts().contains("I will bring two novels."))
        assertTrue(driver.texts().contains("1 likes"))
        driver.tap("tvLike")
        // A like raises the shown count from 1 to 2 and adds the user's id to like_users.
        assertTrue(driver.texts().contains("2 likes"))
        assertTrue(post("Book swap on Saturday")!!.getAsJsonArray("like_users").any { it.asString == "64a000000000000000001001" })
        driver.type("etComment", "Count me in.")
        driver.tap("ivSend")
        assertTrue(driver.backend.docs("newsfeed_comments").any { it.get("comment").asString == "Count me in." })
        assertTrue(driver.texts().contains("Count me in."))
        driver.back()
        // Back on the feed, the post's count includes the new comment.
        assertTrue(driver.texts().contains("2 comments"))
    }

    @Test
    fun myPostsShowTheUsersOwnPostsAndListingsOnTheirPages() {
        driver.signInResident()
        driver.tap("btnProfile")
        driver.tap("My posts")
        assertTrue(driver.current is MyPostsActivity)
        val texts = driver.texts()
        assertTrue(texts.contains("Plants need a home"))
        // My posts lists only the user's own posts, and its Marketplace page only the user's own
        // listings.
        assertFalse(texts.contains("Book swap on Saturday"))
        driver.tap("Marketplace")
        assertTrue(driver.texts().contains("Desk lamp"))
        assertFalse(driver.texts().contains("Bicycle for sale"))
    }

    @Test
    fun staffCommunityScreenShowsTheNewsfeedAndTheMarketplaceList() {
        driver.signInStaff()
        // As with the staff's other tiles, the menu is scrolled when the Community tile is not
        // laid out.
        if (driver.find("Community") == null) driver.scrollToEnd("rvData")
        driver.tap("Community")
        assertTrue(driver.current is MainNewsFeedActivity)
        assertTrue(driver.texts().contains("Book swap on Saturday"))
        driver.tap("Marketplace")
        assertTrue(driver.texts().contains("Bicycle for sale"))
        // None of the staff screen's requests were answered with a 404.
        assertTrue(driver.backend.requests.none { it.status == 404 })
    }

    @Test
    fun aNewPostWithAPhotoShowsInTheFeedAndItsAuthorDeletesIt() {
        openCommunity()
        driver.tap("cvMarketplaceNew")
        // An empty post is refused with a message before anything is sent.
        driver.tap("btnPost")
        assertTrue(driver.texts().contains("Please write something to post."))
        driver.type("etTitle", "Lost keys")
        driver.type("etContent", "Found near the mailboxes.")
        // The storage permission is granted before the photo steps, so that the gallery choice can
        // go on.
        shadowOf(driver.app as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        driver.tap("tvAddPhoto")
        driver.tap("btnGallery")
        // The driver hands the written file to the app, as the gallery would return it.
        driver.pick(photo())
        driver.tap("btnPost")
        // Exactly one image is stored with the post.
        assertEquals(1, post("Lost keys")!!.getAsJsonArray("images").size())
        assertTrue(driver.texts().contains("Found near the mailboxes."))
        driver.tap("Lost keys")
        driver.tap("btnDelete")
        // After btnDelete, the post is gone from the backend and from the feed.
        assertEquals(null, post("Lost keys"))
        assertFalse(driver.texts().contains("Lost keys"))
        assertTrue(driver.backend.requests.none { it.status == 404 })
    }

    @Test
    fun marketplaceListingWithPriceAndPhotoDetailChatWithTheSellerAndSold() {
        openCommunity()
        driver.tap("Marketplace")
        assertTrue(driver.texts().contains("Bicycle for sale"))
        driver.tap("rlNewMarketplace")
        driver.type("etTitle", "Armchair")
        driver.tap("btnPost")
        // A listing with only a title is not posted, so no document is created.
        assertEquals(null, post("Armchair"))
        driver.type("etPrice", "40")
        driver.type("etContent", "Blue and comfy.")
        shadowOf(driver.app as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        driver.tap("tvAddPhoto")
        driver.tap("btnGallery")
        driver.pick(photo())
        driver.tap("btnPost")
        // The price typed as 40 is stored as a number; the delta allows for floating-point
        // comparison.
        assertEquals(40.0, post("Armchair")!!.get("price").asDouble, 0.001)
        assertEquals(1, post("Armchair")!!.getAsJsonArray("images").size())
        assertTrue(driver.texts().contains("Armchair"))

        driver.tap("Bicycle for sale")
        assertTrue(driver.current is MarketplaceDetailsActivity)
        // The detail shows the price with a dollar sign and two decimals.
        assertTrue(driver.texts().contains("$ 120.00"))
        driver.tap("btnBuyChat")
        driver.type("etComment", "Is it still available?")
        driver.tap("ivSend")
        // The chat is stored in newsfeed_comments under the listing's news_id, with the buyer's
        // message as the first group_comments entry.
        val chat = driver.backend.docs("newsfeed_comments").first { it.get("news_id").asString == "64a000000000000000009003" }
        assertEquals("Is it still available?", chat.getAsJsonArray("group_comments")[0].asJsonObject.get("comment").asString)
        driver.back()

        driver.tap("Armchair")
        driver.tap("btnSold")
        // Marking as sold sets is_sold, and the button then offers Mark as available.
        assertTrue(post("Armchair")!!.get("is_sold").asBoolean)
        assertTrue(driver.texts().contains("Mark as available"))
        // The listing's options sheet outlives a turn of the phone.
        driver.tap("ivOptionMenu")
        driver.rotate()
        assertTrue(driver.find("btnShare") != null)
        driver.back()

        // The seller sees the buyer's message on the listing.
        driver.switchUser("neighbor@example.com", "neighbor123")
        driver.tap("Community")
        driver.tap("Marketplace")
        driver.tap("Bicycle for sale")
        assertTrue(driver.texts().contains("Is it still available?"))
        // and answers in the buyer's chat (the message's own text takes the tap for its links).
        driver.tap("Robin Reed")
        assertTrue(driver.current is ChatSellerActivity)
        driver.type("etComment", "Yes, it is.")
        driver.tap("ivSend")
        // single shows that the seller's answer went into the same chat document, as its second
        // group_comments entry, rather than into a new one.
        val answered = driver.backend.docs("newsfeed_comments").single { it.get("news_id").asString == "64a000000000000000009003" }
        assertEquals("Yes, it is.", answered.getAsJsonArray("group_comments")[1].asJsonObject.get("comment").asString)
        assertTrue(driver.backend.requests.none { it.status == 404 })
    }

    /** A small picture in the phone's storage, as the gallery hands it over. */
    private fun photo(): File {
        // The name is fixed, so each call writes over the same cache file.
        val file = File(driver.app.cacheDir, "photo.png")
        // A 40 by 30 ARGB bitmap is written as PNG; PNG is lossless, so the quality of 100 has no
        // effect.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
