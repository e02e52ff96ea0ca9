/*
 * Base class for bottom-sheet dialog fragments with Hilt injection. onCreate applies the custom
 * bottom-sheet theme and builds one transparent progress dialog with a tinted spinner. showDialog
 * and hideDialog then reuse that dialog. The other helpers hide the soft keyboard and show
 * snackbars, logging any exception instead of letting it propagate.
 */
package com.garlero.riseliving.ui.base

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

/**
 * The annotation argument makes the Hilt_ superclass extend BottomSheetDialogFragment, so every
 * subclass is an injectable bottom sheet.
 */
@AndroidEntryPoint(com.google.android.material.bottomsheet.BottomSheetDialogFragment::class)
open class BaseTransparentDialogFragment : Hilt_BaseTransparentDialogFragment() {
    @Inject lateinit var dataManager: DataManager
    /**
     * Stays null if onCreate ran without a context, in which case showDialog and hideDialog do
     * nothing.
     */
    private var progAlertDialog: AlertDialog? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate, before the fragment's dialog is created, so the bottom-sheet theme
        // takes effect.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )

        // Progress Bar
        context?.let { ctx ->
            val builder = AlertDialog.Builder(ctx)
            val progressBar = ProgressBar(ctx)
            // API 29 and up tint through BlendModeColorFilter; older versions use the PorterDuff
            // overload, both drawing the spinner in blueTheme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                progressBar.indeterminateDrawable?.colorFilter =  BlendModeColorFilter(ContextCompat.getColor(ctx, R.color.blueTheme), BlendMode.SRC_ATOP)
            else
                progressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(ctx, R.color.blueTheme), PorterDuff.Mode.SRC_ATOP)

            builder.setView(progressBar)
            progAlertDialog = builder.create()
            // With no title and a transparent window background, only the spinner is visible.
            progAlertDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progAlertDialog?.window
                    ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    open fun showDialog() {
        progAlertDialog?.show()
    }

    open fun hideDialog() {
        progAlertDialog?.dismiss()
    }

    fun hideKeyboard(
        context: Context,
        view: View?
    ) {
        // Takes an explicit context rather than the fragment's own, so callers supply it.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    open fun displaySnackBarAction(
        view: View,
        message: String
    ) {
        // Nothing is shown while the fragment has no context; failures are only logged at debug
        // level.
        try {
            context?.let {
                SnackbarUtil.displaySnackbarActionInfinite(it, view, message)
            }
        } catch (e: Exception) {
            Timber.d("error show SnackBar " + e.message)
        }
    }

    open fun displaySnackBar(
        view: View,
        message: String
    ) {
        try {
            SnackbarUtil.displaySnackbarLongTime(view, message)
        } catch (e: Exception) {
            Timber.d("error show SnackBar " + e.message)
        }
    }
}
