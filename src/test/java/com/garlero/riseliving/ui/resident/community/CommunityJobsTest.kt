package com.garlero.riseliving.ui.resident.community

import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity
import com.garlero.riseliving.ui.resident.profile.myPosts.MyPostsActivity
import com.garlero.riseliving.ui.staff.community_staff.MainNewsFeedActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The resident's community jobs, from the community tab of the home, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommunityJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openCommunity() {
        driver.signInResident()
        driver.tap("Community")
    }

    private fun post(title: String) = driver.backend.docs("newsfeed_posts").firstOrNull { it.get("title").asString == title }

    @Test
    fun newsfeedShowsNewestFirstAndADetailWhereTheResidentLikesAndComments() {
        openCommunity()
        val texts = driver.texts()
        assertTrue(texts.indexOf("Book swap on Saturday") in 0 until texts.indexOf("Welcome to the community page"))
        driver.tap("Book swap on Saturday")
        assertTrue(driver.current is NewsDetailsResidentActivity)
        assertTrue(driver.texts().contains("I will bring two novels."))
        assertTrue(driver.texts().contains("1 likes"))
        driver.tap("tvLike")
        assertTrue(driver.texts().contains("2 likes"))
        assertTrue(post("Book swap on Saturday")!!.getAsJsonArray("like_users").any { it.asString == "64a000000000000000001001" })
        driver.type("etComment", "Count me in.")
        driver.tap("ivSend")
        assertTrue(driver.backend.docs("newsfeed_comments").any { it.get("comment").asString == "Count me in." })
        assertTrue(driver.texts().contains("Count me in."))
        driver.back()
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
        assertFalse(texts.contains("Book swap on Saturday"))
        driver.tap("Marketplace")
        assertTrue(driver.texts().contains("Desk lamp"))
        assertFalse(driver.texts().contains("Bicycle for sale"))
    }

    @Test
    fun staffCommunityScreenShowsTheNewsfeedAndTheMarketplaceList() {
        driver.signInStaff()
        if (driver.find("Community") == null) driver.scrollToEnd("rvData")
        driver.tap("Community")
        assertTrue(driver.current is MainNewsFeedActivity)
        assertTrue(driver.texts().contains("Book swap on Saturday"))
        driver.tap("Marketplace")
        assertTrue(driver.texts().contains("Bicycle for sale"))
        assertTrue(driver.backend.requests.none { it.status == 404 })
    }
}
