/*
 * Base for full-screen dialog fragments with Hilt-injected data access, a loading dialog, and
 * snackbar and analytics helpers. onCreateDialog requests a window feature before any content is
 * set. onViewCreated colors the status bar and builds the loading dialog, and onStart stretches
 * the window to match parent with the theme background. Both show/hide pairs drive that one
 * loading dialog, which stays null until onViewCreated, so earlier calls do nothing.
 */
package com.garlero.riseliving.ui.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.R
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint(androidx.fragment.app.DialogFragment::class)
open class BaseDialogFragment : Hilt_BaseDialogFragment() {
    
    /**
     * Filled by Hilt when the fragment attaches; reading these before injection throws because
     * they are lateinit.
     */
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var dbHelper: DBHelper
    @Inject
    lateinit var mRealm: Realm

    private var loadingProgressDialog: Dialog? = null
    var fbAnalyticsName = AnalyticsNames()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // let the window draw the status bar background in the theme color
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Skipped when the fragment has no context or no dialog window.
        context?.let { _context -> dialog?.window?.statusBarColor = ContextCompat.getColor(_context, R.color.themeBackgroundColor) }
        try {
            // The loading dialog is built here and dismissed at once, so it starts hidden; any
            // exception from either call is swallowed.
            context?.let { createDialog(it) }
            hideProgress()
        } catch (e: Exception) { }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before content is added, so it is requested right
        // after the base dialog is created.
        dialog.window?.requestFeature(1)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog window exists, so the dialog fills the screen with the
        // theme color behind it.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        context?.let { _context -> dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(_context, R.color.themeBackgroundColor))) }
    }

    open fun showProgress() {
        loadingProgressDialog?.show()
    }

    open fun hideProgress() {
        loadingProgressDialog?.dismiss()
    }

    open fun showDialog() {
        loadingProgressDialog?.show()
    }

    open fun hideDialog() {
        loadingProgressDialog?.dismiss()
    }

    fun hideKeyboard(context: Context, view: View) {
        // Uses the given view's window token; a view that is not attached has no token to hide the
        // keyboard from.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun createDialog(context: Context) {
        loadingProgressDialog = Dialog(context)
        loadingProgressDialog?.requestWindowFeature(1)
        loadingProgressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside do not dismiss it; cancelable is left at the Dialog default.
        loadingProgressDialog?.setCanceledOnTouchOutside(false)
        loadingProgressDialog?.setContentView(R.layout.custom_horizonal_progress_dialog)
    }

    open fun showDialogAlert(alertText: String?) {
        // isAdded guards against showing a snackbar on a detached fragment; view can still be
        // null, and failures are swallowed.
        if (isAdded && alertText != null) {
            try { SnackbarUtil.displaySnackbar(view, alertText) } catch (e: Exception) {}
        }
    }

    fun displayError(msg: String?) {
        // Unlike showDialogAlert this skips the isAdded check and relies on the catch blocks
        // instead.
        if (msg != null) {
            try {
                SnackbarUtil.displaySnackbar(view, msg)
            } catch (e : IllegalStateException) { e.printStackTrace() }
             catch (e : Exception){ e.printStackTrace() }
        }
    }

    fun sendFirebaseAnalyticsScreenNameView(screenName : String) {
        val propertyName = dataManager.propertyName
        val userId = dataManager.userId
        val firebaseAnalytics = AnalyticsApplication.firebaseAnalytics
        // Sets user property and user id before the screen call, so the screen event carries the
        // current property name and user.
        firebaseAnalytics.setUserProperty("property_name", propertyName);
        firebaseAnalytics.setUserId(userId)
        Timber.d("BaseDialogFragment: sendFirebaseAnalyticsScreenView:: $propertyName -- $screenName")
        activity?.let {  firebaseAnalytics.setCurrentScreen(it, screenName, javaClass.simpleName) }
    }
}
