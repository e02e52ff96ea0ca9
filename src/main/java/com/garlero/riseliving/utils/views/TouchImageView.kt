/*
 * Draws a drawable through one Matrix, which TouchHandler, two gesture detectors, a zoom animator
 * and a fling runnable all modify. Each change is followed by fixTranslation, which keeps the
 * picture centred or against the edges, and by assigning imageMatrix so the view shows it. The
 * state field records whether a drag, pinch, animated zoom or fling owns the matrix, and each path
 * checks or sets it so they do not overlap. fitImageToView resets to the fitted, centred picture
 * whenever the drawable or size changes.
 */
package com.garlero.riseliving.utils.views

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageView
import com.garlero.riseliving.ui.common.typedef.TouchImageViewStateTypedef
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * An ImageView the user can pinch or double-tap to zoom (up to [MAX_ZOOM] times the fitted size)
 * and drag or fling to pan. The picture starts fitted and centred. A touch listener set on the view
 * only gets the touches while the picture is at its fitted size, so a swipe-to-dismiss listener
 * does not fight with panning.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Holds one of the TouchImageViewStateTypedef values. ACTION_DOWN sets DRAG, which also stops
     * a running fling at its next frame.
     */
    @TouchImageViewStateTypedef.TouchImageViewType
    private var state: String = TouchImageViewStateTypedef.NONE

    private val drawMatrix = Matrix()
    /**
     * A scratch array shared by every getValues call. imageWidth and imageHeight overwrite it, so
     * callers read translations before calling them.
     */
    private val values = FloatArray(9)
    private val last = PointF()
    private var currentZoom = MIN_ZOOM
    private var userTouchListener: OnTouchListener? = null
    private var zoomAnimator: ValueAnimator? = null
    private val scroller = OverScroller(context)
    /**
     * The scroller works in absolute translation values, so these keep the last position to turn
     * each frame into a delta.
     */
    private var flingLastX = 0
    private var flingLastY = 0

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            state = TouchImageViewStateTypedef.ZOOM
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            state = TouchImageViewStateTypedef.NONE
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (state == TouchImageViewStateTypedef.NONE || state == TouchImageViewStateTypedef.DRAG) {
                // Toggles the zoom: at 1.5 a double tap returns to 1, and at 1 it goes to 2.
                // During a pinch or zoom animation it is ignored.
                val target = if (currentZoom > MIN_ZOOM) MIN_ZOOM else DOUBLE_TAP_ZOOM
                animateZoomTo(target, e.x, e.y)
            }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (currentZoom > MIN_ZOOM) startFling(velocityX, velocityY)
            return true
        }
    })

    init {
        isClickable = true
        super.setScaleType(ScaleType.MATRIX)
        // super is needed because setOnTouchListener below only stores the caller's listener;
        // TouchHandler stays the view's real listener.
        super.setOnTouchListener(TouchHandler())
    }

    override fun setOnTouchListener(l: OnTouchListener?) {
        userTouchListener = l
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fitImageToView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImageToView()
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        if (currentZoom <= MIN_ZOOM) return false
        drawMatrix.getValues(values)
        val x = values[Matrix.MTRANS_X]
        val imageWidth = imageWidth()
        if (imageWidth <= width) return false
        // A 1 px tolerance absorbs rounding. With a view 1000 wide, a picture 2000 wide and x =
        // -500, both directions can scroll. At x = 0 only direction 1 can, so a parent that checks
        // this, such as ViewPager, may take a rightward drag.
        return if (direction < 0) x < -1f else x + imageWidth > width + 1f
    }

    private fun fitImageToView() {
        val d = drawable
        if (d == null || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0 || width == 0 || height == 0) {
            return
        }
        zoomAnimator?.cancel()
        scroller.forceFinished(true)
        // For a 1080 x 1920 view and a 2000 x 1000 picture, scale is min(0.54, 1.92) = 0.54. That
        // gives 1080 x 540, moved down by (1920 - 540) / 2 = 690.
        val scale = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
        drawMatrix.reset()
        drawMatrix.setScale(scale, scale)
        drawMatrix.postTranslate(
            (width - d.intrinsicWidth * scale) / 2f,
            (height - d.intrinsicHeight * scale) / 2f
        )
        currentZoom = MIN_ZOOM
        state = TouchImageViewStateTypedef.NONE
        imageMatrix = drawMatrix
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        // The clamp applies to the total zoom. At 2.8, a factor of 1.25 would give 3.5, so 3 is
        // used and the matrix scales by 3 / 2.8 ≈ 1.07.
        val newZoom = (currentZoom * factor).coerceIn(MIN_ZOOM, MAX_ZOOM)
        val applied = newZoom / currentZoom
        currentZoom = newZoom
        drawMatrix.postScale(applied, applied, focusX, focusY)
        fixTranslation()
        imageMatrix = drawMatrix
    }

    private fun animateZoomTo(targetZoom: Float, focusX: Float, focusY: Float) {
        zoomAnimator?.cancel()
        state = TouchImageViewStateTypedef.ANIMATE_ZOOM
        val startZoom = currentZoom
        zoomAnimator = ValueAnimator.ofFloat(startZoom, targetZoom).apply {
            duration = ZOOM_DURATION
            addUpdateListener {
                val zoom = it.animatedValue as Float
                // The animator yields absolute zoom values, which are turned into a factor against
                // the current zoom; from 1.4 to 1.6 the factor is about 1.14.
                zoomBy(zoom / currentZoom, focusX, focusY)
                if (it.animatedFraction >= 1f) state = TouchImageViewStateTypedef.NONE
            }
            start()
        }
    }

    private fun startFling(velocityX: Float, velocityY: Float) {
        drawMatrix.getValues(values)
        val startX = values[Matrix.MTRANS_X].roundToInt()
        val startY = values[Matrix.MTRANS_Y].roundToInt()
        // Translation may range from view size minus picture size up to 0. A 1000 px view and a
        // 3000 px picture give -2000 to 0; a picture narrower than the view gets the range 0 to 0.
        val minX = minOf(width - imageWidth().roundToInt(), 0)
        val minY = minOf(height - imageHeight().roundToInt(), 0)
        scroller.fling(startX, startY, velocityX.roundToInt(), velocityY.roundToInt(), minX, 0, minY, 0)
        flingLastX = startX
        flingLastY = startY
        state = TouchImageViewStateTypedef.FLING
        postOnAnimation(FlingStep())
    }

    private inner class FlingStep : Runnable {
        override fun run() {
            // Stops when the fling has ended or another gesture has taken over. State is reset
            // only if it still says FLING, so a new DRAG is not overwritten.
            if (state != TouchImageViewStateTypedef.FLING || !scroller.computeScrollOffset()) {
                if (state == TouchImageViewStateTypedef.FLING) state = TouchImageViewStateTypedef.NONE
                return
            }
            val x = scroller.currX
            val y = scroller.currY
            drawMatrix.postTranslate((x - flingLastX).toFloat(), (y - flingLastY).toFloat())
            flingLastX = x
            flingLastY = y
            fixTranslation()
            imageMatrix = drawMatrix
            postOnAnimation(this)
        }
    }

    /**
     * Keeps the picture against the view's edges when it is larger than the view, and centred
     * when it is smaller.
     */
    private fun fixTranslation() {
        drawMatrix.getValues(values)
        val transX = values[Matrix.MTRANS_X]
        val transY = values[Matrix.MTRANS_Y]
        val fixX = fixOffset(transX, width.toFloat(), imageWidth())
        val fixY = fixOffset(transY, height.toFloat(), imageHeight())
        if (fixX != 0f || fixY != 0f) {
            drawMatrix.postTranslate(fixX, fixY)
        }
    }

    private fun fixOffset(translation: Float, viewSize: Float, contentSize: Float): Float {
        if (contentSize <= viewSize) {
            // For view 1000, picture 600 and translation 100, the fix is 200 - 100 = 100, which
            // places the picture at 200.
            return (viewSize - contentSize) / 2f - translation
        }
        val minTrans = viewSize - contentSize
        return when {
            // For view 1000 and picture 3000, translation -2500 is pushed back by 500, and
            // translation 50 by -50.
            translation < minTrans -> minTrans - translation
            translation > 0f -> -translation
            else -> 0f
        }
    }

    private fun imageWidth(): Float {
        drawMatrix.getValues(values)
        return (drawable?.intrinsicWidth ?: 0) * values[Matrix.MSCALE_X]
    }

    private fun imageHeight(): Float {
        drawMatrix.getValues(values)
        return (drawable?.intrinsicHeight ?: 0) * values[Matrix.MSCALE_Y]
    }

    private inner class TouchHandler : OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // This is read before the detectors run, so the event that starts a pinch is still
            // forwarded and later ones are not.
            val atFittedSize = currentZoom <= MIN_ZOOM && state != TouchImageViewStateTypedef.ZOOM
            scaleDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // A touch during the double-tap animation is swallowed, including for the
                    // caller's listener, so the animation runs to its end.
                    zoomAnimator?.takeIf { it.isRunning }?.let { return true }
                    scroller.forceFinished(true)
                    last.set(event.x, event.y)
                    state = TouchImageViewStateTypedef.DRAG
                }

                // At the fitted size, moves do not pan and only reach the caller's listener. While
                // zoomed, each move also resets the parent's claim. The claim holds while the
                // picture can still move the way the finger goes or the drag is mostly vertical.
                // So a leftward drag with the right edge already showing lets the parent take
                // over.
                MotionEvent.ACTION_MOVE -> if (state == TouchImageViewStateTypedef.DRAG && currentZoom > MIN_ZOOM) {
                    val dx = event.x - last.x
                    val dy = event.y - last.y
                    if (abs(dx) > 0f || abs(dy) > 0f) {
                        drawMatrix.postTranslate(dx, dy)
                        fixTranslation()
                        imageMatrix = drawMatrix
                        last.set(event.x, event.y)
                    }
                    // Let the parent pager take over once the picture is against the edge.
                    parent?.requestDisallowInterceptTouchEvent(
                        canScrollHorizontally(if (dx > 0f) -1 else 1) || abs(dy) > abs(dx)
                    )
                }

                // Lifting any finger ends a drag, so the remaining finger does not pan until a new
                // gesture, and last is never compared with a different finger.
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    if (state == TouchImageViewStateTypedef.DRAG) state = TouchImageViewStateTypedef.NONE
            }

            if (atFittedSize) {
                userTouchListener?.onTouch(v, event)
            }
            // Always consumed, so the view keeps receiving the gesture; the return value of the
            // caller's listener is ignored.
            return true
        }
    }

    companion object {
        private const val MIN_ZOOM = 1f
        private const val MAX_ZOOM = 3f
        private const val DOUBLE_TAP_ZOOM = 2f
        private const val ZOOM_DURATION = 250L
    }
}
