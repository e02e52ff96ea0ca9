package com.garlero.riseliving.utils

import android.content.Context
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * Text view that auto adjusts text size to fit within the view.
 * If the text size equals the minimum text size and still does not
 * fit, append with an ellipsis.
 *
 */
class AutoResizeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : TextView(context, attrs, defStyle) {

    var textResizeListener: OnTextResizeListener? = null

    // Minimum text size for this text view
    private var viewMinTextSize = MIN_TEXT_SIZE
    private var viewMaxTextSize = 0f
    private var spacingMult = 1.0f
    private var spacingAdd = 0.0f
    var addEllipsis: Boolean = true

    // Interface for resize notifications
    interface OnTextResizeListener {
        fun onTextResize(textView: TextView, oldSize: Float, newSize: Float)
    }

    // Text view that receives the resized text size.
    private var referenceTextView: TextView? = null

    // Preserve the original text size.
    private var viewTextSize = textSize

    // Whether the text view's layout needs to be resized.
    var needsResize = false

    fun getMinTextSize(): Float {
        return viewMinTextSize
    }

    fun setMinTextSize(minTextSize: Float) {
        viewMinTextSize = minTextSize
        requestLayout()
        invalidate()
    }

    fun getMaxTextSize(): Float {
        return viewMaxTextSize
    }

    fun setMaxTextSize(maxTextSize: Float) {
        viewMaxTextSize = maxTextSize
        requestLayout()
        invalidate()
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        // When text changes, set the force resize flag to true and reset the text size.
        needsResize = true
        // Reset the text size when the text is modified.
        resetTextSize()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Only flags the change; the actual resize waits for the next onLayout.
        if (w != oldw || h != oldh) {
            // If the text view size changed, set the force resize flag to true
            needsResize = true
        }
    }

    /**
     * Register listener for text resize notifications.
     *
     * @param listener Listener object.
     */
    fun setOnResizeListener(listener: OnTextResizeListener?) {
        textResizeListener = listener
    }

    /**
     * Sets a TextView whose text size will be set to the resized text size
     * of this TextView.
     *
     * @param textView TextView that receives the resized text size.
     */
    fun setReferenceTextView(textView: TextView?) {
        referenceTextView = textView
    }

    /**
     * Reset the text to the original size before it scaled down.
     */
    private fun resetTextSize() {
        // Restores the size recorded before shrinking and makes it the cap, so new text is
        // measured again from full size.
        if (viewTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewTextSize)
            viewMaxTextSize = viewTextSize
        }
    }

    /**
     * Override the set text size to update our internal reference values.
     */
    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        // textSize is read back in pixels, so viewTextSize is always in px whatever unit was
        // passed.
        viewTextSize = textSize
    }

    /**
     * Override the set text size to update our internal reference values.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        viewTextSize = textSize
    }

    /**
     * Override the set line spacing to update our internal reference values.
     */
    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        spacingMult = mult
        spacingAdd = add
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Resizing happens before super.onLayout so the new size is applied in the same layout
        // pass.
        if (changed || needsResize) {
            // Compound padding is used so drawables beside the text also reduce the space
            // available.
            val widthLimit = right - left - compoundPaddingLeft - compoundPaddingRight
            val heightLimit = bottom - top - compoundPaddingBottom - compoundPaddingTop
            resizeText(widthLimit, heightLimit)
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    fun resizeText() {
        // This public variant uses plain padding, not compound padding, so it can give a larger
        // area than onLayout when compound drawables are set.
        val heightLimit = height - paddingBottom - paddingTop
        val widthLimit = width - paddingLeft - paddingRight
        resizeText(widthLimit, heightLimit)
    }

    /**
     * Resize the text size with default width and height
     */
    private fun resizeText(width: Int, height: Int) {
        val text: CharSequence = text
                ?: // Do not resize if the view does not have text or width or height is not configured.
                return

        // Skips resizing before layout has given a positive width and height, and when the
        // original size is zero, since every size derives from it.
        if (text.isEmpty() || height <= 0 || width <= 0 || viewTextSize == 0f) {
            return
        }

        // Get the text view's paint object
        val textPaint = paint

        // Store the current text size
        val oldTextSize = textPaint.textSize

        // Measures the transformed text, such as a password mask, because that is what is actually
        // drawn and its width can differ from the raw text.
        val sourceText = if (transformationMethod != null) {
            transformationMethod.getTransformation(text, this)
        } else {
            text
        }

        // If there is a max text size set, use the lesser of that and the default text size
        var targetTextSize = if (viewMaxTextSize > 0) {
            Math.min(viewTextSize, viewMaxTextSize)
        } else {
            viewTextSize
        }

        // Get the required text height
        var textHeight = getTextHeight(sourceText, textPaint, width, targetTextSize)

        // Until we either fit within our text view or we had reached our min text size, incrementally try smaller sizes
        while (textHeight > height && targetTextSize > viewMinTextSize) {
            // Steps down 2 px at a time but clamps to the minimum, so a start of 25 with minimum
            // 18 tries 23, 21, 19, then 18 instead of stopping at 17.
            targetTextSize = Math.max(targetTextSize - 2, viewMinTextSize)
            textHeight = getTextHeight(sourceText, textPaint, width, targetTextSize)
        }

        // If we had reached our minimum text size and still don't fit, append with ellipsis
        if (addEllipsis && targetTextSize == viewMinTextSize && textHeight > height) {
            // Draw using a static layout
            val staticLayout: StaticLayout?
            val layoutTextPaint = TextPaint(textPaint)
            staticLayout = if (Build.VERSION.SDK_INT >= 23) {
                sourceText?.let {
                    StaticLayout.Builder.obtain(it, 0, it.length, layoutTextPaint, width)
                            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            .setLineSpacing(spacingAdd, spacingMult)
                            .setIncludePad(false)
                            .build()
                }
            } else {
                @Suppress("DEPRECATION")
                StaticLayout(sourceText, layoutTextPaint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false)

            }
            // Check that we have a least one line of rendered text
            if (staticLayout != null && staticLayout.lineCount > 0) {
                // Since the line at the specific vertical position would be cut off,
                // we must trim up to the previous line
                val lastLine = staticLayout.getLineForVertical(height) - 1
                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    // Setting text fires onTextChanged, which resets the size and flags another
                    // resize on the next layout.
                    setText("")
                } else {
                    // Otherwise, trim to the previous line and add an ellipsis
                    val start = staticLayout.getLineStart(lastLine)
                    var end = staticLayout.getLineEnd(lastLine)
                    var lineWidth = staticLayout.getLineWidth(lastLine)
                    var ellipseWidth = textPaint.measureText(mEllipsis)

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        // Pre-decrementing end drops one character per pass and remeasures the
                        // line from its start, until the line plus the ellipsis fits the width.
                        lineWidth = textPaint.measureText(sourceText?.subSequence(start, --end + 1).toString())
                    }
                    // Keeps every earlier line whole and cuts only the last visible line, then
                    // appends the ellipsis.
                    val ellipsisText = "${sourceText?.subSequence(0, end)}" + mEllipsis
                    setText(ellipsisText)
                }
            }
        }

        // Apply the new text size and reapply the line spacing
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize)
        setLineSpacing(spacingAdd, spacingMult)

        // Notify the listener if registered
        textResizeListener?.onTextResize(this, oldTextSize, targetTextSize)

        // Apply the new text size to the reference text view
        referenceTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize)

        // Reset force resize flag
        needsResize = false
    }

    // Set the text size of the text paint object and use a static layout to render text off screen before measuring
    private fun getTextHeight(source: CharSequence?, originalPaint: TextPaint, width: Int,
                              textSize: Float): Int {
        // Update the text paint object
        val layoutTextPaint = TextPaint(originalPaint)
        // A copy of the paint is changed, so measuring never alters the paint the view draws with.
        layoutTextPaint.textSize = textSize
        // Draw using a static layout
        var dynamicLayout: StaticLayout? = null
        if (Build.VERSION.SDK_INT >= 23) {
            if (source != null) {
                dynamicLayout = StaticLayout.Builder.obtain(source, 0, source.length, layoutTextPaint, width)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        .setLineSpacing(spacingAdd, spacingMult)
                        .setIncludePad(true)
                        .build()
            }
        } else {
            @Suppress("DEPRECATION")
            dynamicLayout = StaticLayout(source, layoutTextPaint, width,
                    Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true)
        }
        // Returns 0 when there is no layout, which counts as fitting and stops the shrink loop.
        return dynamicLayout?.height ?: 0
    }

    companion object {

        // Default minimum text size
        const val MIN_TEXT_SIZE = 18f
        private const val mEllipsis = "..."
    }
}
