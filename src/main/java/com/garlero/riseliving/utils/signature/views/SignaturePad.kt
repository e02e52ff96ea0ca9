/*
 * Collects finger strokes into a Path. When a stroke ends, it is stamped onto an off-screen bitmap
 * that is created lazily at the pad's size. onDraw paints that bitmap and then the stroke still in
 * progress, so the finished signature lives only in the bitmap. clear drops the bitmap instead of
 * erasing it, and setSignatureBitmap clears and then draws a picture into a fresh one. isEmpty and
 * the listener are always updated together through updateEmpty.
 */
package com.garlero.riseliving.utils.signature.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min

/**
 * A view the user signs on with a finger. Strokes are smoothed with quadratic curves and kept in an
 * off-screen bitmap so the signature can be read back or replaced by a stored picture.
 */
class SignaturePad @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * onStartSigning fires on each finger down, and onSigned after each finished stroke or loaded
     * picture. onClear fires on clear, including the clear inside setSignatureBitmap.
     */
    interface OnSignedListener {
        fun onStartSigning()

        fun onSigned()

        fun onClear()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // Three density-independent pixels; at density 2 the line is 6 px wide.
        strokeWidth = 3f * context.resources.displayMetrics.density
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val currentPath = Path()
    private var lastX = 0f
    private var lastY = 0f
    private var signatureBitmap: Bitmap? = null
    private var signatureCanvas: Canvas? = null
    private var onSignedListener: OnSignedListener? = null

    var isEmpty: Boolean = true
        private set

    fun setOnSignedListener(listener: OnSignedListener?) {
        onSignedListener = listener
    }

    fun clear() {
        currentPath.reset()
        signatureBitmap = null
        signatureCanvas = null
        updateEmpty(true)
        invalidate()
    }

    /**
     * The signature on a white background, at the size of the pad.
     */
    fun getSignatureBitmap(): Bitmap? {
        // Null until the pad has a size. On a laid-out pad with nothing drawn, a blank bitmap is
        // allocated, so the result is plain white.
        val source = ensureSignatureBitmap() ?: return null
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The stored bitmap is transparent outside the strokes, hence the white fill.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(source, 0f, 0f, null)
        return result
    }

    /**
     * Shows [signature] scaled to fit and centred in the pad, replacing what was drawn.
     */
    fun setSignatureBitmap(signature: Bitmap) {
        if (width == 0 || height == 0) {
            // Not laid out yet: draw once the size is known.
            post { setSignatureBitmap(signature) }
            return
        }
        clear()
        val canvas = ensureSignatureCanvas() ?: return
        // For a 600 x 300 pad and a 400 x 400 picture, scale is min(1.5, 0.75) = 0.75, giving 300
        // x 300 placed at left 150, top 0.
        val scale = min(width.toFloat() / signature.width, height.toFloat() / signature.height)
        val drawnWidth = signature.width * scale
        val drawnHeight = signature.height * scale
        val left = (width - drawnWidth) / 2f
        val top = (height - drawnHeight) / 2f
        canvas.drawBitmap(signature, null, RectF(left, top, left + drawnWidth, top + drawnHeight), bitmapPaint)
        updateEmpty(false)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        signatureBitmap?.let { canvas.drawBitmap(it, 0f, 0f, bitmapPaint) }
        canvas.drawPath(currentPath, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val x = event.x
        val y = event.y
        // Actions other than these four, such as extra fingers going down, are not consumed and
        // skip the redraw.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking the stroke away.
                parent?.requestDisallowInterceptTouchEvent(true)
                currentPath.reset()
                currentPath.moveTo(x, y)
                // A dot is drawn for a tap without movement.
                currentPath.lineTo(x + 0.1f, y + 0.1f)
                lastX = x
                lastY = y
                onSignedListener?.onStartSigning()
            }

            MotionEvent.ACTION_MOVE -> {
                // Samples batched into this event are replayed first, so fast strokes keep their
                // shape.
                for (i in 0 until event.historySize) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i))
                }
                addPoint(x, y)
            }

            MotionEvent.ACTION_UP -> {
                addPoint(x, y)
                // The smoothed curve stops at the last midpoint, so this line reaches the actual
                // lift point. The stroke is then stamped and the path reset, so it is not drawn
                // twice.
                currentPath.lineTo(x, y)
                ensureSignatureCanvas()?.drawPath(currentPath, paint)
                currentPath.reset()
                parent?.requestDisallowInterceptTouchEvent(false)
                updateEmpty(false)
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled stroke is discarded without reaching the bitmap, and isEmpty is left
                // as it was.
                currentPath.reset()
                parent?.requestDisallowInterceptTouchEvent(false)
            }

            else -> return false
        }
        invalidate()
        return true
    }

    private fun addPoint(x: Float, y: Float) {
        // The curve runs through the midpoints, with each touch point as the control point.
        currentPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
        lastX = x
        lastY = y
    }

    private fun updateEmpty(empty: Boolean) {
        isEmpty = empty
        if (empty) onSignedListener?.onClear() else onSignedListener?.onSigned()
    }

    private fun ensureSignatureBitmap(): Bitmap? {
        if (signatureBitmap == null && width > 0 && height > 0) {
            // The bitmap takes the pad's size at first use and keeps it until clear.
            signatureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            signatureCanvas = Canvas(signatureBitmap!!)
        }
        return signatureBitmap
    }

    private fun ensureSignatureCanvas(): Canvas? {
        ensureSignatureBitmap()
        return signatureCanvas
    }
}
