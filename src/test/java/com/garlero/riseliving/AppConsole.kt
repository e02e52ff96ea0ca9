package com.garlero.riseliving

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): the app from its launcher activity under Robolectric, against
 * the backend stand-in, driven by commands typed on standard input.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppConsole {

    @Test
    fun run() {
        val driver = AppDriver().start()
        println("backend stand-in: ${driver.app.getSharedPreferences("loginData", 0).getString("base_url", "")}")
        println("commands: tap <id|text> | type <id> <text> | back | screen | quit")
        driver.launch()
        show(driver)
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            val parts = line.split(" ", limit = 3)
            try {
                when (parts[0]) {
                    "tap" -> driver.tap(line.removePrefix("tap").trim())
                    "type" -> driver.type(parts[1], parts.getOrElse(2) { "" })
                    "back" -> driver.back()
                    "screen", "" -> driver.settle(1_000)
                    "quit", "exit" -> break
                    else -> { println("unknown command: ${parts[0]}"); continue }
                }
            } catch (e: Exception) {
                println("! ${e.message}")
            }
            show(driver)
        }
        driver.stop()
    }

    private fun show(driver: AppDriver) {
        driver.outsideIntents.forEach { println("(sent to another app: $it)") }
        driver.outsideIntents.clear()
        print(driver.describe())
        try {
            val root = driver.current.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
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
            val result = JUnitCore.runClasses(AppConsole::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
