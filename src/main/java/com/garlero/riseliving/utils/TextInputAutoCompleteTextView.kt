/*
 * When the base view leaves the input method's hint text null, fills it in from the nearest
 * TextInputLayout among the view's ancestors.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

/**
 * An auto-complete field for use inside a TextInputLayout: the layout's hint is passed to the
 * keyboard (as TextInputEditText does), which the plain AutoCompleteTextView does not do.
 */
class TextInputAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs)
        // A null connection means there is no input session to fill in, and a hint that is already
        // set is kept.
        if (connection != null && outAttrs.hintText == null) {
            // The field sits in a FrameLayout inside the TextInputLayout.
            var parentView = parent
            // The walk stops at the first TextInputLayout or at the top of the tree, and in the
            // latter case the hint stays null.
            while (parentView != null && parentView !is TextInputLayout) {
                parentView = parentView.parent
            }
            outAttrs.hintText = (parentView as? TextInputLayout)?.hint
        }
        return connection
    }
}
