/*
 * Runs the app interactively under Robolectric. main launches the run test through JUnit, and run
 * starts an AppDriver, sets the property's time zone and launches the app. It then reads one
 * command per line from standard input and hands each one to the driver. After each command, show
 * prints what is new since its last call (intents sent outside the app, toasts and notifications),
 * then the front screen's views, and saves a screenshot. The fields sent, toasts and notified
 * carry over between calls, so each event is printed only once.
 */
package com.garlero.riseliving

import android.app.Application
import android.app.Notification
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.LocalTime

/**
 * The start command (see README): the app from its launcher activity under Robolectric, against
 * the backend stand-in, driven by commands typed on standard input.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppConsole {

    @Test
    fun run() {
        // It prints what the phone shows: a page laid over the home hides the home's views.
        val driver = AppDriver().apply { frontScreenOnly = true }.start()
        // atProperty returns the zone it replaced; that value is dropped here, so the property's
        // zone stays for the whole session.
        driver.atProperty()
        println("backend stand-in: ${driver.app.getSharedPreferences("loginData", 0).getString("base_url", "")}")
        println("commands: tap <id|text|menu item> | type <id> <text> | pick <file> | slide <id|text> | turn <id> <value> | sign <id> |" +
            " date <yyyy-mm-dd> | time <hh:mm> | bluetooth on|off | online on|off | beacons | push key=value ... |" +
            " notification <title> [action] | back | home | screen | quit")
        driver.launch()
        show(driver)
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // readLine gives null at the end of input, which ends the loop the same way quit does.
            val line = input.readLine()?.trim() ?: break
            // With limit 3, "type etEmail a b c" splits into ["type", "etEmail", "a b c"], so
            // typed text keeps its spaces; rest holds everything after the first space, for
            // commands whose argument is a single free text.
            val parts = line.split(" ", limit = 3)
            val rest = line.substringAfter(' ', "").trim()
            try {
                when (parts[0]) {
                    "tap" -> driver.tap(rest)
                    "type" -> driver.type(parts[1], parts.getOrElse(2) { "" })
                    "pick" -> driver.pick(File(rest))
                    "slide" -> driver.slide(driver.slider(rest))
                    "turn" -> driver.turn(parts[1], parts[2].toInt())
                    "sign" -> driver.sign(rest)
                    "date" -> LocalDate.parse(rest).let { driver.pickDate(it.year, it.monthValue, it.dayOfMonth) }
                    "time" -> LocalTime.parse(rest).let { driver.pickTime(it.hour, it.minute) }
                    "bluetooth" -> driver.bluetooth(rest == "on").also { driver.settle() }
                    "online" -> driver.setOnline(rest == "on").also { driver.settle(1_000) }
                    "beacons" -> driver.beaconsInRange()
                    // Values run to the next " key=": "push category=Packages message=A package is here state_id=..."
                    "push" -> driver.push(*Regex("(\\S+)=(.*?)(?= \\S+=|$)").findAll(rest).map { it.groupValues[1] to it.groupValues[2] }.toList().toTypedArray())
                    // The longest title that starts the line; what follows it is the action.
                    "notification" -> titles(driver).filter { rest.startsWith(it, true) }.maxByOrNull { it.length }
                        ?.let { driver.openNotification(it, rest.substring(it.length).trim().ifEmpty { null }) } ?: println("no notification '$rest'")
                    "back" -> driver.back()
                    "rotate" -> driver.rotate()
                    "home" -> driver.leave()
                    "screen", "" -> driver.settle(1_000)
                    "quit", "exit" -> break
                    else -> { println("unknown command: ${parts[0]}"); continue }
                }
            } catch (e: Exception) {
                // A failing command (no such view, an unparsable date) prints its message and the
                // loop goes on; the screen is still shown after it.
                println("! ${e.message}")
            }
            // Unknown commands never reach this line because of the continue, so they print no
            // screen.
            show(driver)
        }
        driver.stop()
    }

    /**
     * The number of outside intents and toasts already printed; show uses them to print only the
     * newer ones.
     */
    private var sent = 0
    private var toasts = 0
    /**
     * Holds every notification already printed.
     */
    private val notified = HashSet<Notification>()

    private fun titles(driver: AppDriver) = driver.notifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }

    private fun show(driver: AppDriver) {
        // Prints only the entries added since the last call: with sent at 3 and 5 intents now,
        // only the last two are printed.
        driver.outsideIntents.drop(sent).forEach { println("(sent to another app: $it)") }
        sent = driver.outsideIntents.size
        val shown = shadowOf(driver.app as Application).shownToasts
        // The toast's text is read through reflection from the shadow's private "text" field.
        shown.drop(toasts).forEach { println("(toast: ${ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(Shadow.extract(it))})") }
        toasts = shown.size
        // add returns false for a notification already in the set, so the filter keeps only new
        // ones and records them in the same step.
        driver.notifications.filter { notified.add(it) }.forEach { n ->
            println("(notification: ${n.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}" +
                n.actions.orEmpty().joinToString("") { " [${it.title}]" } + ")")
        }
        // current throws when no screen is open (after home), so show prints this line and returns
        // without describing the screen or taking a screenshot.
        if (runCatching { driver.current }.isFailure) return println("== (the phone's home screen: the app is in the background)")
        print(driver.describe())
        try {
            val root = driver.current.window.decorView
            // Width and height are raised to at least 1, because createBitmap rejects a zero size,
            // for example for a window that is not laid out yet.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Every call overwrites the same file, so it always holds the latest screen; the path
            // is relative to the working directory.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("(screenshot: target/screen.png)")
        } catch (e: Exception) {
            println("(no screenshot: ${e.message})")
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // The phone's VM name, as the tests have it (pom.xml): Retrofit then answers on the main thread.
            System.setProperty("java.vm.name", "Dalvik")
            // The test class runs through JUnit so that the Robolectric runner sets up the Android
            // environment; the process exits with 0 only when the run passes.
            val result = JUnitCore.runClasses(AppConsole::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
