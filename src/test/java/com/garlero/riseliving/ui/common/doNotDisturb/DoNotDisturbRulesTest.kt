/*
 * Checks DBHelper.isDisturbTime against do-not-disturb choices saved for the signed-in user.
 * signedIn writes the user id into the loginData preferences and removes any saved choice before
 * each test. holdsWith saves a DoNotDisturbModel and then asks isDisturbTime. time formats an hour
 * and minute of today with TimeUtil.getTimePostfix's pattern in the app's locale, so range models
 * hold their times in that format.
 */
package com.garlero.riseliving.ui.common.doNotDisturb

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Whether do-not-disturb holds now (DBHelper.isDisturbTime), for each kind of saved choice. */
@RunWith(RobolectricTestRunner::class)
class DoNotDisturbRulesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * App.dbHelper is shared by the whole app, which is why each test starts by removing any saved
     * choice.
     */
    private val dbHelper = App.dbHelper

    @Before
    fun signedIn() {
        app.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putString("users_id", USER).commit()
        dbHelper.removeDoNotDisturbModel()
    }

    private fun holdsWith(model: DoNotDisturbModel): Boolean {
        dbHelper.saveObjectToDB(model)
        return dbHelper.isDisturbTime(app, App.dataManager)
    }

    private fun time(hour: Int, minute: Int): String {
        val calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }
        return SimpleDateFormat(TimeUtil.getTimePostfix(app), LocaleHelper.getAppLocale()).format(calendar.time)
    }

    @Test
    fun aPresetHoldsUntilItsEndAndARangeOnlyBetweenItsTimes() {
        // With nothing saved, do-not-disturb does not hold.
        assertFalse(dbHelper.isDisturbTime(app, App.dataManager))
        // A "1 hour" model whose end is an hour ahead holds. The same model with an end one second
        // in the past does not.
        assertTrue(holdsWith(DoNotDisturbModel("1 hour", Date(System.currentTimeMillis() + 3_600_000), 0, userId = USER)))
        assertFalse(holdsWith(DoNotDisturbModel("1 hour", Date(System.currentTimeMillis() - 1_000), 0, userId = USER)))
        // A Specific Time range from 00:00 to 23:59 covers today's clock, so it holds.
        assertTrue(holdsWith(DoNotDisturbModel("Specific Time", Date(0), 1, time(0, 0), time(23, 59), userId = USER)))
        // A range that today's clock is not in: later today, or (late in the evening) early in the morning.
        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
        // Before 23:00 the range starts at the next full hour, so at 14:20 it runs from 15:00 to
        // 23:59. From 23:00 on it is 00:00 to 01:00, which is already past.
        val later = if (hour < 23) time(hour + 1, 0) to time(23, 59) else time(0, 0) to time(1, 0)
        assertFalse(holdsWith(DoNotDisturbModel("Specific Time", Date(0), 1, later.first, later.second, userId = USER)))
        // Another user's choice on this phone does not hold for the signed-in user.
        dbHelper.removeDoNotDisturbModel()
        // A model whose userId differs from users_id in the preferences does not hold, even with
        // its end in the future.
        assertFalse(holdsWith(DoNotDisturbModel("1 hour", Date(System.currentTimeMillis() + 3_600_000), 0, userId = "someone else")))
    }

    companion object {
        const val USER = "64a000000000000000001001"
    }
}
