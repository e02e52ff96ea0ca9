/*
 * A base for fragments that bundles Hilt-injected data access (DataManager, Realm, DBHelper,
 * ServerAPI), a reusable progress dialog, snackbar messages with a retry action, and keyboard
 * helpers. The lifecycle drives them: onViewCreated builds the dialog, onDestroyView hides it and
 * dismisses the tracked snackbar, and onDestroy clears the Rx subscriptions added through
 * rxAddSubscription. When checkConnection finds no network it attaches a SnackbarActionListener
 * and calls onContentLoadEnd, so subclasses override the load hooks to plug into that retry loop.
 * The home hosts read isBackToolbar, isVisibleBottomTabs and hasOwnToolbar from the page.
 */
package com.garlero.riseliving.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm

import javax.inject.Inject

import timber.log.Timber

/**
 * Base of the app's screens shown as fragments: the injected data helpers, a loading dialog,
 * snackbars for errors and retries, and the content load hooks that subclasses override.
 */
@AndroidEntryPoint(Fragment::class)
abstract class BaseFragment : Hilt_BaseFragment() {

    /**
     * Reading any of these lateinit fields before injection throws
     * UninitializedPropertyAccessException; isFragmentInitialized tests only dataManager and
     * dbHelper, not mRealm or serverAPI.
     */
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var mRealm: Realm

    @Inject
    lateinit var dbHelper: DBHelper

    @Inject
    lateinit var serverAPI: ServerAPI

    var loadingProgressDialog: Dialog? = null
    /**
     * The retry snackbar currently tracked; snackbars from displayError are not stored here, so
     * onDestroyView and onContentLoadStart dismiss only the retry one.
     */
    var snackbar: Snackbar? = null
    var analyticsNames: AnalyticsNames = AnalyticsNames()
    protected val nullParent: ViewGroup? = null
    val compositeDisposable = CompositeDisposable()

    /**
     * Read from the loginData preferences on every access; when detached (context null) or with no
     * base_url stored it yields "".
     */
    val baseUrl: String
        get() = context?.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            ?.getString("base_url", "") ?: ""

    /**
     * True once the injected fields are set, which happens when the fragment is attached.
     */
    fun isFragmentInitialized(): Boolean = this::dataManager.isInitialized && this::dbHelper.isInitialized

    /**
     * Property form of isFragmentInitialized(); the JvmName keeps its getter from clashing with
     * the function, which has the same JVM signature.
     */
    val isFragmentInitialized: Boolean
        @JvmName("isFragmentInitializedAlias") get() = isFragmentInitialized()

    fun isDbHelperInitialized(): Boolean = this::dbHelper.isInitialized

    /**
     * The property dataManager already has a JVM getter named getDataManager, so this function is
     * renamed getDataManagerAlias on the JVM while Kotlin callers still write getDataManager();
     * the alias functions below avoid the same clash.
     */
    @JvmName("getDataManagerAlias")
    fun getDataManager(): DataManager = dataManager

    @JvmName("getDbHelperAlias")
    fun getDbHelper(): DBHelper = dbHelper

    @JvmName("getSnackbarAlias")
    fun getSnackbar(): Snackbar? = snackbar

    @JvmName("getAnalyticsNamesAlias")
    fun getAnalyticsNames(): AnalyticsNames = analyticsNames

    @JvmName("getNullParentAlias")
    protected fun getNullParent(): ViewGroup? = nullParent

    /**
     * Opened over a home (HandleBackStack), the page asks in its arguments for the home's bar to show its
     * "title" with a back arrow: "toolbarType" "toolbarWithBackIcon", or "isDefaultToolbarVisible" false.
     */
    val isBackToolbar: Boolean
        get() = arguments?.getString("toolbarType") == "toolbarWithBackIcon" || arguments?.getBoolean("isDefaultToolbarVisible", true) == false

    /** The home's bottom tabs stay under the page only where its arguments say "isVisibleBottomTabs". */
    val isVisibleBottomTabs: Boolean
        get() = arguments?.getBoolean("isVisibleBottomTabs") == true

    /**
     * The page's layout shows its own back arrow (ivBack) or its own toolbar with its title, so the home shows no
     * bar over it.
     */
    val hasOwnToolbar: Boolean
        get() = isShownOnPage(view?.findViewById(R.id.ivBack)) || isShownOnPage(view?.findViewById<View>(R.id.toolbar) as? Toolbar)

    /**
     * Walks from child up through its parents to the fragment's root view: an ivBack that is
     * VISIBLE inside a GONE container gives false, and reaching a parent that is not a View before
     * the root also gives false. The walk stops by reference equality at the root, whose own
     * visibility is not checked.
     */
    private fun isShownOnPage(child: View?): Boolean {
        var shown: View = child ?: return false
        while (shown !== view) {
            if (shown.visibility != View.VISIBLE) return false
            shown = shown.parent as? View ?: return false
        }
        return true
    }

    /**
     * Built here because a view context exists now; a failure only logs, and showProgress tries
     * again when the dialog is still null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            createDialog(view.context)
        } catch (e: Exception) {
            Timber.d("BaseFragment: progress dialog not created: ${e.message}")
        }
    }

    /**
     * Hiding only dismisses the dialog and keeps the object, so a later showProgress reuses it
     * instead of building a new one.
     */
    override fun onDestroyView() {
        hideProgress()
        snackbar?.dismiss()
        super.onDestroyView()
    }

    /**
     * clear rather than dispose leaves the container able to take new subscriptions; it runs
     * before super so subscriptions stop before the fragment finishes being destroyed.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Starts (or restarts) loading the screen's content; the retry snackbars call it again.
     */
    open fun onContentLoadStart() {
        // Overrides should call super, or a stale retry snackbar stays on screen during the
        // reload.
        snackbar?.dismiss()
    }

    open fun onContentLoadEnd() {
    }

    /**
     * Called when the tab that shows this fragment is tapped again while selected.
     */
    open fun onTabReselected() {
    }

    /**
     * Called by the home screens when the user switches back to this fragment's bottom tab.
     */
    open fun onBottomNavigationTabSwitch() {
    }

    /**
     * Resets the text so a dialog reused after showProgress(message) does not keep the old
     * message.
     */
    open fun showProgress() {
        try {
            if (loadingProgressDialog == null) context?.let { createDialog(it) }
            loadingProgressDialog?.findViewById<TextView>(R.id.tvProgressMessage)?.text = ""
            loadingProgressDialog?.show()
        } catch (e: Exception) {
            Timber.d("BaseFragment: cannot show progress dialog: ${e.message}")
        }
    }

    /**
     * Not open, unlike the no-argument form, so subclasses that override showProgress() do not
     * change this path; a null message shows empty text.
     */
    fun showProgress(message: String?) {
        try {
            if (loadingProgressDialog == null) context?.let { createDialog(it) }
            loadingProgressDialog?.findViewById<TextView>(R.id.tvProgressMessage)?.text = message ?: ""
            loadingProgressDialog?.show()
        } catch (e: Exception) {
            Timber.d("BaseFragment: cannot show progress dialog: ${e.message}")
        }
    }

    open fun hideProgress() {
        try {
            loadingProgressDialog?.dismiss()
        } catch (e: Exception) {
            Timber.d("BaseFragment: cannot hide progress dialog: ${e.message}")
        }
    }

    /**
     * Each call replaces the stored dialog: showProgress calls it only when none exists, while
     * onViewCreated calls it for every new view, for example after returning from the back stack,
     * so the earlier dialog is dropped.
     */
    private fun createDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.custom_horizonal_progress_dialog)
        loadingProgressDialog = dialog
    }

    /**
     * Shown as a snackbar rather than a dialog, after hiding the keyboard; a null message or a
     * fragment that is not added returns without showing anything.
     */
    open fun showDialogAlert(alertMessage: String?, alertTitle: String?) {
        if (alertMessage == null || !isAdded) return
        try {
            hideKeyboard(view)
            SnackbarUtil.displaySnackbar(view, alertMessage)
        } catch (e: Exception) {
            Timber.d("BaseFragment: error show dialog ${e.message}")
        }
    }

    /**
     * Returns without showing anything for null text or a fragment not added, for example when a
     * response arrives after the user has left.
     */
    fun displayError(msg: String?) {
        if (msg == null || !isAdded) return
        try {
            SnackbarUtil.displaySnackbar(view, msg)
        } catch (e: Exception) {
            Timber.d("BaseFragment: error show snackbar ${e.message}")
        }
    }

    fun displayErrorFromErrorModel(errorModel: ErrorModel?) {
        errorModel?.msg?.let { displayError(it) }
    }

    /**
     * The first server failure asks to try again later; every later one says the servers cannot
     * be reached.
     */
    fun handleError() {
        // A null count returns with no message. Worked case: count 0 shows the try-again text and
        // stores 1, and every later call with 1 or more shows the cannot-connect text and leaves
        // the count as it is.
        val countError500 = dataManager.getCountError500() ?: return
        if (countError500 >= 1) {
            displayError(getString(R.string.we_cannot_connect_to_our_servers))
        } else {
            dataManager.setCountError500(countError500 + 1)
            displayError(getString(R.string.oops_please_try_again_in_a_few_minutes))
        }
    }

    /**
     * Offline, a snackbar offers to retry through onContentLoadStart and the loading indicators
     * are stopped.
     */
    fun checkConnection(context: Context?): Boolean {
        if (context == null) return false
        if (!BaseUtil.checkConnection(context)) {
            val message = context.getString(R.string.common_enable_internet)
            snackbar?.dismiss()
            snackbar = SnackbarUtil.displaySnackbarWithAction(
                context,
                view,
                message,
                SnackbarActionListener(context, message, this)
            )
            // Runs on every failed check, so a subclass sees onContentLoadEnd even if its own load
            // had not started yet.
            onContentLoadEnd()
            return false
        }
        return true
    }

    /**
     * Like checkConnection, but only tells the user, without a retry action.
     */
    fun checkInternetConnection(): Boolean {
        // Leaves the tracked retry snackbar untouched; the offline text goes through displayError,
        // so nothing shows when the fragment is detached.
        val isConnected = BaseUtil.checkConnection(context)
        if (!isConnected) {
            displayError(context?.getString(R.string.common_enable_internet))
        }
        return isConnected
    }

    fun showSnackBarWithAction(message: String?) {
        val context = context ?: return
        if (message == null) return
        snackbar?.dismiss()
        snackbar = SnackbarUtil.displaySnackbarWithAction(
            context,
            view,
            message,
            SnackbarActionListener(context, message, this)
        )
    }

    /**
     * An error with a retry action; without a message the generic error text is shown.
     */
    fun showErrorSnackBarWithAction(message: String?) {
        showSnackBarWithAction(message ?: context?.getString(R.string.something_went_wrong))
    }

    /**
     * Access is granted when the feature slug exists in the local database.
     */
    fun isServiceCategoryAccess(serviceSlug: String, isShowMessage: Boolean = true): Boolean {
        // Any non-null row for the slug grants access; the row's contents are not inspected.
        if (dbHelper.getFeatureBySlugFromDB(serviceSlug) != null) {
            return true
        }
        if (isShowMessage) {
            displayError(context?.getString(R.string.no_service_access_permission))
        }
        return false
    }

    /**
     * The screen view is reported through the host activity, which also clears the matching
     * push notifications.
     */
    fun sendFirebaseAnalyticsScreenView(screenName: String) {
        (activity as? BaseActivity)?.sendFirebaseAnalyticsScreenView(screenName)
    }

    fun startBeaconService() {
        (activity as? BaseActivity)?.startBeaconService()
    }

    fun toast(message: CharSequence) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Added disposables are cleared in onDestroy, not onDestroyView, so subscriptions tied to the
     * view run on until the fragment itself is destroyed.
     */
    fun rxAddSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun hideKeyboard(view: View?) {
        val imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Prefers the activity's focused view and falls back to the fragment's root, since hiding
        // needs a window token from some attached view.
        val focusedView = activity.currentFocus ?: view
        imm?.hideSoftInputFromWindow(focusedView?.windowToken, 0)
    }

    fun showKeyboard() {
        // toggleSoftInput toggles, so calling this while the keyboard is already showing hides it.
        try {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } catch (e: Exception) {
            Timber.d("BaseFragment: cannot show keyboard: ${e.message}")
        }
    }
}
