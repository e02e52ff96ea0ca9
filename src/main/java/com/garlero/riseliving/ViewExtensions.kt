/*
 * Wraps receiver-style extension functions as plain functions that take the receiver as an
 * argument. The wrappers for views, contexts and dialogs accept null and then do nothing. It also
 * holds a list-filtering helper and a parser for amounts typed as currency.
 */
package com.garlero.riseliving

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View

/*
 * Companions of the extension functions in Extensions.kt for callers that pass the receiver as
 * an argument, such as gone(view) or rotate(bitmap, 90f).
 */

fun gone(view: View?) {
    view?.gone()
}

fun visible(view: View?) {
    view?.visible()
}

/**
 * A null view counts as not visible.
 */
fun isVisible(view: View?): Boolean = view?.isVisible() == true

fun hideKeyboard(context: Context?, view: View?) {
    context?.hideKeyboard(view)
}

fun dismissDialog(dialog: AlertDialog?) {
    dialog?.dismissDialog()
}

fun rotate(bitmap: Bitmap, degrees: Float): Bitmap? = bitmap.rotate(degrees)

fun getScreenWidthPixel(activity: Activity): Int = activity.getScreenWidthPixel()

fun getFileName(uri: Uri, context: Context?): String = uri.getFileName(context)

fun capitalizeFirstCharacter(text: String): String = text.capitalizeFirstCharacter()

/**
 * The elements of this collection that are of type [T], as a list of [T].
 */
inline fun <reified T> Iterable<*>.castList(): List<T> = filterIsInstance<T>()

/**
 * Reads an amount typed as currency ("$1,234.50", "1234,5"); 0.0 when there is no number in it.
 */
fun String.toValidCurrencyDouble(): Double {
    // Letters, spaces and currency signs are dropped, so "$1,234.50" becomes "1,234.50" and "USD"
    // becomes empty.
    val cleaned = filter { it.isDigit() || it == '.' || it == ',' || it == '-' }
    if (cleaned.isEmpty()) return 0.0
    // With both separators the last one is the decimal point; a lone comma followed by one or two
    // digits is a decimal comma, otherwise commas group thousands.
    val lastDot = cleaned.lastIndexOf('.')
    val lastComma = cleaned.lastIndexOf(',')
    val normalized = when {
        // "1.234,50": the last comma comes after the last dot, so dots are removed and the comma
        // becomes the point, giving 1234.50. "1,234.50" has its commas removed, giving 1234.50.
        lastDot >= 0 && lastComma >= 0 ->
            if (lastComma > lastDot) cleaned.replace(".", "").replace(',', '.') else cleaned.replace(",", "")
        // "1234,5" has a single comma with one digit after it, giving 1234.5. "1,234" has three
        // digits after the comma, so the comma groups thousands, giving 1234.
        lastComma >= 0 && cleaned.length - lastComma - 1 in 1..2 && cleaned.count { it == ',' } == 1 ->
            cleaned.replace(',', '.')
        else -> cleaned.replace(",", "")
    }
    // Anything still unparseable, such as "-" or "1.2.3", gives 0.0.
    return normalized.toDoubleOrNull() ?: 0.0
}
