package com.garlero.riseliving

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.app.Notification
import android.app.NotificationManager
import android.app.IntentService
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.graphics.Rect
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.SeekBar
import android.widget.EditText
import android.widget.CheckedTextView
import android.widget.TextView
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import androidx.viewpager.widget.ViewPager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.network.notifications.FirebaseMessageListenerService
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.beacon.RiseBeaconService
import com.garlero.riseliving.ui.common.doorAccess.TimedBeaconSimulator
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.kastle.KastleHelper
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.ui.resident.automation.salto.SaltoHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.utils.SingletonHolder
import com.google.firebase.messaging.RemoteMessage
import com.twilio.video.CameraCapturer
import com.twilio.video.ConnectOptions
import com.twilio.video.LocalVideoTrack
import com.twilio.video.RemoteParticipant
import com.twilio.video.Room
import com.twilio.video.TwilioException
import com.twilio.video.Video
import io.realm.Realm
import io.realm.RealmConfiguration
import org.altbeacon.beacon.Region
import server.BackendStandIn
import server.string
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.util.TimeZone

/**
 * Plays the phone and its user for the start command and the tests: starts the backend stand-in,
 * points the app's "base_url" setting at it, launches the manifest's launcher activity and then
 * runs every activity the app starts, finishes or returns a result to, as a phone would.
 */
class AppDriver {

    private class Screen(val controller: ActivityController<out Activity>, val requestCode: Int) {
        /** Screens it started that finished with a result while it was not shown: it gets them when it shows again. */
        val pendingResults = ArrayList<Screen>()
    }

    private val screens = ArrayList<Screen>()
    val backend = BackendStandIn()
    val app: Context get() = RuntimeEnvironment.getApplication()
    val current: Activity get() = screens.lastOrNull()?.controller?.get() ?: error("the app is in the background")

    /** What the app asked other apps to do (dial, write a mail, open a page): the phone leaves the app for them. */
    val outsideIntents = ArrayList<Intent>()

    fun start(): AppDriver {
        // A fresh install: nothing stored and no state left from an earlier run in this JVM.
        Realm.getInstance(RealmConfiguration.Builder().build()).run { beginTransaction(); deleteAll(); commitTransaction() }
        App.dataManager.clearAllData()
        // The HTTP client is kept for the process; a phone has one app, but each test has its own.
        NetworkModule.okHttpClient = null
        // A new process: the app's process-wide helpers (SingletonHolder companions) start empty.
        val instance = SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
        listOf(IntegrationHelper, HidHelper, VingCardHelper, SaltoHelper, SaltoSvnHelper, OpenPathHelper, KastleHelper,
            SchlageHelper, BeaconHelper).forEach { instance.set(it, null) }
        MobileKeysApi::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val baseUrl = backend.start()
        // The phone is online.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        app.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putString("base_url", baseUrl).commit()
        // The phone plays the app's sounds (a kiosk call's ring) and has a front camera.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.new_visitor}"), ShadowMediaPlayer.MediaInfo(1000, 0))
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
        return this
    }

    /** The phone's network goes away (false) or comes back (true). */
    fun setOnline(online: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The phone is at the seed's property: its clock shows the property's time zone. Gives back the zone it had. */
    fun atProperty(): TimeZone = TimeZone.getDefault().also {
        backend.properties.first().string("timezone")?.let { TimeZone.setDefault(TimeZone.getTimeZone(it)) }
    }

    /** The user turns Bluetooth on or off, with location on and allowed to the app; the system tells the apps. */
    fun bluetooth(on: Boolean) {
        shadowOf(app as Application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
    }

    /** The beacon service's scan finds the beacon simulator's beacons in range. */
    fun beaconsInRange() {
        val service = Robolectric.buildService(RiseBeaconService::class.java).create().get()
        service.didRangeBeaconsInRegion(TimedBeaconSimulator().apply { createBasicSimulatedBeacons() }.beacons, Region("backgroundRegion", null, null, null))
        settle()
    }

    /** Firebase hands a push message with [data] to the app's messaging service. */
    fun push(vararg data: Pair<String, String>) {
        // A kiosk's call names its room: the lobby kiosk that calls waits there with its camera on.
        data.firstOrNull { it.first == "twilloRoom" }?.let { (_, room) ->
            val camera = LocalVideoTrack.create(app, true, CameraCapturer(app, "kiosk"))
            Video.connect(app, ConnectOptions.Builder("kiosk").roomName(room).videoTracks(listOf(camera)).build(), KioskListener())
        }
        val service = Robolectric.buildService(FirebaseMessageListenerService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        settle()
    }

    /** The notifications shown, oldest first. */
    val notifications: List<Notification> get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The user taps the notification [title] (the latest of that title), or its button [action]. */
    fun openNotification(title: String, action: String? = null) {
        val notification = notifications.last { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().equals(title, true) }
        if (action == null) app.startActivity(shadowOf(notification.contentIntent).savedIntent)
        else notification.actions.first { it.title.toString().equals(action, true) }.actionIntent.send()
        // A service the action starts runs its work.
        generateSequence { shadowOf(app as Application).nextStartedService }.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            if (IntentService::class.java.isAssignableFrom(cls)) Robolectric.buildIntentService(cls as Class<IntentService>, intent).create().handleIntent()
            else Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
        settle()
    }

    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        open(intent, -1)
        settle()
        return current
    }

    /** Starts the app from its launcher and signs in as the user does; a resident passes the intro first. */
    fun signIn(email: String, password: String): Activity {
        launch()
        tap("btnLogin")
        type("etEmail", email)
        type("etPassword", password)
        tap("btnLogin")
        if (find("tvSkip") != null) {
            tap("tvSkip")
            tap("btnDone")
        }
        settle()
        return current
    }

    fun signInResident() = signIn("resident@example.com", "resident123")

    fun signInStaff() = signIn("staff@example.com", "staff123")

    /** The app is closed, its stored sign-in forgotten, and it is started again for another user. */
    fun switchUser(email: String, password: String): Activity {
        closeAll()
        App.dataManager.clearAllData()
        return signIn(email, password)
    }

    fun stop() {
        closeAll()
        backend.stop()
    }

    /** The app is closed and started again from its launcher; the settings stay. */
    fun relaunch(): Activity {
        closeAll()
        return launch()
    }

    /** The app is installed anew (nothing stored, signed out) and started; the backend keeps its state. */
    fun reinstall(): Activity {
        closeAll()
        Realm.getInstance(RealmConfiguration.Builder().build()).run { beginTransaction(); deleteAll(); commitTransaction() }
        val baseUrl = app.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("base_url", null)
        App.dataManager.clearAllData()
        app.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putString("base_url", baseUrl).commit()
        return launch()
    }

    /** The phone is turned: the shown screen is destroyed and made anew from its saved state, as the system does. */
    fun rotate() {
        screens.last().controller.recreate().windowFocusChanged(true)
        settle()
    }

    /** The user leaves the app: its screens close, the process and the sign-in stay (the app is in the background). */
    fun leave() = closeAll()

    /**
     * The other app the app last asked for answers with [file]: a picker hands it over as a file Uri,
     * the camera writes it where the app asked for the picture.
     */
    fun pick(file: File) {
        val output = (outsideIntents.lastOrNull() ?: error("the app asked no other app")).getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
            ?: return answerOutside(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        app.contentResolver.openOutputStream(output)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        answerOutside(Activity.RESULT_OK, null)
    }

    /** The other app the app last asked for (a picker, the camera) answers with [data]. */
    fun answerOutside(resultCode: Int, data: Intent?) {
        shadowOf(current).receiveResult(outsideIntents.last(), resultCode, data)
        settle()
    }

    private fun closeAll() {
        screens.reversed().forEach { runCatching { it.controller.pause().stop().destroy() } }
        screens.clear()
    }

    /** Lets the app run (main looper, timers, network replies) until nothing changes for a while. */
    fun settle(maxMillis: Long = 15_000) {
        val end = System.currentTimeMillis() + maxMillis
        var quiet = 0
        var answered = backend.requests.size
        while (quiet < 15 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // A screen change or a server answer since the last look starts the quiet count again.
            val busy = step() || backend.requests.size != answered
            answered = backend.requests.size
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(30)
        }
    }

    private fun step(): Boolean {
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (started != null) {
            if (started.action == REQUEST_PERMISSIONS) {
                allowPermissions(started)
                return true
            }
            if (started.component?.packageName != app.packageName) {
                outsideIntents += started
                return true
            }
            val top = screens.lastOrNull()?.controller?.get()
            val forResult = top?.let { shadowOf(it).nextStartedActivityForResult }
            open(started, forResult?.takeIf { it.intent.filterEquals(started) }?.requestCode ?: -1)
            return true
        }
        val finished = screens.lastOrNull { it.controller.get().isFinishing } ?: return false
        val wasTop = finished === screens.last()
        val caller = screens.getOrNull(screens.indexOf(finished) - 1)
        screens.remove(finished)
        finished.controller.pause()
        if (finished.requestCode >= 0) caller?.pendingResults?.add(finished)
        screens.lastOrNull()?.takeIf { wasTop }?.let { below ->
            below.controller.restart()
            below.pendingResults.forEach {
                val result = shadowOf(it.controller.get())
                shadowOf(below.controller.get()).receiveResult(it.controller.intent, result.resultCode, result.resultIntent)
            }
            below.pendingResults.clear()
            below.controller.resume().windowFocusChanged(true)
        }
        finished.controller.stop().destroy()
        return true
    }

    /** The system's permission dialog: the user allows what the app asks, and the app gets the answer as the system gives it. */
    private fun allowPermissions(request: Intent) {
        val names = request.getStringArrayExtra(PERMISSION_NAMES) ?: emptyArray()
        shadowOf(app as Application).grantPermissions(*names)
        shadowOf(current).nextStartedActivityForResult
        val answer = Intent().putExtra(PERMISSION_NAMES, names)
            .putExtra(PERMISSION_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, answer)
    }

    private fun open(intent: Intent, requestCode: Int) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            screens.forEach { it.controller.get().finish() }
            screens.reversed().forEach { it.controller.pause().stop().destroy() }
            screens.clear()
        }
        // With CLEAR_TOP the screen's instance in the stack and those above it close; a new one opens.
        val cleared = if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP == 0) -1
            else screens.indexOfLast { it.controller.get().javaClass.name == intent.component!!.className }
        if (cleared >= 0) screens.subList(cleared, screens.size).reversed().forEach {
            it.controller.get().finish()
            it.controller.pause().stop().destroy()
            screens.remove(it)
        } else screens.lastOrNull()?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true)
        if (cleared < 0) screens.lastOrNull()?.controller?.stop()
        // A screen started without history closes once another one opens over it.
        screens.lastOrNull()?.controller?.takeIf { it.intent.flags and Intent.FLAG_ACTIVITY_NO_HISTORY != 0 }?.get()?.finish()
        screens.add(Screen(controller, requestCode))
    }

    private fun activityOf(context: Context?): Activity? = context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let { activityOf(it) }

    private fun roots(): List<View> {
        // Every dialog the screen still shows, the latest first (a date picker over a search dialog); once the
        // latest is closed, a dialog still open under it (a form's) is on top.
        val latest = ShadowDialog.getLatestDialog()
        val dialogs: List<Dialog> = ShadowDialog.getShownDialogs()
            .filter { it.isShowing && (it === latest || activityOf(it.context).let { owner -> owner == null || owner === current }) }.reversed()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
        return listOfNotNull(popup?.contentView) + dialogs.mapNotNull { it.window?.decorView } + current.window.decorView
    }

    /** Sees only the screen in front: a fragment laid over the host hides the views below it. */
    var frontScreenOnly = false

    private fun visibleViews(): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            out.add(v)
            if (v !is ViewGroup) return
            // A screen laid over the others (a fragment added on top, with a background, that takes
            // the touches) hides the children before it, for a driver that sees only the front screen.
            val top = if (!frontScreenOnly) 0 else (v.childCount - 1 downTo 0).firstOrNull { i ->
                v.getChildAt(i).let { it.isShown && it.isClickable && it.background != null && it.width == v.width && it.height == v.height }
            } ?: 0
            for (i in top until v.childCount) walk(v.getChildAt(i))
        }
        roots().forEach { walk(it) }
        return out
    }

    fun idOf(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 == 0x01) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /**
     * The view whose id name or shown text is [key] (text: case-insensitive), topmost first; of
     * several, one on the screen (not on a pager's page aside) first.
     */
    fun find(key: String): View? = visibleViews().let { views ->
        (views.filter { idOf(it) == key }.ifEmpty { null }
            ?: views.filter { it is TextView && it.text.toString().trim().equals(key.trim(), ignoreCase = true) })
            .let { found -> found.firstOrNull { it.getGlobalVisibleRect(Rect()) } ?: found.firstOrNull(::onShownPage) ?: found.firstOrNull() }
    }

    /** The view is on no pager's page, or on the page its pager has chosen (its scroll runs only when drawn). */
    private fun onShownPage(v: View): Boolean {
        var child = v
        while (child.parent is View) {
            val parent = child.parent as View
            if (parent is ViewPager && pagePosition.getInt(child.layoutParams) != parent.currentItem) return false
            child = parent
        }
        return true
    }

    private val pagePosition = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }

    /** The toolbar menus' items, the overflow's among them. */
    fun menuItems(): List<Pair<androidx.appcompat.widget.Toolbar, android.view.MenuItem>> =
        visibleViews().filterIsInstance<androidx.appcompat.widget.Toolbar>()
            .flatMap { bar -> (0 until bar.menu.size()).map { bar to bar.menu.getItem(it) } }.filter { it.second.isVisible }

    fun tap(key: String) {
        var v: View? = find(key) ?: reveal(key)
        if (v == null) {
            val (bar, item) = menuItems().firstOrNull { it.second.title.toString().equals(key, true) } ?: error("no view '$key' on ${current.javaClass.simpleName}")
            bar.menu.performIdentifierAction(item.itemId, 0)
            return settle()
        }
        // A row of a list (e.g. a drop-down's suggestion) is picked through its list.
        var row: View = v!!
        while (row.parent is View && row.parent !is AdapterView<*>) row = row.parent as View
        (row.parent as? AdapterView<*>)?.let { list ->
            val position = list.getPositionForView(row)
            list.performItemClick(row, position, list.getItemIdAtPosition(position))
            settle()
            return
        }
        while (v != null && !v.isClickable && !v.isLongClickable) v = v.parent as? View
        v?.performClick() ?: error("'$key' cannot be tapped")
        settle()
    }

    /** The view [key] in a row of a list on the screen that is not laid out yet: the user scrolls the lists until it shows. */
    fun reveal(key: String): View? {
        for (list in visibleViews().filterIsInstance<androidx.recyclerview.widget.RecyclerView>()) {
            for (position in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                find(key)?.let { return it }
            }
        }
        return null
    }

    /** The user scrolls the list [key] (a RecyclerView) to its end. */
    fun scrollToEnd(key: String) {
        val list = find(key) as? androidx.recyclerview.widget.RecyclerView ?: error("no list '$key' on ${current.javaClass.simpleName}")
        list.scrollToPosition((list.adapter?.itemCount ?: 1) - 1)
        settle()
    }

    /** The user turns the wheel [key] (a NumberPicker) to [value]; the picker tells its scroll listener, as a fling's end does. */
    fun turn(key: String, value: Int) {
        val picker = find(key) as? android.widget.NumberPicker ?: error("no wheel '$key' on ${current.javaClass.simpleName}")
        picker.value = value
        val listener = android.widget.NumberPicker::class.java.getDeclaredField("mOnScrollListener").apply { isAccessible = true }.get(picker)
        (listener as? android.widget.NumberPicker.OnScrollListener)?.onScrollStateChange(picker, android.widget.NumberPicker.OnScrollListener.SCROLL_STATE_IDLE)
        settle()
    }

    /** The slider (a SeekBar) [key] names, or the one in the row of the view [key] names. */
    fun slider(key: String): SeekBar {
        fun seekBarIn(v: View): SeekBar? = v as? SeekBar ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { seekBarIn(g.getChildAt(it)) } }
        var v: View? = find(key) ?: reveal(key) ?: error("no view '$key' on ${current.javaClass.simpleName}")
        while (v != null) v = seekBarIn(v)?.let { return it } ?: v.parent as? View
        error("no slider at '$key'")
    }

    /** The user draws a stroke on the signature pad [key]. */
    fun sign(key: String = "signaturePad") {
        val pad = find(key) ?: error("no pad '$key' on ${current.javaClass.simpleName}")
        val down = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 180f)
            .forEachIndexed { i, (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20L, action, x, x / 2 + 10f, 0)) }
        settle()
    }

    /** The user drags the slider [v] (a SeekBar, e.g. slide to open) with a finger from its start to its end. */
    fun slide(v: View) {
        val now = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) = v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, v.height / 2f, 0))
        touch(MotionEvent.ACTION_DOWN, 1f)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, v.width * step / 10f)
        touch(MotionEvent.ACTION_UP, v.width - 1f)
        settle()
    }

    fun type(key: String, text: String) {
        val v = find(key) as? EditText ?: error("no field '$key' on ${current.javaClass.simpleName}")
        v.requestFocus()
        v.setText(text)
        settle()
    }

    /** Picks a day (month from 1) in the date picker on the screen and confirms it. */
    fun pickDate(year: Int, month: Int, day: Int) {
        val picker = fragments().filterIsInstance<DatePickerDialog>().last()
        picker.onDayOfMonthSelected(year, month - 1, day)
        tap("mdtp_ok")
    }

    /**
     * The day cell of the calendar on the screen, its pages turned on (by month or week, as the
     * calendar shows them) until the date shows on the page in view.
     */
    fun calendarDay(date: LocalDate): View {
        val calendar = visibleViews().filterIsInstance<MaterialCalendarView>().first()
        val wanted = CalendarDay.from(date.year, date.monthValue - 1, date.dayOfMonth)
        repeat(60) {
            calendar.findDays().firstOrNull { dayOf(it) == wanted && it.getGlobalVisibleRect(Rect()) }?.let { return it }
            calendar.goToNext()
            settle()
        }
        error("$date is not in the calendar")
    }

    private fun ViewGroup.findDays(): List<CheckedTextView> = (0 until childCount).flatMap { i ->
        when (val child = getChildAt(i)) {
            is CheckedTextView -> listOf(child).filter { it.isShown }
            is ViewGroup -> child.findDays()
            else -> emptyList()
        }
    }

    private fun dayOf(view: View): CalendarDay? =
        runCatching { view.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(view) as CalendarDay }.getOrNull()

    /** The user taps that day of the calendar. */
    fun tapDay(date: LocalDate) {
        calendarDay(date).performClick()
        settle()
    }

    /** The back key: a dialog the screen shows takes it first, as on a phone. */
    fun back() {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && activityOf(it.context) === current }?.onBackPressed()
            ?: current.onBackPressed()
        settle()
    }

    /** Another app (a picker) answers what the screen in front asked of it with [data]. */
    fun answer(data: Intent?, resultCode: Int = Activity.RESULT_OK) {
        val asked = shadowOf(current).nextStartedActivityForResult ?: error("${current.javaClass.simpleName} asked no other app")
        shadowOf(current).receiveResult(asked.intent, resultCode, data)
        settle()
    }

    /** The user sets [hour]:[minute] on the time picker shown and confirms it. */
    fun pickTime(hour: Int, minute: Int) {
        val picker = fragments().filterIsInstance<TimePickerDialog>().lastOrNull() ?: error("no time picker on ${current.javaClass.simpleName}")
        picker.onTimeSetListener.onTimeSet(picker, hour, minute, 0)
        picker.dismiss()
        settle()
    }

    /** The screen's fragments, with those its fragments show from their own fragment managers. */
    private fun fragments(): List<Fragment> {
        fun shown(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + shown(it.childFragmentManager.fragments) }
        return shown((current as FragmentActivity).supportFragmentManager.fragments)
    }

    /** Every shown text on the screen, one string, for checks. */
    fun texts(): String = visibleViews().filterIsInstance<TextView>().joinToString("\n") { it.text.toString() }

    fun describe(): String = buildString {
        append("== ").append(current.javaClass.simpleName).append('\n')
        for (v in visibleViews()) {
            val id = idOf(v)
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (id == null && text == null) continue
            append("  ").append(v.javaClass.simpleName)
            if (id != null) append(" #").append(id)
            if (text != null) append(" \"").append(text.replace('\n', ' ')).append('"')
            append('\n')
        }
        menuItems().forEach { append("  MenuItem \"").append(it.second.title).append("\"\n") }
    }

    private companion object {
        // The system's permission request (PackageManager's hidden action and extras).
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }
}

/** The lobby kiosk's side of a video call: what its room tells it. */
class KioskListener : Room.Listener {
    val events = ArrayList<String>()
    override fun onConnected(room: Room) { events += "connected" }
    override fun onConnectFailure(room: Room, twilioException: TwilioException) { events += "failed" }
    override fun onReconnecting(room: Room, twilioException: TwilioException) {}
    override fun onReconnected(room: Room) {}
    override fun onDisconnected(room: Room, twilioException: TwilioException?) {}
    override fun onParticipantConnected(room: Room, remoteParticipant: RemoteParticipant) { events += "joined" }
    override fun onParticipantDisconnected(room: Room, remoteParticipant: RemoteParticipant) { events += "left" }
    override fun onRecordingStarted(room: Room) {}
    override fun onRecordingStopped(room: Room) {}
}
