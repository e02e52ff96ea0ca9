/*
 * Checks the checks ChangePasswordViewModel makes before it asks the server.
 * isValidPasswordDetails returns false and posts its reason to snackBarEvent. The repository given
 * to the view model throws if it is called, so any input that reached the server would fail the
 * test.
 */
package com.garlero.riseliving.ui.common.changePassword

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What the password screen refuses before it asks the server, in the order it checks. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val viewModel = ChangePasswordViewModel(app, object : IChangePasswordRepository {
        override suspend fun savePasswordToServer(saveRequest: ChangePasswordRequest): Result<ChangePasswordResponse> =
            error("not asked in these checks")
    })

    private fun refusal(current: String, new: String, confirm: String): String? {
        val request = ChangePasswordRequest().apply { currentPassword = current; password = new; confirmPassword = confirm }
        // A null result means the request was accepted. Otherwise the latest snackbar message is
        // the reason for the refusal.
        return if (viewModel.isValidPasswordDetails(request)) null else viewModel.snackBarEvent.value
    }

    @Test
    fun emptyFieldsThenAMismatchThenTheCriteriaAreRefused() {
        // The empty current password is reported first, even though the new password and its
        // confirmation also differ.
        assertEquals(app.getString(R.string.message_enter_current_password), refusal("", "Garden#2024", "Other#2024"))
        assertEquals(app.getString(R.string.message_password_dont_match), refusal("old", "Garden#2024", "Other#2024"))
        // Matching entries are still refused when they lack an uppercase letter and a symbol.
        assertEquals(app.getString(R.string.message_password_must_fulfill_criteria), refusal("old", "garden2024", "garden2024"))
        // Has an uppercase letter, a symbol and a digit, but at six characters it is still
        // refused. The accepted example below has eleven.
        assertEquals(app.getString(R.string.message_password_must_fulfill_criteria), refusal("old", "Gard#1", "Gard#1"))
        assertTrue(refusal("old", "Garden#2024", "Garden#2024") == null)
    }
}
