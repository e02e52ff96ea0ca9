/*
 * A compound view that inflates a circle background, icon and title layout into itself and fills
 * it from XML attributes. The init block inflates before reading styles, because every setter
 * writes through the binding and does nothing while it is null. Each attribute is applied only
 * when present, and the three setters can be called again later to change the view.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.LayoutCircleItemBinding
import com.garlero.riseliving.ui.util.ImageLoader

class CircleImageTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var circleImageViewBinding: LayoutCircleItemBinding? = null

    init {
        initiateView()
        initStyle(attrs, defStyleAttr)
    }

    private fun initStyle(attrs: AttributeSet?, defStyleAttr: Int) {
        // The typed array is recycled once read; the resource-id defaults below are rarely reached
        // because each read is guarded by hasValue.
        val array =
            context?.obtainStyledAttributes(attrs, R.styleable.CircleImageTitleView, defStyleAttr, 0)
        if (array != null) {
            if (array.hasValue(R.styleable.CircleImageTitleView_circleTitle)) {
                setCircleTitle(array.getString(R.styleable.CircleImageTitleView_circleTitle))
            }
            if (array.hasValue(R.styleable.CircleImageTitleView_circleBg)) {
                setCircleBgColor(
                    array.getResourceId(
                        R.styleable.CircleImageTitleView_circleBg,
                        R.color.quick_action_bg
                    )
                )
            }
            if(array.hasValue(R.styleable.CircleImageTitleView_circleIcon)) {
                setCircleIcon(array.getResourceId(R.styleable.CircleImageTitleView_circleIcon, R.drawable.icon))
            }
        }
        array?.recycle()
    }

    private fun initiateView() {
        circleImageViewBinding = LayoutCircleItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setCircleTitle(title: String?) {
        circleImageViewBinding?.tvActionTitle?.text = title
    }

    /**
     * Takes a colour resource id, not a colour value, since it is resolved through
     * ContextCompat.getColor.
     */
    fun setCircleBgColor(color: Int) {
        // Only a GradientDrawable background is recoloured; any other type makes the cast null and
        // the call a no-op.
        val bg = circleImageViewBinding?.ivCircleBg?.background as? GradientDrawable
        // mutate gives this view its own drawable state so the colour change does not reach other
        // views sharing the same resource drawable.
        bg?.mutate()
        bg?.setColor(ContextCompat.getColor(context, color))
    }

    fun setCircleIcon(icon: Int) {
        // SRC_IN tinting draws the icon in the primary text colour while keeping its own alpha
        // shape.
        circleImageViewBinding?.ivActionIcon?.setColorFilter(ContextCompat.getColor(context, R.color.textColorPrimary), PorterDuff.Mode.SRC_IN)
        // The icon is loaded at a fixed 50 dp square size.
        ImageLoader.loadPlaceholderWithResize(
            circleImageViewBinding?.ivActionIcon,
            icon,
            resources.getDimensionPixelSize(R.dimen.dimen_50dp),
            resources.getDimensionPixelSize(R.dimen.dimen_50dp),
            ""
        )
    }
}
