/*
 * Checks the String and Bitmap extension helpers under Robolectric, which makes Android classes
 * such as Bitmap usable in a JVM test. Each test passes literal inputs and compares every result
 * in a single list or pair.
 */
package com.garlero.riseliving

import android.graphics.Bitmap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ExtensionsTest {

    @Test
    fun splitPincodeCutsIntervalSizedChunksWithTheRestLast() {
        // Nine digits cut at four give two full chunks and a one-digit remainder as the last
        // element. Six digits cut at three give no remainder, and a string shorter than the
        // interval comes back whole.
        assertArrayEquals(arrayOf("1234", "5678", "9"), "123456789".splitPincode(4))
        assertArrayEquals(arrayOf("123", "456"), "123456".splitPincode(3))
        assertArrayEquals(arrayOf("12"), "12".splitPincode(4))
    }

    @Test
    fun passwordCriteriaEachLookForTheirOwnKindAndAllAreNeeded() {
        // password -> digit, special, upper, lower, eight long
        val cases = mapOf(
            "Abcdef1!" to listOf(true, true, true, true, true),
            "abcdefgh" to listOf(false, false, false, true, true),
            "ABC-1" to listOf(true, true, true, false, false),
            "x/y\\z" to listOf(false, true, false, true, false),
        )
        for ((password, criteria) in cases) {
            // The password is the assertion message, so a failing row names its input.
            assertEquals(password, criteria, listOf(password.containNumbers(), password.containSpecialCharacters(),
                password.containUpperCaseCharacters(), password.containLowerCaseCharacters(), password.hasEightCharacters()))
        }
        // Only the first input passes all five checks. The other four each miss exactly one check:
        // length, uppercase, lowercase and digit, in that order.
        assertEquals(listOf(true, false, false, false, false),
            listOf("Abcdef1!", "Abcde1!", "abcdef1!", "ABCDEF1!", "Abcdefg!!").map { it.fulfillsCriteria() })
    }

    @Test
    fun aSpaceIsNeitherAnUpperNorALowerCaseCharacter() {
        assertEquals(false, "abc def1".containUpperCaseCharacters())
        assertEquals(false, "ABC DEF1".containLowerCaseCharacters())
    }

    @Test
    fun onlyValidHttpsUrlsAreValid() {
        assertEquals(listOf(true, false, false), listOf("https://example.com/a?b=1", "http://example.com", "https").map { it.isValidUrl() })
    }

    @Test
    fun capitalizeFirstCharacterUppercasesTheFirstOnly() {
        assertEquals(listOf("North tower", "A", "NORTH"), listOf("north tower", "a", "NORTH").map { it.capitalizeFirstCharacter() })
    }

    @Test
    fun resizeByOneSideKeepsTheAspectRatio() {
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        // A 400 by 200 bitmap scaled to width 100 gets height 100 * 200 / 400 = 50. Scaled to
        // height 100, it gets width 200.
        assertEquals(100 to 50, bitmap.resizeByWidth(100).let { it.width to it.height })
        assertEquals(200 to 100, bitmap.resizeByHeight(100).let { it.width to it.height })
    }
}
