/*
 * Gathers static helpers that the rest of the app calls through the companion object: reading the
 * chosen server address and the sign-in flag from one private preferences file, Gson and org.json
 * parsing, building and starting activity, settings, browser and mail intents, and checking
 * network and location permission state. It also does time arithmetic against the device clock,
 * checks door time restrictions and turns Retrofit failures into ErrorModel. Methods taking a
 * Context accept null and either return early or fall back to App.context. Every intent started
 * from a non-activity context gets FLAG_ACTIVITY_NEW_TASK. A session ends through
 * logoutUnAuthorizedUser, which clears stored data before relaunching the app.
 */
package com.garlero.riseliving.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.Fragment
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * App-wide helpers: the server base URL, JSON, starting screens, connectivity and permissions,
 * time differences and mail or web intents.
 */
class BaseUtil {

    companion object {

        /**
         * One preferences file holds both the server address read by getBaseUrl and the sign-in
         * flag read by isLoggedInUser.
         */
        private const val LOGIN_PREFERENCES = "loginData"
        private const val KEY_BASE_URL = "base_url"
        private const val KEY_IS_ACTIVE = "isActive"
        /**
         * The fixed recipient that startRiseSupport passes to startMailComposer.
         */
        private const val SUPPORT_EMAIL = "support@helpdesk.example"
        /**
         * playMarketPath appends the package name to this prefix.
         */
        private const val PLAY_STORE_DETAILS = "https://play.google.com/store/apps/details?id="
        /**
         * The Z is quoted, so it is matched as a literal letter and carries no zone; code that
         * parses with this format sets UTC on the parser itself, as minutesOfDay does.
         */
        private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        /**
         * Extra keys that logoutUnAuthorizedUser puts on the relaunch intent; each is added only
         * when its value is non-null.
         */
        private const val EXTRA_LOGOUT_CODE = "logout_code"
        private const val EXTRA_LOGOUT_MESSAGE = "logout_message"

        /** Letters, digits and the special characters a password may hold; no spaces. */
        private val PASSWORD_PATTERN = Regex("^[A-Za-z0-9!@#\$%?&*_^.;:,~`\\[\\]{}+=<>'()\"\\\\/-]+$")

        /** The store page of this app. */
        val playMarketPath: String
            get() = PLAY_STORE_DETAILS + App.context.packageName

        /** The application id the backend knows the app by. */
        val bundleIdentifier: String
            get() = App.context.packageName

        /**
         * The server address chosen on the select-base-URL screen; "" before one is chosen.
         */
        fun getBaseUrl(context: Context?): String {
            // A null context falls back to the application context, and the same file is read
            // whichever context is passed.
            val preferences = (context ?: App.context)
                .getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE)
            // The elvis guards against a null stored under the key; a missing key already yields
            // the "" default.
            return preferences.getString(KEY_BASE_URL, "") ?: ""
        }

        /**
         * A null argument gives Gson's "null" text, not an empty string.
         */
        fun toJson(any: Any?): String = Gson().toJson(any)

        /**
         * Null for a null or malformed string.
         */
        fun <T> fromJson(json: String?, clazz: Class<T>): T? {
            // Empty input returns null without calling Gson; only JsonSyntaxException is turned
            // into null, and it is logged at debug level.
            if (json.isNullOrEmpty()) return null
            return try {
                Gson().fromJson(json, clazz)
            } catch (e: JsonSyntaxException) {
                Timber.d(e, "fromJson")
                null
            }
        }

        /**
         * Only a JSON object passes: a top-level array such as "[1]" or a bare value makes the
         * JSONObject constructor throw, so the result is false.
         */
        fun isValidJsonObject(json: String?): Boolean {
            if (json.isNullOrBlank()) return false
            return try {
                JSONObject(json)
                true
            } catch (e: JSONException) {
                false
            }
        }

        /**
         * A null context does nothing; intentFor adds the bundle as extras and adds
         * FLAG_ACTIVITY_NEW_TASK outside an activity.
         */
        fun startActivity(context: Context?, cls: Class<*>, bundle: Bundle?) {
            context ?: return
            context.startActivity(intentFor(context, cls, bundle))
        }

        /**
         * The started screen is not kept in the back stack once the user leaves it.
         */
        fun startActivityWhithoutHistory(context: Context?, cls: Class<*>, bundle: Bundle?) {
            context ?: return
            context.startActivity(intentFor(context, cls, bundle).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY))
        }

        /**
         * Goes back to the screen's instance in the back stack (closing those above it), or starts
         * it when there is none.
         */
        fun startActivityForBackToBackBackStack(context: Context?, cls: Class<*>, bundle: Bundle?) {
            context ?: return
            // With SINGLE_TOP next to CLEAR_TOP, an existing instance is reused and receives the
            // intent through onNewIntent instead of being destroyed and recreated.
            context.startActivity(
                intentFor(context, cls, bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }

        fun startActivityForResult(activity: Activity?, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
            activity ?: return
            // The result comes back to this activity's onActivityResult with requestCode;
            // intentFor adds no NEW_TASK flag here because the context is an Activity.
            activity.startActivityForResult(intentFor(activity, cls, bundle), requestCode)
        }

        /**
         * Like [startActivityForResult], with the new screen sliding in.
         */
        fun startActivityForResultAnimationSilde(activity: Activity?, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
            activity ?: return
            activity.startActivityForResult(intentFor(activity, cls, bundle), requestCode)
            // overridePendingTransition applies to the start call just before it, so it has to
            // come right after that call.
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }

        /**
         * This is shared by the start helpers, so extras and the task flag are handled in one
         * place.
         */
        private fun intentFor(context: Context, cls: Class<*>, bundle: Bundle?): Intent {
            val intent = Intent(context, cls)
            // A null bundle leaves the intent without extras.
            bundle?.let { intent.putExtras(it) }
            // Outside an activity (application context) a new task is required.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }

        fun checkConnection(context: Context?): Boolean {
            // A missing context or ConnectivityManager counts as offline.
            val manager = (context ?: return false)
                .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the active network's capabilities are read, and missing capabilities
                // count as offline; NET_CAPABILITY_INTERNET says the network is meant to reach the
                // internet, not that a request has gone through.
                val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } else {
                @Suppress("DEPRECATION")
                manager.activeNetworkInfo?.isConnected == true
            }
        }

        /**
         * Opens this app's page in the system settings, where the user can grant permissions.
         */
        fun startSettingForPermission(context: Context?) {
            context ?: return
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.packageName, null))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun isForegroundLocationPermissionGranted(context: Context?): Boolean {
            context ?: return false
            // Either fine or coarse location is enough, so an approximate-only grant still counts
            // as granted.
            return granted(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

        /**
         * Before Android 10 the foreground permission also covers the background.
         */
        fun isBackgroundLocationPermissionGranted(context: Context?): Boolean {
            context ?: return false
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return isForegroundLocationPermissionGranted(context)
            }
            return granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        /**
         * True when the app may read the location and the device's location service is on.
         */
        fun isLocationSharingEnabled(context: Context?): Boolean {
            context ?: return false
            // The permission and the system location switch must both be on; LocationManagerCompat
            // reads the switch on every API level.
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            return isForegroundLocationPermissionGranted(context) && LocationManagerCompat.isLocationEnabled(manager)
        }

        /**
         * True only for PERMISSION_GRANTED.
         */
        private fun granted(context: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

        /**
         * Keeps only the digits and a plus sign, e.g. "+1 (555) 010-2000" gives "+15550102000".
         */
        fun getPhoneNumberFormattedString(phoneNumber: String?): String? =
            phoneNumber?.filter { it.isDigit() || it == '+' }

        /**
         * Opens [url] in the browser; "https://" is put in front of an address without a scheme.
         */
        fun showWebPage(url: String?, context: Context?) {
            if (context == null || url.isNullOrBlank()) return
            val address = if (url.startsWith("http://", true) || url.startsWith("https://", true)) url else "https://$url"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(address))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // When no app handles the view intent, the ActivityNotFoundException is logged and
                // nothing opens.
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Timber.d(e, "No browser for %s", address)
            }
        }

        /**
         * Opens a mail app addressed to [email]; [fileUri], when given, is attached.
         */
        fun startMailComposer(context: Context?, email: String?, subject: String?, body: String?, fileUri: Uri?) {
            context ?: return
            // With an attachment, ACTION_SEND with the message/rfc822 type asks for apps that take
            // mail; without one, SENDTO on a mailto: URI limits the choice to mail handlers.
            val intent = if (fileUri != null) {
                Intent(Intent.ACTION_SEND).apply {
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    // This lets the chosen app read the attachment's content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            } else {
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            }
            // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped; null
            // fields are left out of the intent.
            email?.let { intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(it)) }
            subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
            body?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
            val chooser = Intent.createChooser(intent, context.getString(R.string.send_mail_chooser_title))
            // The flag goes on the chooser because the chooser is the intent that is actually
            // started.
            if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(chooser)
            } catch (e: ActivityNotFoundException) {
                Timber.d(e, "No mail app")
            }
        }

        /**
         * Writes to support, with the user and property filled in so the request can be traced.
         */
        fun startRiseSupport(context: Context?, dataManager: DataManager?) {
            context ?: return
            // The four values fill the placeholders of support_mail_body in this order; a null
            // dataManager or field gives empty text, and the mail still opens.
            val body = context.getString(
                R.string.support_mail_body,
                dataManager?.userName ?: "",
                dataManager?.userEmail ?: "",
                dataManager?.propertyName ?: "",
                dataManager?.unitNumber ?: ""
            )
            // There is no attachment, so startMailComposer takes its mailto: branch.
            startMailComposer(context, SUPPORT_EMAIL, context.getString(R.string.support_mail_subject), body, null)
        }

        fun sendVisitorInviteMail(
            context: Context?,
            recepientEmail: String?,
            guestName: String?,
            firstName: String?,
            lastName: String?,
            address: String?,
            date: String?,
            profileLink: String?
        ) {
            context ?: return
            // The subject comes from resources and the body from getVisitorInviteMailDescription,
            // with no attachment.
            startMailComposer(
                context,
                recepientEmail,
                context.getString(R.string.visitor_invite_mail_subject),
                getVisitorInviteMailDescription(guestName, firstName, lastName, address, date, profileLink),
                null
            )
        }

        /**
         * The invitation text for the guest, also used as the SMS body.
         */
        fun getVisitorInviteMailDescription(
            guestName: String?,
            firstName: String?,
            lastName: String?,
            address: String?,
            date: String?,
            profileLink: String?
        ): String = App.context.getString(
            R.string.visitor_invite_mail_description,
            guestName ?: "",
            listOfNotNull(firstName, lastName).joinToString(" ").trim(),
            address ?: "",
            date ?: "",
            profileLink ?: ""
        )

        /**
         * Screen views are logged (the analytics library is not part of this build).
         */
        fun sendFirebaseAnalyticsScreenView(activity: Activity?, screenName: String?) {
            // A null screen name logs nothing; a null activity only logs null as the class name.
            screenName ?: return
            Timber.d("screen_view: %s (%s)", screenName, activity?.javaClass?.simpleName)
        }

        /**
         * This works like the activity version and also logs the fragment's class name.
         */
        fun sendFirebaseAnalyticsScreenViewFragment(activity: Activity?, fragment: Fragment?, screenName: String?) {
            screenName ?: return
            Timber.d(
                "screen_view: %s (%s in %s)",
                screenName,
                fragment?.javaClass?.simpleName,
                activity?.javaClass?.simpleName
            )
        }

        /**
         * A null context falls back to App.context to resolve the colour resource.
         */
        fun getNotificationIconColor(context: Context?): Int =
            ContextCompat.getColor(context ?: App.context, R.color.notification_icon)

        fun getCurrentTimeInMilliSecond(): Long = System.currentTimeMillis()

        /**
         * Seconds from [date] (in [format]; a trailing 'Z' means UTC) to now: positive for a past
         * date, 0 when the date cannot be read.
         */
        fun secondsDifferenceFromCurrentDate(date: String?, format: String): Long {
            // Null or blank input gives 0, the same value as a date equal to now.
            if (date.isNullOrBlank()) return 0
            return try {
                val parser = SimpleDateFormat(format, Locale.US)
                // Only a format ending in a quoted Z is parsed as UTC; any other format uses the
                // device's default zone.
                if (format.endsWith("'Z'")) parser.timeZone = TimeZone.getTimeZone("UTC")
                // Integer division truncates toward zero: a date 1,500 ms ago gives 1, and a date
                // in the future gives a negative count.
                val time = parser.parse(date)?.time ?: return 0
                (System.currentTimeMillis() - time) / 1000
            } catch (e: ParseException) {
                0
            }
        }

        /**
         * Minutes from now until the server time [time]; negative once it has passed, and for a
         * missing time.
         */
        fun minutesDifferenceFromCurrentTime(time: String?): Long {
            // Integer division truncates toward zero, so 90,000 ms ahead gives 1, and a time 30 s
            // past still gives 0 rather than -1.
            val timeMs = TimeUtil.getTimeMsFromServerTime(time)
            return (timeMs - System.currentTimeMillis()) / 60_000
        }

        /** Minutes from now until [timeMs]; negative once it has passed. */
        fun minutesDifferenceFromCurrentTimeInMs(timeMs: Long): Long =
            (timeMs - System.currentTimeMillis()) / 60_000

        /** Minutes that have gone by since [pastTimeMs]. */
        fun differenceFromPastTimeToCurrentInMinute(pastTimeMs: Long): Long =
            (System.currentTimeMillis() - pastTimeMs) / 60_000

        /**
         * hours both picks the plural form and fills its placeholder, so 1 gets the singular text
         * and 3 gets the plural.
         */
        fun getTimeInHours(context: Context?, hours: Int): String {
            val resources = (context ?: App.context).resources
            return resources.getQuantityString(R.plurals.time_in_hours, hours, hours)
        }

        /**
         * This works like getTimeInHours but uses the minutes plural resource.
         */
        fun getTimeInMinutes(context: Context?, minutes: Int): String {
            val resources = (context ?: App.context).resources
            return resources.getQuantityString(R.plurals.time_in_minutes, minutes, minutes)
        }

        /**
         * Whether a door's time restriction lets the user in now: the current day (in the
         * property's time zone) must be one of its days and the time within its hours. Staff pass
         * when the restriction does not apply to staff.
         */
        @Suppress("UNUSED_PARAMETER")
        fun isCurrentDayTimeInBetweenDoorDayTime(
            context: Context?,
            item: DoorBeaconItem?,
            dataManager: DataManager?
        ): Boolean {
            // A null item or restriction lets the user in.
            val restriction = item?.restriction ?: return true
            // A null enable flag counts as disabled, so only an explicit true enforces the rule.
            if (restriction.enable != true) return true
            // The staff exemption needs both values to be an explicit false. An unknown role (null
            // dataManager or null isResident) or a null restrictStaff falls through to the checks
            // below.
            if (dataManager?.isResident == false && restriction.restrictStaff == false) return true

            // An unset property time zone falls back to the device zone; TimeZone.getTimeZone
            // gives GMT for an id it does not know.
            val zone = dataManager?.propertyTimezone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
            // The calendar is in the property zone, so DAY_OF_WEEK, HOUR_OF_DAY and MINUTE below
            // are property-local.
            val now = Calendar.getInstance(zone)

            val days = restriction.days
            // A null or empty day list puts no limit on the day.
            if (!days.isNullOrEmpty()) {
                // The day name is formatted in the property zone, since near midnight the
                // property's day can differ from the device's.
                val dayName = SimpleDateFormat("EEEE", Locale.US).apply { timeZone = zone }.format(now.time)
                // A day entry matches by full English name, by three-letter prefix or by number.
                // For example "Monday", "mon" or "2" all match on a Monday, because Calendar
                // numbers Sunday as 1.
                val matches = days.any { day ->
                    day.equals(dayName, true) || day.equals(dayName.take(3), true) ||
                        day.toIntOrNull() == now.get(Calendar.DAY_OF_WEEK)
                }
                // When the list misses today, access is refused before any time is read.
                if (!matches) return false
            }

            // An unreadable start or end time lifts the time limit, so the user gets in once the
            // day has matched.
            val start = minutesOfDay(restriction.startTime, zone) ?: return true
            val end = minutesOfDay(restriction.endTime, zone) ?: return true
            // Minutes since midnight, with inclusive bounds. With start 22:00 (1320) and end 06:00
            // (360), 23:30 (1410) and 03:00 (180) pass, but 12:00 (720) does not.
            val current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            // An end before the start is a window through midnight.
            return if (start <= end) current in start..end else current >= start || current <= end
        }

        /**
         * Formats are tried in order and the first that parses wins; the result is null when none
         * does.
         */
        private fun minutesOfDay(time: String?, zone: TimeZone): Int? {
            if (time.isNullOrBlank()) return null
            // parse reads only a leading part of the text, so "21:05:30" fails both 12-hour
            // formats for lack of an AM or PM marker, then matches HH:mm, and its seconds are
            // ignored.
            val formats = listOf("hh:mm a", "h:mm a", "HH:mm", "HH:mm:ss", SERVER_FORMAT)
            for (format in formats) {
                try {
                    val parser = SimpleDateFormat(format, Locale.US)
                    // A full server timestamp is read as UTC and then turned into the property
                    // zone; for example, 14:00Z in a zone five hours behind UTC gives 9:00, or
                    // 540.
                    if (format == SERVER_FORMAT) parser.timeZone = TimeZone.getTimeZone("UTC")
                    val date: Date = parser.parse(time) ?: continue
                    // The plain time formats are read back in the parser's own zone, so the hour
                    // written in the text comes back unchanged whatever the device zone.
                    val calendar = Calendar.getInstance(if (format == SERVER_FORMAT) zone else parser.timeZone)
                    calendar.time = date
                    return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
                } catch (e: ParseException) {
                    // Try the next format.
                }
            }
            return null
        }

        /**
         * Null or empty fails. Otherwise any length passes as long as every character is in the
         * allowed set, so "Abc#123" passes and "abc 123" fails on its space.
         */
        fun isValidPasswordPattern(password: String?): Boolean =
            !password.isNullOrEmpty() && PASSWORD_PATTERN.matches(password)

        /**
         * Turns a failed call into an ErrorModel: the server's error body for an HTTP error, a
         * "no connection" message for a network failure.
         */
        fun getErrorResponseBody(throwable: Throwable?): ErrorModel {
            // Retrofit's HttpException carries the response; any other throwable, null included,
            // goes to the fallback below.
            if (throwable is HttpException) {
                val raw = try {
                    // The error body is read once here and its raw text is kept in errorResponse;
                    // a read failure leaves it null.
                    throwable.response()?.errorBody()?.string()
                } catch (e: IOException) {
                    null
                }
                // Gson is tried only when the text is a JSON object, so an HTML page or an array
                // gives a plain ErrorModel, and so does any parse failure.
                val parsed = if (isValidJsonObject(raw)) {
                    try {
                        Gson().fromJson(JsonParser.parseString(raw), ErrorModel::class.java)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                // The HTTP status is always set, and the status message fills msg when the server
                // sent none.
                return (parsed ?: ErrorModel()).apply {
                    responseCode = throwable.code()
                    errorResponse = raw
                    if (msg.isNullOrEmpty()) msg = throwable.message()
                }
            }
            return ErrorModel().apply {
                // IOException covers network failures such as timeouts and unknown hosts, which
                // get the translated enable-internet text; other errors keep their own message.
                msg = if (throwable is IOException) {
                    App.context.getString(R.string.common_enable_internet)
                } else {
                    throwable?.message
                }
                // A null throwable leaves both msg and errorResponse null.
                errorResponse = throwable?.toString()
            }
        }

        fun isLoggedInUser(context: Context?): Boolean {
            // The flag is read from the same preferences file as getBaseUrl; an absent flag means
            // signed out.
            val preferences = (context ?: App.context).getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE)
            return preferences.getBoolean(KEY_IS_ACTIVE, false)
        }

        /**
         * The push token changed: a signed-in user's device is registered again through the home
         * check, which sends the current token.
         */
        @Suppress("UNUSED_PARAMETER")
        fun updateFirebaseToken(context: Context?, isTokenRefreshed: Boolean) {
            // The application context is passed on, so the request does not hold the caller's
            // context.
            val appContext = (context ?: return).applicationContext
            // Signed-out users are skipped because there is no session to register the token
            // against.
            if (!isLoggedInUser(appContext)) return
            BaseServerDataHelper.getHomeCheckAndSave(appContext, dataManager = App.dataManager)
        }

        /**
         * The server ended the session: the stored session is cleared and the app starts again
         * from its launch screen, which goes to sign-in. [code] and [message] are passed along as
         * extras.
         */
        fun logoutUnAuthorizedUser(context: Context?, code: String?, message: String?) {
            val appContext = (context ?: return).applicationContext
            // Data is cleared before the relaunch, so the launch screen finds no session.
            App.dataManager.clearAllData()
            // Without a launch intent the data is still cleared, but no screen starts.
            val intent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName) ?: return
            // CLEAR_TASK together with NEW_TASK finishes every activity in the task, so Back
            // cannot return to signed-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            code?.let { intent.putExtra(EXTRA_LOGOUT_CODE, it) }
            message?.let { intent.putExtra(EXTRA_LOGOUT_MESSAGE, it) }
            appContext.startActivity(intent)
        }
    }
}
