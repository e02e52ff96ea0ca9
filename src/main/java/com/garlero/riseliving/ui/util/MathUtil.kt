/*
 * Rounds and formats decimal numbers for display. Some helpers return strings through
 * DecimalFormat, while others return doubles by scaling to a whole number and back. All helpers
 * are stateless companion functions.
 */
package com.garlero.riseliving.ui.util

import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.pow

class MathUtil {
    companion object {
        const val LOG_TAG = "MathUtilTag"

        /**
         * Parses the float's shortest string form into a BigDecimal so that CEILING acts on the
         * printed digits. For example, 1.231f gives "1.24". The result has at most two decimals,
         * with trailing zeros dropped.
         */
        fun roundTo100(value: Float): String {
            val df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.CEILING
            return df.format(value.toString().toBigDecimal())
        }

        fun roundToDigit(value: Float): String {
            val df = DecimalFormat("#.##")
            // Uses DecimalFormat's default HALF_EVEN rounding, so 0.125f gives "0.12".
            return  df.format(value)
        }

        @Suppress("unused")
        fun roundTo100Float(value: Float): Float {
            // Rounds to one decimal place, so 2.46f becomes 2.5.
            return (Math.round(value * 10.0) / 10.0).toFloat()
        }

        @Suppress("unused")
        fun roundTo100Double(value: Double): Double {
            return (Math.round(value * 100) / 100.0)
        }

        /**
         * Scales by 10^places, rounds half up to a long and scales back. For example, 3.14159 with
         * 2 places gives 314.159, then 314, then 3.14.
         */
        fun round(value: Double, places: Int): Double {
            require(places >= 0)

            var valueTemp = value
            var factor = 10.0.pow(places.toDouble()).toLong().toDouble()
            valueTemp *= factor

            val tmp = Math.round(valueTemp)

            return tmp.toDouble() / factor
        }

        fun roundAndShowDouble(value: Double, places: Int): String {
            // The sign is dropped first, so -1.5 with 2 places yields "1.50". The built pattern
            // pads the result to exactly that many decimals.
            var valueTemp = abs(value)
            require(places >= 0)

            var factor = 10.0.pow(places.toDouble()).toLong().toDouble()
            valueTemp *= factor

            val tmp = Math.round(valueTemp)

            valueTemp = tmp.toDouble() / factor

            var stringFormat = "0."
            for (i in 0 until places) {
                stringFormat += "0"
            }

            val formatter = DecimalFormat(stringFormat)

            formatter.roundingMode = RoundingMode.CEILING

            var str = ""

            try {
                str = formatter.format(valueTemp)
                // Commas become dots, so locales that use a decimal comma still print a dot. If
                // formatting fails, an empty string is returned.
                str = str.replace(",", ".")
            } catch (e: Exception) {
            }

            return str
        }

    }
}
