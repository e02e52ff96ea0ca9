package com.garlero.riseliving.ui.resident.automation

import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.howItWorks.HowItWorksActivity
import com.garlero.riseliving.ui.resident.automation.kastle.holder.KastleViewHolder
import com.garlero.riseliving.ui.resident.automation.openpath.holder.OpenPathViewHolder
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity
import com.garlero.riseliving.ui.resident.helper.VideoPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The resident's mobile keys, from the home's Mobile key quick action, against the backend
 * stand-in's seed, whose property uses the Kastle and OpenPath lock systems.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MobileKeyJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openMobileKeys() {
        driver.signInResident()
        driver.scrollToEnd("rvQuickActions")
        driver.tap("Mobile key")
        assertTrue(driver.current is MkaListActivity)
    }

    @Test
    fun thePropertysLockSystemsEachHaveTheirRow() {
        openMobileKeys()
        val list = driver.current.findViewById<RecyclerView>(R.id.rvData)
        val holders = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it))::class }
        assertEquals(listOf(KastleViewHolder::class, OpenPathViewHolder::class), holders)
    }

    @Test
    fun howItWorksShowsTheOpeningModesAndPlaysTheirVideo() {
        openMobileKeys()
        shadowOf(driver.current).clickMenuItem(R.id.action_how_it_works)
        driver.settle()
        assertTrue(driver.current is HowItWorksActivity)

        driver.tap("Opening as you get near a door")
        assertTrue(driver.current is VideoPlayerActivity)
        assertTrue(driver.current.intent.getStringExtra("path_to_video")!!.endsWith("/${R.raw.proximity_access}"))
    }
}
