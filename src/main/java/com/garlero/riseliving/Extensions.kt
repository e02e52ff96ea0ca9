package com.garlero.riseliving

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.OpenableColumns
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.net.toFile
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.regex.Pattern
import kotlin.math.ceil

/**
 * Change Font of the Toolbar
 *
 * @param font String that holds the path to the assets
 */
fun Toolbar.changeToolbarFont(font: String) {

    for (index in 0 until this.childCount) {
        if (this.getChildAt(index) is TextView) {

            val titleTextView = getChildAt(index) as TextView

            // The title view is found by matching its text with the toolbar title, so the toolbar
            // title must already be set before this is called.
            if (titleTextView.text == this.title) {
                titleTextView.typeface = Typeface.createFromAsset(titleTextView.context.assets, "fonts/$font")
                return
            }
        }
    }
}

/**
 * An extension function used to minimize repeated code i.e. inflating a Layout from a ViewGroup
 *
 * @param layoutRes Resource from R
 * @param attach Boolean to whether attach this view to the parent or not
 *
 * @return View
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attach: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attach)
}

/**
 * An extension function used to set margins from a view
 *
 * @param left Int?
 * @param top Int?
 * @param right Int?
 * @param bottom Int?
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
        lp.setMargins(
            left ?: lp.leftMargin,
            top ?: lp.topMargin,
            right ?: lp.rightMargin,
            bottom ?: lp.bottomMargin
        )
        // Start and end margins are set too, since in RTL-aware layouts relative margins override
        // left and right.
        lp.marginStart = left ?: lp.leftMargin
        lp.marginEnd = right ?: lp.rightMargin
        // Reassigning layoutParams triggers a relayout so the new margins take effect.
        layoutParams = lp
    }
}

fun View.setPaddings(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) = setPadding(
    left ?: paddingLeft,
    top ?: paddingTop,
    right ?: paddingRight,
    bottom ?: paddingBottom
)

/**
 * An extension function used to set weight from a View
 *
 * @param weight
 */
fun View.setWeight(weight: Float) {
    // Replaces any existing layout params, so earlier margins and sizes are lost and the view ends
    // up WRAP_CONTENT in both directions.
    layoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, weight
    )
}

/**
 * An extension function used to set visibility from a View
 *
 * @param visible Boolean Sets visibility to visible or not
 */
fun View.setVisibleOrInvisible(visible: Boolean) = if (visible) this.visible() else invisible()

/**
 * An extension function used to set visibility from a View
 *
 * @param isVisible Boolean Sets visibility to visible or not
 */
fun View.setVisible(isVisible: Boolean) = if (isVisible) visible() else gone()

/**
 * An extension function used to make the view visible
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * An extension function used to make the view gone
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * An extension function used to make the view invisible
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * An extension function used to check whether the view is visible
 */
fun View.isVisible() = visibility == View.VISIBLE

/**
 * An extension function used to check whether the view is gone
 */
fun View.isGone() = visibility == View.GONE

/**
 * An extension function used to set the text color of views
 */
fun TextView.textColor(@ColorRes layoutRes: Int) {
    setTextColor(ContextCompat.getColor(context, layoutRes))
}

/**
 * An extension function used to set the background and
 * click-ability of a button to true
 *
 * @param drawableBackground Drawable in which the button
 * should have from the resource folder
 */
fun Button.setActive(drawableBackground: Int) {
    setBackgroundResource(drawableBackground)
    isEnabled = true
}

/**
 * An extension function used to set the background and
 * click-ability of a button to false
 *
 * @param drawableBackground Int drawable in which the button
 * should have from the resource folder
 */
fun Button.setNonActive(drawableBackground: Int) {
    setBackgroundResource(drawableBackground)
    isEnabled = false
}

/**
 * An extension function used to set the background color of views
 */
fun View.backgroundColor(@ColorRes layoutRes: Int) {
    setBackgroundColor(ContextCompat.getColor(context, layoutRes))
}

/**
 * An extension function used to set image drawable of the ImageView
 */
fun ImageView.setImageDrawable(@DrawableRes resId: Int) =
    setImageDrawable(ContextCompat.getDrawable(context, resId))

/**
 * An extension function used to set the background drawable of any views
 *
 * @param resId Drawable resource
 */
fun View.setBackgroundDrawable(@DrawableRes resId: Int) {
    background = ContextCompat.getDrawable(context, resId)
}

/**
 * An extension function used to show the keyboard
 *
 * @param view from view property
 */
fun Context.showKeyboard(view: View?) {
    if (view != null) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * An extension function used to hide the keyboard
 *
 * @param view from view property
 */
fun Context.hideKeyboard(view: View?) {
    if (view != null) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * An extension function used to check if a list is empty or null
 *
 * @return Return value
 */
fun <T> Collection<T>?.isNullOrEmpty() = this == null || this.isEmpty()

/**
 * An extension function used to check if an array is empty or null
 *
 * @return Return value
 */
fun <T> Array<T>?.isNullOrEmpty() = this == null || this.isEmpty()

/**
 * An extension function used to check if a map is empty or null
 *
 * @return Return value
 */
fun <K, V> Map<K, V>?.isNullOrEmpty() = this == null || this.isEmpty()

/**
 * An extension function used to check whether the orientation is either on Landscape or Portrait mode
 *
 * @return Return value
 */
fun Context.isPortraitOrientation(): Boolean {
    return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

/**
 * An extension function used to resize bitmap by width
 *
 * @param width Value for the new width of an image
 *
 * @return Bitmap
 */
fun Bitmap.resizeByWidth(width: Int): Bitmap {
    // Aspect ratio width over height; a 400x200 bitmap resized to width 100 gets height round(100
    // / 2.0) = 50.
    val scaleRatio = this.width.toFloat() / this.height.toFloat()
    val newHeight = Math.round(width / scaleRatio)
    return Bitmap.createScaledBitmap(
        this,
        width, newHeight, false
    )
}

/**
 * An extension function used to resize bitmap by height
 *
 * @param height Value for the new height of an image
 *
 * @return Bitmap
 */
fun Bitmap.resizeByHeight(height: Int): Bitmap {
    // Aspect ratio height over width; a 400x200 bitmap resized to height 100 gets width round(100
    // / 0.5) = 200.
    val scaleRatio = this.height.toFloat() / this.width.toFloat()
    val newWidth = Math.round(height / scaleRatio)
    return Bitmap.createScaledBitmap(
        this,
        newWidth,
        height,
        false
    )
}

/**
 * An extension function used to rotate a bitmap
 *
 * @param degrees Value for the degrees of the image
 *
 * @return Bitmap
 */
fun Bitmap.rotate(degrees: Float): Bitmap? = try {
    val matrix = Matrix().apply { postRotate(degrees) }
    // filter is true so rotation by angles other than multiples of 90 is smoothed; any failure
    // yields null instead of throwing.
    Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * An extension function used to get the with of the screen
 *
 * @return Return value
 */
fun Context.getScreenWidth(): Int {
    val displayMetrics = this.resources.displayMetrics
    // Divides by density, so the result is in dp, not pixels; 1080 px at density 3.0 gives 360.
    val screenWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
    return screenWidth
}

/**
 * An extension function used to get the height of the screen
 *
 * @return Return value
 */
fun Context.getScreenHeight(): Int {
    val displayMetrics = this.resources.displayMetrics
    val screenHeight = (displayMetrics.heightPixels / displayMetrics.density).toInt()
    return screenHeight
}

/**
 * An extension function used to get the width pixel of the screen
 *
 * @return Return value
 */
fun Activity.getScreenWidthPixel(): Int {
    val metrics = DisplayMetrics()
    // Fills metrics in raw pixels; if the window manager is absent the metrics stay at their zero
    // defaults.
    windowManager?.defaultDisplay?.getMetrics(metrics)
    return metrics.widthPixels
}

/**
 * An extension function that convert a first character of a string to uppercase
 *
 * @return Return value
 */
fun String.capitalizeFirstCharacter() = StringBuilder()
    .append(this.substring(0, 1).uppercase(LocaleHelper.getAppLocale()))
    .append(this.substring(1))
    .toString()

/**
 * An extension function that parses urls in a string, makes the urls clickable, and opens them using a webview activity
 * or in-app browser
 */
fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {
    val spannableText = SpannableStringBuilder.valueOf(text)
    val urlSpans: Array<URLSpan> =
        spannableText.getSpans(0, spannableText.length, URLSpan::class.java)

    urlSpans.forEach { span ->
        spannableText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Strings that are not web URLs (mailto, tel and so on) and anything mentioning
                // .pdf go to an external app through ACTION_VIEW; only plain web links open in the
                // in-app web view and reach the callback.
                if (!Patterns.WEB_URL.matcher(span.url).matches() || span.url.contains(".pdf", true)) {
                    Intent(Intent.ACTION_VIEW).also {
                        it.data = Uri.parse(span.url)
                        // NEW_TASK lets the intent start from a view context that may not be an
                        // Activity.
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context?.startActivity(it)
                    }
                } else {
                    val context = context
                    val webUrl = span.url
                    WebViewHelper.openWebUrl(context, webUrl)
                    onClicked?.invoke(webUrl)
                }
            }
        }, spannableText.getSpanStart(span), spannableText.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The original URLSpan is removed after the clickable span is placed over the same range,
        // so each link has one click handler.
        spannableText.removeSpan(span)
    }

    text = spannableText
    // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * An extension function used to fetch the drawable resources
 *
 * @return Drawable
 */
fun Context?.fetchDrawable(targetDrawable: Int) = this?.let { ContextCompat.getDrawable(it, targetDrawable) }

/**
 * An extension function used to fetch the color resources
 *
 * @return Color
 */
fun Context?.fetchColor(targetColor: Int) = this?.let { ContextCompat.getColor(it, targetColor) }

/**
 * An extension function used to update the color of the drawable
 */
fun Drawable?.updateColor(context: Context?, targetColor: Int) {
    this?.let { drawable ->
        drawable.mutate()
        context?.let {
            DrawableCompat.setTint(
                DrawableCompat.wrap(drawable), ContextCompat.getColor(it, targetColor)
            )
        }
    }
}

/**
 * An extension function used to add a set of elements to a specific an Array
 */
fun <E> ArrayList<E>.addAllListItem(elements: ArrayList<E>?) {
    elements?.let { this.addAll(it) }
}

/**
 * An extension function used to handle exceptions when dismissing a dialog
 */
fun AlertDialog.dismissDialog() {
    try {
        dismiss()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

val AppCompatActivity.app: App
    get() = this.application as App

/**
 * An extension function used to get name of the pdf
 *
 * @param context of the file
 */
fun Uri.getFileName(context: Context?): String {
    var result: String? = null
    context?.contentResolver?.query(this, null, null, null, null)?.use { cursor ->
        val name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        // The result of moveToFirst is not checked, so an empty cursor makes getString fail rather
        // than fall back.
        cursor.moveToFirst()
        result = cursor.getString(name)
        // The use block closes the cursor too; closing twice is harmless for a cursor.
        cursor.close()
    }
    // Falls back to the Uri's own path name when no provider row is found; toFile only accepts
    // file-scheme Uris, so a content Uri without a row throws here.
    return result ?: this.toFile().name
}

/**
 * An extension function used to parse object to String
 */
fun <T> T.getString(): String = Gson().toJson(this)

/**
 * An extension function used to pretty print the object
 */
fun <T> T.getPrettyString(): String = GsonBuilder().setPrettyPrinting().create().toJson(this)

/**
 * An extension function that creates a file in the pdfs folder from a Uri
 */
fun Uri.createPdfFile(context: Context?): File {
    // Only the last path segment of the reported name is kept, so a name containing separators
    // cannot pick a subdirectory by itself.
    val fileName = File(getFileName(context)).name
    // If the context is null or external storage is unavailable, the string template yields the
    // text "null" and the path is built from that.
    val pdfDir = File("${context?.getExternalFilesDir("pdfs")}")
    val file = File(pdfDir, fileName)
    // The canonical-path prefix check keeps the copy inside the pdfs directory; a display name
    // that resolves elsewhere is rejected before any bytes are written.
    if (!file.canonicalPath.startsWith(pdfDir.canonicalPath + File.separator)) {
        throw FileNotFoundException("Invalid file name: $fileName")
    }
    // With no context or an unreadable stream nothing is copied, yet the returned File still
    // points at the target path, which may not exist.
    val inputStream: InputStream? = context?.contentResolver?.openInputStream(this)
    inputStream?.let {
        copyStreamToFile(it, file)
    }
    return file
}

/**
 * A function that copies a stream to a new file
 */
@Throws(FileNotFoundException::class)
private fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
    // Both streams are closed by use even when read or write throws, and the input is closed after
    // the output.
    inputStream.use { input ->
        val outputStream = FileOutputStream(outputFile)
        outputStream.use { output ->
            val buffer = ByteArray(4 * 1024) // buffer size
            while (true) {
                val byteCount = input.read(buffer)
                // read returns -1 at end of stream; a count of 0 just loops again.
                if (byteCount < 0) break
                output.write(buffer, 0, byteCount)
            }
            output.flush()
        }
    }
}

fun String.isValidUrl(): Boolean {
    // Requires "https" somewhere in the string on top of URLUtil's check, so plain http URLs are
    // rejected.
    return this.contains("https") && URLUtil.isValidUrl(this)
}

fun Context.isValidUri(uriString: String): Boolean {
    var isValid = false

    try {
        // Any parse or provider failure is swallowed and reported as an invalid Uri.
        val documentFile = DocumentFile.fromSingleUri(this, Uri.parse(uriString))
        if (documentFile != null) {
            // Check if the document file exists.
            isValid = documentFile.exists()
        }
    } catch (ex: Exception) {
    }

    return isValid
}

/**
 * An extension function that converts a dp value to pixels.
 */
fun Float.dp2px(view: View): Float = this * view.resources.displayMetrics.density

/**
 * An extension function that changes the text color and background of a TextView based on a boolean condition.
 */
fun <T : TextView> T.setBackgroundResourceForPasswordCriteria(condition: Boolean) {
    if (condition) {
        // Clears the drawable first so the plain green color replaces the red rounded background.
        background = null
        backgroundColor(R.color.light_green)
        textColor(R.color.dark_green)
    } else {
        textColor(R.color.red)
        backgroundColor(R.color.lightBackground)
        // Setting the drawable after the color means the red rounded rectangle is the background
        // that stays.
        setBackgroundDrawable(R.drawable.background_cornered_red_rectangle)
    }
}

/**
 * An extension function that splits a string into substrings with a specified interval.
 */
fun String.splitPincode(interval: Int): Array<String> {
    // Number of chunks, rounding up; for "123456789" with interval 4 that is ceil(9 / 4) = 3,
    // giving "1234", "5678", "9".
    val sizeOfArray = ceil(this.length.div(interval.toDouble())).toInt()
    val arr = Array(sizeOfArray) { "" }

    var currentPos = 0
    // Every chunk but the last has exactly interval characters; the last takes whatever remains.
    for (i in 0 until sizeOfArray.minus(1)) {
        val oldPos = currentPos
        currentPos += interval
        arr[i] = substring(oldPos, currentPos)
    }
    // An empty string gives a size of 0, so this index is -1 and throws; an interval of 0 also
    // fails since the division yields infinity or NaN.
    arr[sizeOfArray.minus(1)] = substring(currentPos)

    return arr
}

/**
 * A function that returns a Pattern object for checking if a string contains digits.
 */
fun getDigits(): Pattern = Pattern.compile("[0-9]")

/**
 * A function that returns a Pattern object for checking if a string contains special characters.
 */
fun getSpecialCharacters(): Pattern = Pattern.compile("[!@#\$%?&*_^.;:,~`\\[\\]{}+=<>'()\"\\\\/-]")

/**
 * A function that returns a Pattern object for checking if a string contains uppercase characters.
 */
fun getUpperCase(): Pattern = Pattern.compile("[A-Z]")

/**
 * A function that returns a Pattern object for checking if a string contains lowercase characters.
 */
fun getLowerCase(): Pattern = Pattern.compile("[a-z]")

/**
 * Checks if the string contains at least one digit.
 */
fun String.containNumbers() = getDigits().matcher(this).find()

/**
 * Checks if the string contains at least one special character.
 */
fun String.containSpecialCharacters() = getSpecialCharacters().matcher(this).find()

/**
 * Checks if the string contains at least one uppercase character.
 */
fun String.containUpperCaseCharacters() = getUpperCase().matcher(this).find()

/**
 * Checks if the string contains at least one lowercase character.
 */
fun String.containLowerCaseCharacters() = getLowerCase().matcher(this).find()

/**
 * Checks if the string has a length of at least 8 characters.
 */
fun String.hasEightCharacters() = this.length >= 8

/**
 * Checks if a password fulfills all criteria.
 */
fun String.fulfillsCriteria() =
    this.containNumbers() && this.containSpecialCharacters() && this.containUpperCaseCharacters() &&
            this.containLowerCaseCharacters() && this.hasEightCharacters() && BaseUtil.isValidPasswordPattern(this)
