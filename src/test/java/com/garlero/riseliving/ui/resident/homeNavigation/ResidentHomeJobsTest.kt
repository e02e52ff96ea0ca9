package com.garlero.riseliving.ui.resident.homeNavigation

import android.content.Intent
import android.widget.TextView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The resident home's jobs, each from the signed-in home, against the backend stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResidentHomeJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun signIn() {
        driver.launch()
        driver.tap("btnLogin")
        driver.type("etEmail", "resident@example.com")
        driver.type("etPassword", "resident123")
        driver.tap("btnLogin")
        driver.tap("tvSkip")
        driver.tap("btnDone")
        driver.settle()
        assertTrue(driver.current is ResidentHostActivity)
    }

    private fun count() = (driver.find("tvNotificationCount") as? TextView)?.text?.toString()


    @Test
    fun featuresMenuListsEnabledFeaturesAndOpensOne() {
        signIn()
        driver.tap("Features")
        val texts = driver.texts()
        listOf("Reservations", "Visitors", "Packages", "Events", "Assignments", "Property contacts")
            .forEach { assertTrue("$it in the menu", texts.contains(it)) }
        assertFalse(texts.contains("Valet"))
        driver.tap("Visitors")
        assertTrue(driver.current is VisitorsPagerActivity)
    }



}
