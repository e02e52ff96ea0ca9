/*
 * Gathers Android view and image helpers in one object that keeps no data of its own between
 * calls. Pictures from a Uri go through getBitmapFromReturnedImage, which decodes them with a
 * power-of-two sample and turns them upright from EXIF. fitInto then caps their size and encode
 * turns them into Base64 JPEG text. Bitmaps that must be shared or shown full screen are instead
 * written by writeBitmap into the cache images folder. Image loading passes each address through
 * fullImageUrl before handing it to ImageLoader, and the pager and gallery helpers all end in
 * showUrlsInViewPager or showBigPhotoListFragment.
 */
package com.garlero.riseliving.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.resident.concierge.Media
import com.garlero.riseliving.ui.common.carousel.view.indicator.ViewPageIndicator
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.LayoutImage
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.visible
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * View helpers: loading images (server paths are put after the base URL, full URLs and local
 * files are loaded as they are), bitmaps and their serialisation for upload, full-screen photo
 * viewers and small styling helpers.
 */
object ViewUtil {

    /**
     * JPEG quality encode uses for every upload string; the file writers use their own 90 and 100.
     */
    private const val UPLOAD_JPEG_QUALITY = 80
    /**
     * Long-side cap in pixels for uploads, and also the decode request for pictures opened from a
     * Uri, so a 4000x3000 photo is decoded at 2000x1500 and then fitted to 1280x960.
     */
    private const val UPLOAD_MAX_SIZE = 1280
    private const val BLUR_RADIUS = 25f
    /**
     * Alpha given to a view that setClickableButton turns off.
     */
    private const val DISABLED_ALPHA = 0.5f
    /**
     * Appended to the package name to form the FileProvider authority in getImageUri; it has to
     * match the provider declared for the app, or getUriForFile throws and a plain file Uri is
     * returned instead.
     */
    private const val FILE_PROVIDER_SUFFIX = ".com.garlero.riseliving.provider"

    /**
     * Shows [text] followed by a red asterisk, marking a required field.
     */
    fun addRedStar(textView: TextView?, text: String?) {
        // A null view makes the call do nothing rather than fail.
        textView ?: return
        val builder = SpannableStringBuilder(text ?: "")
        // The span starts at the old end, so only the appended space and star are coloured: "Name"
        // becomes "Name *" with the colour on characters 4 to 6.
        val start = builder.length
        builder.append(" *")
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.required_star)),
            start,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = builder
    }

    /**
     * Anything but true, null included, gives the no string; the app context is used so callers
     * need no context of their own.
     */
    fun booleanToStringYesNo(value: Boolean?): String =
        App.context.getString(if (value == true) R.string.common_yes else R.string.common_no)

    /**
     * Tints the view's background with [colorRes], keeping its shape.
     */
    fun changeBackground(context: Context?, view: View?, colorRes: Int) {
        if (context == null || view == null) return
        // A tint leaves the existing background drawable in place, so its shape and corners
        // survive the colour change.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
    }

    /**
     * A checkbox for a form option; [isDifferentLayout] gives the light text used on dark
     * screens.
     */
    fun createCheckBox(text: String?, isChecked: Boolean?, context: Context, isDifferentLayout: Boolean = false): CheckBox {
        val checkBox = CheckBox(context)
        // A fresh id per box keeps several options created in one form from sharing an id.
        checkBox.id = View.generateViewId()
        checkBox.text = text
        // A null isChecked is treated as unchecked.
        checkBox.isChecked = isChecked == true
        styleOption(checkBox, context, isDifferentLayout)
        return checkBox
    }

    fun createRadioButton(text: String?, context: Context, isDifferentLayout: Boolean = false): RadioButton {
        val radioButton = RadioButton(context)
        // A RadioGroup needs distinct ids to keep a single button checked.
        radioButton.id = View.generateViewId()
        radioButton.text = text
        styleOption(radioButton, context, isDifferentLayout)
        return radioButton
    }

    /**
     * Used by both option factories: the same padding on all four sides, a text colour chosen by
     * isDifferentLayout, and one fixed tint on the box or circle graphic.
     */
    private fun styleOption(view: TextView, context: Context, isDifferentLayout: Boolean) {
        val padding = context.resources.getDimensionPixelSize(R.dimen.form_option_padding)
        view.setPadding(padding, padding, padding, padding)
        val color = ContextCompat.getColor(
            context,
            if (isDifferentLayout) R.color.form_option_text_light else R.color.form_option_text
        )
        view.setTextColor(color)
        if (view is CheckBox || view is RadioButton) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(
                view as android.widget.CompoundButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.form_option_button))
            )
        }
    }

    fun dpToPx(dp: Int, context: Context?): Int {
        val density = (context ?: App.context).resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 16 dp at density 2.625 is 42.0
        // + 0.5, giving 42, and 3 dp at density 1.5 is 4.5 + 0.5, giving 5. A null context falls
        // back to the app context.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Draws [drawable] into a bitmap of its own size (a small square when it has none).
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable hands back the bitmap it already holds, with nothing new drawn.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Drawables that report no size, zero or less, get a square of 100 dp converted through
        // dpToPx.
        val fallback = dpToPx(DEFAULT_DRAWABLE_SIZE_DP, App.context)
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else fallback
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else fallback
        return drawableToBitmap(width, height, drawable)
    }

    fun drawableToBitmap(width: Int, height: Int, drawable: Drawable): Bitmap {
        // Sizes are kept at least 1 because createBitmap rejects zero or negative sizes; the
        // drawable is stretched to fill the whole bitmap.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Fallback edge for drawableToBitmap, in dp.
     */
    private const val DEFAULT_DRAWABLE_SIZE_DP = 100

    /**
     * The cached initials picture for [name], if one was drawn before.
     */
    fun getUserNameBitmap(context: Context, name: String?): Bitmap? {
        name ?: return null
        // Looked up by the name itself; a name never drawn before gives null, and nothing is drawn
        // here.
        return CacheUtils.getInstance(context).lru[name]
    }

    @Throws(IOException::class)
    fun getBitmap(contentResolver: ContentResolver, uri: Uri): Bitmap {
        // use closes the stream even when decoding fails. A resolver that gives no stream and data
        // BitmapFactory cannot decode both become IOException, so callers handle one failure type.
        contentResolver.openInputStream(uri).use { stream ->
            stream ?: throw IOException("Cannot open $uri")
            return BitmapFactory.decodeStream(stream) ?: throw IOException("Not an image: $uri")
        }
    }

    /**
     * Decodes a picked or captured image at about [width] x [height] (never smaller), turned
     * upright; null when it cannot be read.
     */
    fun getBitmapFromReturnedImage(uri: Uri?, width: Int, height: Int, context: Context?): Bitmap? {
        if (uri == null || context == null) return null
        val resolver = context.contentResolver
        return try {
            // The first pass reads only the header. With inJustDecodeBounds no pixels are
            // allocated and the size lands in outWidth and outHeight; these stay non-positive for
            // data that is not an image, and sampleSize then returns 1.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            val options = BitmapFactory.Options().apply {
                inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height)
            }
            // Each pass opens a new stream because the earlier one was read to its end; a null
            // stream or a failed decode returns null.
            val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                ?: return null
            // EXIF orientation is read from a third stream; without orientation data the bitmap is
            // returned as decoded.
            val degrees = resolver.openInputStream(uri)?.use { rotationOf(ExifInterface(it)) } ?: 0f
            rotate(bitmap, degrees)
        } catch (e: IOException) {
            Timber.d(e, "getBitmapFromReturnedImage")
            null
        } catch (e: SecurityException) {
            Timber.d(e, "getBitmapFromReturnedImage")
            null
        }
    }

    /**
     * Decodes an image file, turned upright when [fixOrientation] is set; null when it cannot be
     * read.
     */
    fun getFileBitmap(file: File?, fixOrientation: Boolean): Bitmap? {
        if (file == null || !file.exists()) return null
        // decodeFile gives null for a file that is not an image, and that null is passed on.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        return if (fixOrientation) rotate(bitmap, getImageOrientation(file)) else bitmap
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) the file's EXIF data asks for.
     */
    fun getImageOrientation(file: File?): Float {
        file ?: return 0f
        return try {
            // A file without orientation data counts as normal, 0 degrees.
            rotationOf(ExifInterface(file.absolutePath))
        } catch (e: IOException) {
            0f
        }
    }

    private fun rotationOf(exif: ExifInterface): Float =
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }

    private fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        // With no rotation the same bitmap instance comes back, so callers may get their input
        // object.
        if (degrees == 0f) return bitmap
        val matrix = Matrix().apply { postRotate(degrees) }
        // For 90 and 270 the copy has width and height swapped; filtering smooths the resampled
        // pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Returns the largest power of two that keeps both decoded sides at or above the request. For
     * 4000x3000 with a 1280x1280 request this gives 2, because halving again to 1000x750 would
     * fall below 1280. Unknown sizes give 1.
     */
    private fun sampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var sample = 1
        if (width <= 0 || height <= 0) return sample
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2
        }
        return sample
    }

    fun getResizedBitmap(bitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, newWidth.coerceAtLeast(1), newHeight.coerceAtLeast(1), true)

    /**
     * Saves the bitmap as a JPEG in the app's cache and returns a content Uri other apps can be
     * given (a file Uri if the app's file provider is not set up).
     */
    fun getImageUri(context: Context, bitmap: Bitmap): Uri {
        // A random UUID name gives every call its own file, so Uris handed out earlier still point
        // at their pictures.
        val file = writeBitmap(File(context.cacheDir, "images"), "${UUID.randomUUID()}.jpg", bitmap, Bitmap.CompressFormat.JPEG)
        return try {
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the cache folder, and then the plain file Uri is the fallback.
            FileProvider.getUriForFile(context, context.applicationContext.packageName + FILE_PROVIDER_SUFFIX, file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
    }

    /**
     * Saves the bitmap in the app's cache under [fileName] (PNG when the name ends in .png).
     */
    fun bitmapToFile(bitmap: Bitmap, context: Context, fileName: String): File {
        // The extension check ignores case, so "scan.PNG" is saved as PNG too; any other name is
        // written as JPEG without being renamed.
        val format = if (fileName.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return writeBitmap(File(context.cacheDir, "images"), fileName, bitmap, format)
    }

    private fun writeBitmap(dir: File, fileName: String, bitmap: Bitmap, format: Bitmap.CompressFormat): File {
        // Creates the images folder on first use; getImageUri and bitmapToFile both write into it.
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, fileName)
        try {
            // PNG is written at 100, a value PNG ignores because it is lossless, and JPEG at 90,
            // above the upload quality.
            FileOutputStream(file).use { out ->
                bitmap.compress(format, if (format == Bitmap.CompressFormat.PNG) 100 else 90, out)
                out.flush()
            }
        } catch (e: IOException) {
            Timber.d(e, "writeBitmap")
        }
        return file
    }

    /**
     * The bitmap as Base64 JPEG text, as the server takes uploaded pictures; null without one.
     */
    @Suppress("UNUSED_PARAMETER")
    fun bitmapToBase64(bitmap: Bitmap?, activity: Activity?): String? {
        // A null bitmap gives null rather than an empty string.
        bitmap ?: return null
        return encode(bitmap)
    }

    private fun encode(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_JPEG_QUALITY, stream)
        // NO_WRAP keeps the text on one line; Base64's default flags would insert line breaks
        // every 76 characters.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Each picture, upright and at most [UPLOAD_MAX_SIZE] pixels on its long side, as Base64 JPEG
     * text; pictures that cannot be read are left out.
     */
    fun prepareSerializedBitmaps(uris: List<Uri>?, context: Context?, activity: Activity?): ArrayList<String> {
        val result = ArrayList<String>()
        // The context wins over the activity; with neither, the list comes back empty.
        val ctx = context ?: activity ?: return result
        uris?.forEach { uri ->
            getBitmapFromReturnedImage(uri, UPLOAD_MAX_SIZE, UPLOAD_MAX_SIZE, ctx)?.let {
                // Decoding at no less than 1280 and then fitInto gives a long side of at most
                // 1280: a 4000x3000 photo is decoded at 2000x1500 and sent as 1280x960.
                result.add(encode(fitInto(it, UPLOAD_MAX_SIZE)))
            }
        }
        return result
    }

    /**
     * Like [prepareSerializedBitmaps], with each picture scaled to [height] pixels high.
     */
    fun prepareSerializedBitmapsWithResizeByHeight(
        uris: List<Uri>?,
        context: Context?,
        activity: Activity?,
        height: Int
    ): ArrayList<String> {
        val result = ArrayList<String>()
        val ctx = context ?: activity ?: return result
        uris?.forEach { uri ->
            getBitmapFromReturnedImage(uri, height, height, ctx)?.let { bitmap ->
                val width = (bitmap.width.toFloat() * height / bitmap.height).toInt()
                result.add(encode(getResizedBitmap(bitmap, width, height)))
            }
        }
        return result
    }

    @Suppress("UNUSED_PARAMETER")
    fun prepareSerializedBitmapsFromPaths(context: Context?, paths: List<String>?, activity: Activity?): ArrayList<String> {
        val result = ArrayList<String>()
        paths?.forEach { path ->
            getFileBitmap(File(path), true)?.let { result.add(encode(fitInto(it, UPLOAD_MAX_SIZE))) }
        }
        return result
    }

    /**
     * Each file's bytes as Base64 text; unreadable files are left out.
     */
    fun fileListToBase64(files: List<File>?): ArrayList<String> {
        val result = ArrayList<String>()
        files?.forEach { file ->
            try {
                // readBytes loads the whole file into memory and sends it as stored, with no
                // re-encoding or size cap.
                result.add(Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
            } catch (e: IOException) {
                Timber.d(e, "fileListToBase64")
            }
        }
        return result
    }

    private fun fitInto(bitmap: Bitmap, maxSize: Int): Bitmap {
        // Scales by the long side so the aspect ratio is kept: 2000x1500 with a maximum of 1280
        // gives a scale of 0.64 and a size of 1280x960. Pictures already within the cap are
        // returned untouched.
        val longSide = maxOf(bitmap.width, bitmap.height)
        if (longSide <= maxSize) return bitmap
        val scale = maxSize.toFloat() / longSide
        return getResizedBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
    }

    /**
     * Typeface from the app's assets/fonts folder; the default typeface when it is missing.
     */
    fun getFontTypeFace(context: Context?, fontName: String): Typeface {
        context ?: return Typeface.DEFAULT
        return try {
            // createFromAsset throws a RuntimeException for a missing or unreadable font file, so
            // one catch covers both cases.
            Typeface.createFromAsset(context.assets, "fonts/$fontName")
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }
    }

    /**
     * Loads a picture: server paths are put after the base URL. [isResize] loads it at the
     * view's size rather than the original size.
     */
    fun loadImage(
        url: String?,
        imageView: ImageView?,
        context: Context?,
        isResize: Boolean,
        progressBar: ProgressBar?,
        isLuxerTypeImage: Boolean = false
    ) {
        imageView ?: return
        // With isLuxerTypeImage set, the url is used exactly as given and skips fullImageUrl.
        val fullUrl = if (isLuxerTypeImage) url else fullImageUrl(url, context)
        // A view's width and height are 0 until it has been laid out, so early calls fall back to
        // the unresized load even with isResize set.
        if (isResize && imageView.width > 0 && imageView.height > 0) {
            ImageLoader.loadResizedImage(imageView, fullUrl, imageView.width, imageView.height, progressBar)
        } else {
            ImageLoader.loadImage(imageView, fullUrl, progressBar)
        }
    }

    fun loadAndResizeImage(
        url: String?,
        imageView: ImageView?,
        context: Context?,
        width: Int,
        height: Int,
        progressBar: ProgressBar?
    ) {
        // Unlike loadImage, this uses the caller's size and does not wait for the view to be
        // measured.
        ImageLoader.loadResizedImage(imageView, fullImageUrl(url, context), width, height, progressBar)
    }

    /**
     * Loads a picture, blurred when [isBlur] is set.
     */
    fun loadImageWithBlur(url: String?, imageView: ImageView?, context: Context?, progressBar: ProgressBar?, isBlur: Boolean) {
        // Both the view and the context are required, since the blur call needs the context.
        if (imageView == null || context == null) return
        val fullUrl = fullImageUrl(url, context)
        // A null address always takes the plain load, even with isBlur set.
        if (isBlur && fullUrl != null) {
            ImageLoader.loadBlurImage(context, fullUrl, 0, 0, false, imageView, progressBar, BLUR_RADIUS)
        } else {
            ImageLoader.loadImage(imageView, fullUrl, progressBar)
        }
    }

    /**
     * The user's picture, or their initials on a coloured square when there is none.
     */
    fun loadAvatarImage(
        imageUrl: String?,
        symbolName: String?,
        imageView: ImageView?,
        context: Context?,
        pbLoader: ProgressBar? = null,
        colour: String? = null,
        isResize: Boolean = true
    ) {
        // Only the context is checked; imageUrl is passed on without going through fullImageUrl.
        context ?: return
        ImageLoader.loadAvatarImage(imageUrl, symbolName, imageView, context, pbLoader, isResize, colour)
    }

    /**
     * Puts the logo of a known package carrier before the carrier's name.
     */
    fun loadCarrierLogo(context: Context?, carrier: String?, textView: TextView?) {
        if (context == null || textView == null) return
        // The name is trimmed and lowercased before matching, so surrounding spaces and letter
        // case do not matter; an unknown or null carrier gives no logo.
        val logo = when (carrier?.trim()?.lowercase(LocaleHelper.getAppLocale())) {
            "ups" -> R.drawable.carrier_logo_ups
            "fedex" -> R.drawable.carrier_logo_fedex
            "usps" -> R.drawable.carrier_logo_usps
            "dhl" -> R.drawable.carrier_logo_dhl
            "amazon" -> R.drawable.carrier_logo_amazon
            else -> null
        }
        val drawable = logo?.let { ContextCompat.getDrawable(context, it) }?.mutate()
        drawable?.let {
            val size = context.resources.getDimensionPixelSize(R.dimen.carrier_logo_size)
            // setCompoundDrawablesRelative draws at the drawable's current bounds, so they have to
            // be set here for the logo to show at the dimension's size.
            it.setBounds(0, 0, size, size)
        }
        textView.compoundDrawablePadding = context.resources.getDimensionPixelSize(R.dimen.carrier_logo_padding)
        // The logo goes on the start side, which is the left in left-to-right layouts; a null
        // drawable clears any logo set by an earlier call on this view.
        TextViewCompat.setCompoundDrawablesRelative(textView, drawable, null, null, null)
    }

    /**
     * Shows HTML text with working links.
     */
    fun loadHtmlData(textView: TextView?, html: String?) {
        textView ?: return
        // Null HTML shows as empty text; compact mode separates block elements with single line
        // breaks.
        textView.text = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Without LinkMovementMethod the link spans are drawn but do not react to taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Enables or disables a button; a disabled one is shown faded.
     */
    fun setClickableButton(view: View?, isClickable: Boolean) {
        view ?: return
        view.isEnabled = isClickable
        view.isClickable = isClickable
        // Full opacity when enabled, half when disabled.
        view.alpha = if (isClickable) 1f else DISABLED_ALPHA
    }

    /**
     * Enables or disables a text button, switching its text colour.
     */
    fun setClickableTextView(textView: TextView?, context: Context?, isClickable: Boolean) {
        textView ?: return
        textView.isEnabled = isClickable
        textView.isClickable = isClickable
        // A null context falls back to the view's own.
        val ctx = context ?: textView.context
        textView.setTextColor(
            ContextCompat.getColor(ctx, if (isClickable) R.color.clickable_text else R.color.disabled_text)
        )
    }

    fun setColorIconMenuItem(colorRes: Int, menuItem: MenuItem?, context: Context?) {
        val icon = menuItem?.icon ?: return
        context ?: return
        // wrap lets the tint apply on older platforms and mutate keeps it from reaching other
        // users of the same icon resource; the wrapped drawable has to be set back on the item to
        // show.
        val wrapped = DrawableCompat.wrap(icon).mutate()
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes))
        menuItem.icon = wrapped
    }

    /**
     * Keeps [prefix] at the start of the field: an edit that breaks it puts it back, keeping what
     * the user typed after it.
     */
    fun setPrefixToEditText(editText: EditText?, prefix: String) {
        editText ?: return
        // The prefix is added once if it is missing and the cursor moved to the end, before the
        // watcher starts guarding the text.
        if (editText.text?.startsWith(prefix) != true) {
            editText.setText(prefix + (editText.text ?: ""))
        }
        editText.setSelection(editText.text?.length ?: 0)
        editText.addTextChangedListener(object : TextWatcher {
            private var editStart = 0
            private var removed = 0
            private var added = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Records where the last edit started and how many characters it removed and added, so
            // afterTextChanged can work out what the user typed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                editStart = start
                removed = before
                added = count
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && !s.startsWith(prefix)) {
                    // The watcher detaches itself while it rewrites the text, since setText would
                    // call it again and recurse.
                    editText.removeTextChangedListener(this)
                    // If the edit reached at least to the end of the prefix, everything from the
                    // edit start on is kept; otherwise the damaged part of the prefix is skipped.
                    // With prefix "+1 " and text "+1 555", deleting the first character gives
                    // start 0, removed 1 and added 0. restStart is then 3 + 0 - 1 = 2, so "1 555"
                    // keeps "555" and the text becomes "+1 555" again.
                    val restStart = if (editStart + removed >= prefix.length) editStart else prefix.length + added - removed
                    // coerceIn keeps the cut inside the text, whatever the counts were.
                    val rest = s.toString().substring(restStart.coerceIn(0, s.length))
                    editText.setText(prefix + rest)
                    // After a repair the cursor always ends at the end of the text.
                    editText.setSelection(editText.text?.length ?: prefix.length)
                    editText.addTextChangedListener(this)
                }
            }
        })
    }

    fun vibrate(context: Context?, durationMs: Long) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // VibrationEffect exists from API 26; earlier versions use the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(durationMs)
        }
    }

    /**
     * Full-screen, swipe-to-close view of one picture: [pdfBitmap] when given (such as a rendered
     * PDF page), otherwise [url].
     */
    fun showBigPhotoFragment(pdfBitmap: Bitmap?, url: String?, fragmentManager: FragmentManager?) {
        fragmentManager ?: return
        val source = if (pdfBitmap != null) {
            // The gallery takes string addresses, so a bitmap is first saved as a PNG with a
            // random name in the cache and its absolute path is passed on.
            bitmapToFile(pdfBitmap, App.context, "big_photo_${UUID.randomUUID()}.png").absolutePath
        } else {
            url
        }
        // A null or empty source shows nothing.
        if (source.isNullOrEmpty()) return
        showBigPhotoListFragment(listOf(source), 0, fragmentManager)
    }

    fun showBigPhotoFromUriFragment(uri: Uri?, url: String?, fragmentManager: FragmentManager?, context: Context?) {
        // The picture is decoded at no less than 1280 on each side; when the Uri cannot be read
        // the bitmap is null and url is shown instead.
        val bitmap = getBitmapFromReturnedImage(uri, UPLOAD_MAX_SIZE, UPLOAD_MAX_SIZE, context)
        showBigPhotoFragment(bitmap, url, fragmentManager)
    }

    /**
     * Full-screen, swipeable gallery of [list] opened at [position].
     */
    fun showBigPhotoListFragment(
        list: List<String?>?,
        position: Int,
        fragmentManager: FragmentManager?,
        isLuxerTypeImage: Boolean = false
    ) {
        fragmentManager ?: return
        // A null list returns early. Null entries are dropped, which shifts the later pictures
        // down, so position counts among the kept entries.
        val images = ArrayList(list?.filterNotNull() ?: return)
        // Showing a dialog fragment after its manager has saved state throws
        // IllegalStateException, so the call is skipped instead.
        if (images.isEmpty() || fragmentManager.isStateSaved) return
        val fragment = LargePhotoListFragment()
        fragment.arguments = Bundle().apply {
            putStringArrayList("list", images)
            // The position is clamped into range: position 5 with three pictures opens the last
            // one, and a negative position opens the first.
            putInt("position", position.coerceIn(0, images.size - 1))
            putBoolean("isLuxerTypeImage", isLuxerTypeImage)
        }
        fragment.show(fragmentManager, LargePhotoListFragment.TAG)
    }

    /**
     * Fills a pager with the pictures (tapping one opens the full-screen gallery); the indicator
     * is hidden for a single picture.
     */
    fun showImagesInViewPager(
        viewPager: ViewPager?,
        indicator: ViewPageIndicator?,
        images: List<Image>?,
        context: Context?,
        fragmentManager: FragmentManager?
    ) {
        // Each Image is reduced to its url string.
        showUrlsInViewPager(viewPager, indicator, images?.map { it.url }, context, fragmentManager)
    }

    fun showImagesInViewPagerForVendor(
        viewPager: ViewPager?,
        indicator: ViewPageIndicator?,
        images: List<Media>?,
        context: Context?,
        fragmentManager: FragmentManager?
    ) {
        // Items whose media or path is null are left out.
        showUrlsInViewPager(viewPager, indicator, images?.mapNotNull { it.media?.path }, context, fragmentManager)
    }

    /**
     * Amenity pictures (the amenity image, then its layouts' images) in a pager of [height] px;
     * tapping one opens the full-screen gallery.
     */
    fun showLayoutImagesInViewPager(
        context: Context?,
        viewPager: ViewPager?,
        indicator: ViewPageIndicator?,
        images: List<LayoutImage>?,
        height: Int,
        fragmentManager: FragmentManager?
    ) {
        // The height is set before the adapter, and reassigning layoutParams is what makes the
        // pager lay itself out at the new height.
        viewPager?.layoutParams?.let {
            it.height = height
            viewPager.layoutParams = it
        }
        showUrlsInViewPager(viewPager, indicator, images?.mapNotNull { it.url }, context, fragmentManager)
    }

    private fun showUrlsInViewPager(
        viewPager: ViewPager?,
        indicator: ViewPageIndicator?,
        urls: List<String>?,
        context: Context?,
        fragmentManager: FragmentManager?
    ) {
        if (viewPager == null || context == null || fragmentManager == null) return
        // Empty strings are dropped so the pager shows no blank pages; a null list gives an empty
        // adapter.
        val list = ArrayList(urls?.filter { it.isNotEmpty() } ?: emptyList())
        // A new adapter is set on every call, replacing any earlier pictures.
        viewPager.adapter = ImageSliderListAdapter(context, list, fragmentManager, false)
        indicator?.let {
            // With one picture or none, the indicator is hidden.
            if (list.size > 1) {
                it.visible()
                it.setIndicatorViewPager(viewPager)
            } else {
                it.gone()
            }
        }
    }

    /**
     * A server path is put after the base URL; full URLs, local files and content Uris are kept.
     */
    private fun fullImageUrl(url: String?, context: Context?): String? {
        // Null and empty input pass through unchanged.
        if (url.isNullOrEmpty()) return url
        // The url is lowercased only for the prefix checks; the original spelling is what gets
        // returned.
        val lower = url.lowercase(LocaleHelper.getAppLocale())
        // A path starting with a slash counts as local only if such a file exists; otherwise it is
        // treated as a server path. Anything else, such as img/1.jpg, becomes the base URL
        // followed by that text.
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:") ||
            lower.startsWith("content:") || url.startsWith("/") && File(url).exists()
        ) {
            return url
        }
        return BaseUtil.getBaseUrl(context) + url
    }
}
