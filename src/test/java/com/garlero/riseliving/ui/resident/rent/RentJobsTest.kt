/*
 * Robolectric tests of the rent screens driven through AppDriver. They cover the balance and
 * ledger with its date filter, one-time card payments and the repeat prompt, and turning auto
 * payment on and off with its checks. They also add bank accounts by hand with deposit checks or
 * through the Plaid page, and list saved cards. The helpers share the steps the tests repeat:
 * ticking terms, waiting out the amount field's pause, picking a date and paying from the card
 * ending 4242.
 */
package com.garlero.riseliving.ui.resident.rent

import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.AppDriver
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.AddBankAccountsActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.AddBankAccountPlaidActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The rent jobs, from the resident's Pay tile, against the backend stand-in's seed (balance 1250.00). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RentJobsTest {

    private val driver = AppDriver().start()

    @After
    fun tearDown() = driver.stop()

    private fun openRent() {
        driver.signInResident()
        driver.tap("Features")
        driver.tap("Pay")
        assertTrue(driver.current is RentListActivity)
    }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    private fun checkTerms() {
        // A tap toggles the box, so it is tapped only when unchecked; the cast fails if the box is
        // not shown.
        if (!(driver.find("cbTermsConditions") as CheckBox).isChecked) driver.tap("cbTermsConditions")
    }

    /** Lets a debounced reaction (a second's pause in typing) run, then the app settle. */
    private fun afterPause() {
        Thread.sleep(1_300)
        driver.settle()
    }

    private fun pickDate(field: String, year: Int, month: Int, day: Int) {
        driver.tap(field)
        // The picker is found by its fragment tag; onDayOfMonthSelected sets the date as a tap on
        // a day would, and OK confirms it. Months count from zero as in Calendar, so 2 is March.
        val picker = (driver.current as FragmentActivity).supportFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        picker.onDayOfMonthSelected(year, month, day)
        driver.tap("OK")
    }

    @Test
    fun balanceLedgerWithItsSearchFilterAndPaymentHistory() {
        openRent()
        // The seeded balance.
        assertEquals("$1250.00", text("tvPrice"))
        driver.tap("Transactions")
        assertTrue(driver.texts().contains("$1201.00"))
        driver.tap("Ledger")
        listOf("January rent", "Late fee", "April rent").forEach { assertTrue("$it in the ledger", driver.texts().contains(it)) }
        driver.tap("ivSearch")
        // The filter runs from 2025-03-01 to 2025-03-31, so March rent and the late fee fall
        // inside while January and April fall outside.
        pickDate("clStartDate", 2025, 2, 1)
        pickDate("clEndDate", 2025, 2, 31)
        driver.tap("btnApply")
        val shown = driver.texts()
        assertTrue(shown.contains("March rent"))
        assertTrue(shown.contains("Late fee"))
        assertFalse(shown.contains("January rent"))
        assertFalse(shown.contains("April rent"))
    }

    /**
     * Types the amount and waits out the pause so the screen reacts to it, then picks the card
     * ending 4242, ticks terms and pays.
     */
    private fun payFromCard(amount: String) {
        driver.tap("btnMakePayment")
        assertTrue(driver.current is SpecifyAmountActivity)
        driver.type("etAmount", amount)
        afterPause()
        driver.tap("**** 4242")
        checkTerms()
        driver.tap("btnMakePayment")
        driver.tap("Confirm")
    }

    @Test
    fun payingAnAmountChangesBalanceAndHistoryAndARepeatIsPaidOnlyWhenConfirmed() {
        openRent()
        payFromCard("100")
        // 100.00 and the card's fee, 2.9 % + 0.30.
        assertTrue(driver.texts().contains("Your payment of $103.20 was received."))
        driver.tap("OK")
        assertTrue(driver.current is RentListActivity)
        assertTrue(driver.texts().contains("$103.20"))
        driver.tap("Payment")
        // The balance drops by the 100.00 alone, not the fee: 1250.00 - 100.00 = 1150.00.
        assertEquals("$1150.00", text("tvPrice"))

        payFromCard("100")
        // The same amount again prompts before paying.
        assertTrue(driver.texts().contains("Do you want to pay it again?"))
        driver.tap("No")
        // Declining leaves the count at 4; confirming below takes it to 5, one record per accepted
        // payment.
        assertEquals(4, driver.backend.docs("payment_transactions").size)
        // Back to the screen with btnMakePayment, so payFromCard can start again.
        driver.back()
        payFromCard("100")
        driver.tap("Yes")
        assertTrue(driver.texts().contains("Your payment of $103.20 was received."))
        assertEquals(5, driver.backend.docs("payment_transactions").size)
    }

    /**
     * single fails unless exactly one record exists, so turning auto payment off must update it
     * rather than add one.
     */
    private fun autoPaymentRecord() = driver.backend.docs("recurring_payments").single()

    @Test
    fun autoPaymentIsTurnedOnWithAnAmountAndDayAndOffAgain() {
        openRent()
        driver.tap("btnAutoPayment")
        assertTrue(driver.current is AutoPaymentActivity)
        driver.type("etAmount", "1200")
        driver.tap("spinerDay")
        driver.tap("28")
        // llEnable turns auto payment on; btnPayCarts opens the choice of payment method.
        driver.tap("llEnable")
        driver.tap("btnPayCarts")
        driver.tap("**** 4242")
        checkTerms()
        driver.tap("btnMakePayment")
        driver.tap("OK")
        assertTrue(driver.current is RentListActivity)
        autoPaymentRecord().let {
            assertTrue(it.get("status").asBoolean)
            assertEquals(28, it.get("date").asInt)
            assertEquals(1200.0, it.get("amount").asDouble, 0.001)
            assertEquals("tok_Visa_4242_12_2030_seed", it.get("card_id").asString)
        }

        driver.tap("btnAutoPayment")
        // Reopened, the form shows the saved amount with two decimals.
        assertEquals("1200.00", text("etAmount"))
        // Tapping llEnable again turns it off, and no payment method is needed to save.
        driver.tap("llEnable")
        checkTerms()
        driver.tap("btnMakePayment")
        driver.tap("OK")
        assertFalse(autoPaymentRecord().get("status").asBoolean)
    }

    @Test
    fun autoPaymentNeedsAnAmountADayAndWhenTurnedOnAPaymentMethod() {
        openRent()
        driver.tap("btnAutoPayment")
        checkTerms()
        driver.tap("btnMakePayment")
        // Checks run in order: the amount first, then the day.
        assertTrue(driver.texts().contains("Please enter an amount."))
        driver.type("etAmount", "500")
        driver.tap("btnMakePayment")
        assertTrue(driver.texts().contains("Please choose the day of the month."))
        driver.tap("spinerDay")
        driver.tap("28")
        // Turned on, it cannot be saved until a card or bank account is chosen.
        driver.tap("llEnable")
        // Book stays disabled and nothing is stored.
        assertFalse(driver.find("btnMakePayment")!!.isEnabled)
        assertTrue(driver.backend.docs("recurring_payments").isEmpty())
    }

    @Test
    fun aBankAccountIsAddedWithAStripeTokenAndVerifiedWithTheTwoDeposits() {
        openRent()
        driver.tap("btnManageBankAccountsCards")
        assertTrue(driver.current is BankAccountListActivity)
        // The seeded account ending 1116 is listed.
        assertTrue(driver.texts().contains("********1116"))
        driver.tap("btnAddNewEntry")
        driver.tap("tvEnterManual")
        assertTrue(driver.current is AddBankAccountsActivity)
        driver.type("etHolderName", "Robin Reed")
        driver.type("etRouting", "110000000")
        driver.type("etAccountNumber", "000123456789")
        driver.tap("btnSubmit")
        driver.tap("OK")
        assertTrue(driver.current is BankAccountListActivity)
        assertTrue(driver.texts().contains("********6789"))
        val added = driver.backend.docs("bank_accounts").single { it.get("account_last_four_number").asString == "6789" }
        assertEquals("unverified", added.get("status").asString)
        assertTrue(added.get("stripe_bank_id").asString.startsWith("btok_US_USD_110000000_6789_"))
        // The two deposits are stored as whole cents.
        val (first, second) = added.getAsJsonArray("verification_deposits").map { it.asInt }

        fun verify(amount1: Int, amount2: Int) {
            driver.tap("********6789")
            driver.tap("Verify")
            driver.tap("OK")
            // "0.%02d" turns cents into dollars: 7 gives "0.07", 42 gives "0.42".
            driver.type("etAmount1", "0.%02d".format(amount1))
            driver.type("etAmount2", "0.%02d".format(amount2))
            driver.tap("btnVerify")
        }
        // The second amount is off by one cent, 42 giving 43 and 99 giving 98 so it stays two
        // digits, and the toast reports the mismatch.
        verify(first, if (second == 99) 98 else second + 1)
        assertEquals("The amounts do not match the deposits to this account.", ShadowToast.getTextOfLatestToast())
        // The swapped order is accepted, so matching does not depend on which field holds which
        // deposit.
        verify(second, first)
        assertTrue(driver.texts().contains("Your bank account is verified."))
        assertEquals("verified", driver.backend.docs("bank_accounts").single { it.get("_id").asString == added.get("_id").asString }.get("status").asString)
    }

    @Test
    fun aBankAccountAddedThroughPlaidsPageIsVerifiedAtOnce() {
        openRent()
        driver.tap("btnManageBankAccountsCards")
        driver.tap("btnAddNewEntry")
        driver.tap("tvInstantVerification")
        // The fee notice comes before the Plaid page.
        assertTrue(driver.texts().contains("Instant account verification costs $1.50. Do you want to proceed?"))
        driver.tap("Proceed")
        assertTrue(driver.current is AddBankAccountPlaidActivity)
        // What Plaid's page hands back once the resident has picked an account there.
        val page = driver.find("webView") as WebView
        // Calls the page's WebViewClient with the address the page loads once an account is
        // picked; the app reads the account from its query, so the account listed ends 3456.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page,
            "plaidlink://connected?public_token=public-sandbox-7&account_id=acct0000003456&institution_name=Sample&account_name=Plaid%20Checking")
        driver.settle()
        driver.tap("OK")
        assertTrue(driver.current is BankAccountListActivity)
        assertTrue(driver.texts().contains("********3456"))
        // Added this way the account is stored verified, with no deposits.
        assertEquals("verified", driver.backend.docs("bank_accounts").single { it.get("account_last_four_number").asString == "3456" }.get("status").asString)
    }

    @Test
    fun cardsListShowsTheSavedCards() {
        openRent()
        driver.tap("btnManageCards")
        assertTrue(driver.current is CardsListActivity)
        assertTrue(driver.texts().contains("**** 4242"))
        // assertNull on the first unknown request puts that request in the failure message.
        assertNull(driver.backend.unknownRequests.firstOrNull())
    }
}
