/*
 * Robolectric test of lease renewal driven through AppDriver. It picks the 12-month offer, adds a
 * parking add-on through the offer's Select, and accepts. It then checks the stored renewal and
 * the summary screen's title, monthly total and add-on amount.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Lease renewal, from the resident's features menu, against the backend stand-in's seeded offers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LeaseRenewalJobsTest {

    private val driver = AppDriver().apply { frontScreenOnly = true }.start()

    @After
    fun tearDown() = driver.stop()

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    @Test
    fun anOfferAcceptedWithAnAddOnShowsInTheSummaryWithItsTotal() {
        driver.signInResident()
        driver.tap("Features")
        driver.scrollToEnd("rvData")
        driver.tap("Lease renewal")
        assertTrue(driver.texts().contains("6 month renewal"))
        driver.tap("12 month renewal")
        // The 12-month offer's rent before add-ons.
        assertEquals("$1,450.00", text("tvRentValue"))
        assertTrue(driver.texts().contains("Storage"))

        // The parking section's Select opens its add-ons; one is picked.
        val parking = driver.current.findViewById<LinearLayout>(R.id.addonsContainer).getChildAt(0)
        parking.findViewById<View>(R.id.tvSelect).performClick()
        driver.settle()
        assertEquals("Parking", text("tvHeader"))
        driver.tap("Garage space 12")
        driver.tap("Done")
        // The offer screen shows its price without a thousands separator, unlike the summary's
        // $1,560.00.
        assertEquals("$1560.00", text("tvOfferPrice"))

        driver.tap("btnAcceptOffer")
        driver.tap("Confirm")
        // Exactly one renewal is stored, for the lease's id and with the picked parking add-on.
        val renewal = driver.backend.docs("lease_renewals").single()
        assertEquals("64a000000000000000210001", renewal.get("leaseId").asString)
        assertEquals("P12", renewal.getAsJsonObject("rentableItems").getAsJsonArray("parking")[0].asString)

        assertEquals("12 month renewal", text("tvOfferTitle"))
        assertEquals("$1,560.00", text("tvMonthlyTotalValue"))
        assertEquals("$75.00", text("tvAddonsValue"))
    }
}
