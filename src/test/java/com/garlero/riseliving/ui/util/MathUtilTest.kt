/*
 * Checks how MathUtil rounds and formats numbers. Tests that compare text fix the default locale
 * first, and restoreLocale puts back the one saved when the class was built, so no locale leaks
 * into later tests.
 */
package com.garlero.riseliving.ui.util

import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MathUtilTest {

    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    @Test
    fun floatFormattersKeepTwoDecimalsAtMost() {
        Locale.setDefault(Locale.US)
        // roundTo100 rounds up, not to nearest: 1.231 and 1.239 both give "1.24". Trailing zeros
        // are dropped, so 2f gives "2".
        assertEquals(listOf("1.24", "1.24", "2", "1.5"), listOf(1.231f, 1.239f, 2f, 1.5f).map { MathUtil.roundTo100(it) })
        assertEquals(listOf("1.23", "3", "2.5"), listOf(1.234f, 3f, 2.5f).map { MathUtil.roundToDigit(it) })
        // roundTo100Float keeps one decimal here (2.46f gives 2.5f), while roundTo100Double keeps
        // two (2.466 gives 2.47).
        assertEquals(2.5f, MathUtil.roundTo100Float(2.46f))
        assertEquals(2.47, MathUtil.roundTo100Double(2.466), 0.0)
    }

    @Test
    fun roundTo100LeavesATwoDecimalValueAsItIs() {
        Locale.setDefault(Locale.US)
        // The float 0.1f lies slightly above 0.1, so rounding its raw value up would give "0.11".
        // These cases hold roundTo100 to the decimals as written.
        assertEquals(listOf("0.1", "12.3", "1.23"), listOf(0.1f, 12.3f, 1.23f).map { MathUtil.roundTo100(it) })
    }

    @Test
    fun roundGoesHalfUpToThePlacesAsked() {
        assertEquals(listOf(1.24, 0.13, 3.0, 1.0), listOf(MathUtil.round(1.235, 2), MathUtil.round(0.125, 2),
            MathUtil.round(2.5, 0), MathUtil.round(0.999, 2)))
        // If nothing is thrown, the !! fails the test instead.
        assertEquals(IllegalArgumentException::class, runCatching { MathUtil.round(1.0, -1) }.exceptionOrNull()!!::class)
    }

    @Test
    fun roundAndShowDoublePadsToThePlacesWithADotAndNoSign() {
        // German formats use a decimal comma, so the expected dots show the default locale is not
        // used. -1.5 gives "1.50" with no sign, and zero places keeps a trailing dot ("2.").
        Locale.setDefault(Locale.GERMANY)
        assertEquals(listOf("12.50", "0.13", "12.30", "1.50", "2.", "3."),
            listOf(12.5 to 2, 0.125 to 2, 12.3f.toDouble() to 2, -1.5 to 2, 2.0 to 0, 2.5 to 0)
                .map { (value, places) -> MathUtil.roundAndShowDouble(value, places) })
    }
}
