/*
 * Abstract base activity that the app's screens extend, supplying shared locale setup, screen
 * transitions, snackbar and dialog helpers, progress dialogs, shimmer loading frames,
 * property-image backgrounds, location and other runtime permission flows, and analytics screen
 * tracking. setContentView wraps every subclass layout in a common container and reads the root
 * view's tag to decide whether a shimmer frame applies, then setBackgroundWithPropertyImage styles
 * the attached views. Permission checks store a single PermissionCallBack that
 * onRequestPermissionsResult later answers, so only the most recent caller is notified. Network
 * calls, Rx subscriptions and the injected Realm are released in onDestroy, while onResume and
 * onPause start and stop scanning.
 */
package com.garlero.riseliving.ui.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.AnalyticsApplication
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.network.notifications.NotificationHelper
import com.garlero.riseliving.ui.base.interfaces.PermissionCallBack
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.common.login.LoginActivity
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.common.bottomSheet.AppUpgradeBottomSheet
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.kastle.KastleHelper
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.notifications.TotalCountUnreadNotificationsHelper
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ScaleImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.util.Vector

import javax.inject.Inject

import org.jetbrains.anko.startActivity

import retrofit2.Call

import timber.log.Timber

@AndroidEntryPoint(androidx.appcompat.app.AppCompatActivity::class)
abstract class BaseActivity : Hilt_BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager
    /**
     * Single shared progress dialog; createDialog replaces it each time it runs, and the show and
     * hide helpers act on whichever instance is current.
     */
    var loadingProgressDialog: Dialog? = null

    @Inject
    lateinit var mRealm: Realm

    @Inject
    lateinit var dbHelper: DBHelper

    private var needShimmerFrame: Boolean = false
    /**
     * Always-null parent used when inflating dialog layouts that are not attached to an existing
     * view hierarchy.
     */
    protected val nullParent: ViewGroup? = null
    /**
     * Snackbar stored by the action-bearing helpers; onContentLoadStart and hideSnackBar dismiss
     * it, and each new action snackbar overwrites the reference.
     */
    var snackbar: Snackbar? = null
    /**
     * Taken from the base_activity container in setContentView; stays null until a layout has been
     * set.
     */
    var shimmeringLayout: FrameLayout? = null
    /**
     * Every banner dialog created by showDialog is appended here so the next call can dismiss any
     * that are still showing.
     */
    internal val dialogs = Vector<androidx.appcompat.app.AlertDialog>()
    /**
     * Dialogs created by showProgress(message); hideProgress dismisses each of them in addition to
     * the current loadingProgressDialog.
     */
    private val progressDialogs = Vector<Dialog>()
    /**
     * Receives the outcome of the most recent permission request; each check method overwrites it
     * before asking.
     */
    var permissionCallBack: PermissionCallBack? = null
    var analyticsNames: AnalyticsNames = AnalyticsNames()
    /**
     * Holds subscriptions added with rxAddSubscription until onDestroy clears them.
     */
    val compositeDisposable = CompositeDisposable()


    /**
     * Retrofit calls registered by callers; cancelOngoingRequest cancels each non-null entry and
     * empties the list during onDestroy.
     */
    val onGoingApiCallList = ArrayList<Call<*>?>()

    /**
     * Order matters: the device language is saved from the incoming context first, then the app
     * locale is applied and the context is wrapped with it before the framework attaches it.
     */
    override fun attachBaseContext(newBase: Context) {
        setDeviceLanguageInDataManager(newBase)
        LocaleHelper.setAppLocale(newBase)
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    /**
     * Runs before Hilt injection, so dataManager cannot be used yet and the language code goes
     * straight into the "loginData" preferences; apply() writes it asynchronously.
     */
    private fun setDeviceLanguageInDataManager(newBase: Context): Unit {
        newBase.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            .edit()
            .putString(
                "Locale.Helper.Device.Locale",
                newBase.getResources().getConfiguration().locale.language
            ).apply()
    }


    /**
     * super.onCreate must come first because it performs the injection that the LocaleHelper call
     * needs through dataManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.setLocale(this.getBaseContext(), LocaleHelper.getAppLocale(), dataManager)
        showTransition()
        // A fresh loading dialog is built and both hide helpers run, so a new screen starts with
        // no progress dialog showing; any exception here is swallowed.
        try {
            createDialog()
            hideProgAlertDialog()
            hideProgress()
        } catch (e: Exception) {
        }
    }

    /**
     * Hook with an empty default body; subclasses that override it decide when to call it.
     */
    open fun initUi(){

    }

    /**
     * The scanner check is posted to the main looper 500 ms later, so it reads App.currentActivity
     * after any immediate switch to another screen rather than during this pause.
     */
    override fun onPause() {
        super.onPause()
        Timber.d("BaseActivity.onPause")
        Handler().postDelayed({
            // Stop scanning only when no activity is current
            if ((applicationContext as App).currentActivity == null) {
                VingCardHelper
                    .getInstance(this)
                    .stopScanning()
            }
        }, 500)
    }

    /**
     * Scanning is restarted on every resume; for residents the beacon helper is also told the app
     * is open and asked to check its service with the current dataManager.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("BaseActivity.onResume")
        IntegrationHelper.getInstance(this).startScanning()
        if (isResident()) {
            BeaconHelper.getInstance(applicationContext).updateAppCloseStatus(false)
            BeaconHelper.getInstance(applicationContext).checkBeaconService(dataManager)
        }
    }

    /**
     * Applies the property image only for an active session with a stored image, and only to a
     * view with id mainLayout that is a ConstraintLayout or CoordinatorLayout tagged with one of
     * the two background tags; any other root is left untouched.
     */
    open fun setBackgroundWithPropertyImage() {
        if (dataManager.isActive() == true) {
            val propertyImage = dataManager.getPropertyImg()
            propertyImage?.let {
                // check of background effect and tag of views
                val ivBackground = findViewById<View>(R.id.ivBackground) as? ScaleImageView
                findViewById<View>(R.id.mainLayout)?.let { mainLayout ->
                    if (mainLayout is ConstraintLayout) {
                        if (mainLayout.tag != null && (mainLayout.tag == SHIMMER_EFFECT_TYPE_LOADING_WITH_BACKGROUND_IMAGE || mainLayout.tag == BACKGROUND_IMAGE_VIEW)) {
                            setBackgroundMainLayout(mainLayout, ivBackground, it)
                        }
                    } else if (mainLayout is CoordinatorLayout) {
                        if (mainLayout.tag != null && (mainLayout.tag == SHIMMER_EFFECT_TYPE_LOADING_WITH_BACKGROUND_IMAGE || mainLayout.tag == BACKGROUND_IMAGE_VIEW)) {
                            setBackgroundMainLayout(mainLayout, ivBackground, it)
                        }
                    }
                }
            }
        }
        // check of app bar tag
        if ("unitedproperties" != "nema") {
            val appBarLayout =
                findViewById<AppBarLayout?>(R.id.appBarLayout)
            // The app bar takes the header colour only when its layout tag equals
            // APP_BAR_BACKGROUND_DARK.
            if (appBarLayout != null && appBarLayout.tag != null && appBarLayout.tag == APP_BAR_BACKGROUND_DARK) {
                appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.header_bg))
            }
        }
    }

    /**
     * The image key is baseUrl plus the image path; a bitmap already held in the CacheUtils LRU
     * cache is set directly as the layout's background, otherwise ImageLoader loads it into the
     * view. The optional ivBackground is passed to ImageLoader whether or not the cache had the
     * bitmap.
     */
    open fun setBackgroundMainLayout(
        view: View,
        ivBackground: ScaleImageView?,
        propertyImage: String
    ) {
        if (CacheUtils.getInstance(applicationContext) != null && CacheUtils.getInstance(
                applicationContext
            )
                .lru.get(
                    baseUrl + propertyImage
                ) != null
        ) {
            val bitmap = CacheUtils
                .getInstance(applicationContext)
                .lru
                .get(baseUrl + propertyImage)
            view.background = BitmapDrawable(resources, bitmap)
        } else {
            ImageLoader.loadBackgroundInView(
                view,
                baseUrl + propertyImage
            )
        }
        ivBackground?.let {
            ImageLoader.loadBackgroundImageView(
                it,
                baseUrl + propertyImage
            )
        }
    }

    open fun changeBackground(mainLayout: View) {
        if ("unitedproperties" == "nema") {
            mainLayout.setBackgroundResource(R.color.black)
        }
    }

    /**
     * Acts only when the intent carries is_open_from_push set to true and isActive() returns
     * false; a null result leaves the screen alone. LoginActivity is then started without history,
     * with extras carrying the push flag and type_user, which is 0 when missing.
     */
    fun checkIsFromPush() {
        Timber.d("checkIsFromPush")
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.getBoolean("is_open_from_push", false)) {
                Timber.d("IS_OPEN_FROM_PUSH")
                if (dataManager.isActive() == false) {
                    Timber.d("is not active")
                    val pushExtras = intent.extras
                    pushExtras?.putBoolean("is_open_from_push", true)
                    pushExtras?.putInt("type_user", intent.getIntExtra("type_user", 0))
                    BaseUtil.startActivityWhithoutHistory(
                        applicationContext,
                        LoginActivity::class.java,
                        pushExtras
                    )
                }
            }
        }
    }

    /**
     * Called from onCreate, so each screen opens with the slide-in pair unless a subclass
     * overrides it.
     */
    open fun showTransition() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    open fun onBackPressTransition() {
        overridePendingTransition(R.anim.enter_anim_b, R.anim.exit_anim_b)
    }

    /**
     * A screen opened from a push that is the only activity in its task starts the role's home
     * screen and finishes, instead of closing the task. Every other case uses the default
     * behaviour, and the back transition runs after either path.
     */
    override fun onBackPressed() {
        try {
            hideKeyboard()
            if (intent.hasExtra("is_open_from_push")) {
                if (intent.getBooleanExtra("is_open_from_push", false)) {
                    Timber.d("IS_OPEN_FROM_PUSH")
                    if (this.isTaskRoot) {
                        Timber.d("LAST ACTIVITY IN STACK")
                        openLandingPage()
                        finish()
                    } else {
                        super.onBackPressed()
                    }
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
            onBackPressTransition()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Anything for which dataManager.isResident() is false goes to the staff home.
     */
    fun openLandingPage() {
        if (!dataManager.isResident()) {
            this.startActivity<StaffHostActivity>()
        } else {
            this.startActivity<ResidentHostActivity>()
        }
    }

    /**
     * A null text shows nothing. The two server-failure messages also finish this activity, but
     * only when App.currentActivity is a LaunchActivity.
     */
    open fun showDialogAlert(alertText: String?, title: String) {
        var _alertText = alertText
        try {
            hideKeyboard()
            if (_alertText != null) {
                SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), _alertText)
                if (_alertText == getString(R.string.we_cannot_connect_to_our_servers) || _alertText == getString(
                        R.string.oops_please_try_again_in_a_few_minutes
                    )
                ) {
                    if ((applicationContext as App).currentActivity is LaunchActivity) {
                        finish()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("error show dialog " + e.message)
        }
    }

    /**
     * Same flow as showDialogAlert, but with the long-duration snackbar and without hiding the
     * keyboard.
     */
    open fun displayErrorSnackBar(errorMessage: String?) {
        if (errorMessage != null) {
            try {
                SnackbarUtil.displaySnackbarLongTime(findViewById(android.R.id.content), errorMessage)
                if (errorMessage == getString(R.string.we_cannot_connect_to_our_servers) || errorMessage == getString(
                        R.string.oops_please_try_again_in_a_few_minutes
                    )
                ) {
                    if ((applicationContext as App).currentActivity is LaunchActivity) {
                        finish()
                    }
                }
            } catch (e: Exception) {
                Timber.d("error show dialog " + e.message)
            }
        }
    }

    /**
     * The infinite snackbar stays until dismissed; failures are logged rather than thrown.
     */
    open fun displaySnackBarAction(message: String) {
        try {
            SnackbarUtil.displaySnackbarActionInfinite(this, findViewById(android.R.id.content), message)
        } catch (e: Exception) {
            Timber.d("error show SnackBar " + e.message)
        }
    }

    /**
     * The local snackbar shadows the property, so the returned instance is not stored and
     * hideSnackBar will not dismiss it; callers keep the return value. Returns null for a null
     * message or when showing fails.
     */
    fun displayProgressSnackbar(message: String?, duration: Int = BaseTransientBottomBar.LENGTH_INDEFINITE): Snackbar? {
        var snackbar: Snackbar? = null
        message?.let {
            try {
                snackbar = SnackbarUtil.displayProgressSnackbar(findViewById(android.R.id.content), it, duration)
            } catch (e: Exception) {
                Timber.d("displaySnackBarWithProgress, error show SnackBar " + e.message)
            }
        }
        return snackbar
    }

    /**
     * Re-read from the "loginData" preferences on every access rather than cached, so a changed
     * base_url takes effect on the next image load.
     */
    val baseUrl: String
        get() = getApplicationContext()?.getSharedPreferences("loginData", Context.MODE_PRIVATE)
            ?.getString("base_url", "") ?: ""

    fun tryShowMessageFromServer(message: String?) {
        message?.let {
            showDialogAlert(
                it,
                getString(R.string.common_alert)
            )
        }
    }

    /**
     * Escalates on repeated server errors: with the stored count at 0 the count becomes 1 and the
     * "try again in a few minutes" text shows; with a count of 1 or more the "cannot connect" text
     * shows and the count is not changed here. A null count shows nothing.
     */
    fun handleError() {
        val countError500 = dataManager.getCountError500()

        countError500?.let { count ->
            if (count >= 1) {
                SnackbarUtil.displaySnackbar(
                    findViewById(android.R.id.content),
                    getString(R.string.we_cannot_connect_to_our_servers)
                )
            } else {
                dataManager.setCountError500(count + 1)
                SnackbarUtil.displaySnackbar(
                    findViewById(android.R.id.content),
                    getString(R.string.oops_please_try_again_in_a_few_minutes)
                )
            }
        }
    }

    fun showSnackBarMessage(errorMessage: String?) {
        if (errorMessage != null) {
            SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), errorMessage)
        }
    }

    /**
     * When the short snackbar is dismissed, onBackPressed runs, so the screen is left once the
     * message has gone.
     */
    open fun displayErrorSnackBarWithDismiss(errorMessage: String?) {
        if (errorMessage != null) {
            try {
                SnackbarUtil.displaySnackbarShortWithListener(
                    this,
                    findViewById(android.R.id.content),
                    errorMessage,
                    object : SnackbarUtil.OnSnackbarDismissListener {
                        override fun onSnackbarDismissed() {
                            onBackPressed()
                        }
                    })
            } catch (e: Exception) {
                Timber.d("error show dialog " + e.message)
            }
        }
    }

    /**
     * Only the model's msg is shown; a null model or msg shows nothing.
     */
    fun displayErrorFromErrorModel(errorModel: ErrorModel?){
        errorModel?.msg?.let {
            showSnackBarMessage(it)
        }
    }

    /**
     * The action calls onContentLoadStart, which dismisses this snackbar and shows the shimmer
     * frame when the layout uses one; subclasses that override it can restart their load from
     * there.
     */
    fun showSnackBarWithAction(message: String?) {
        if (message != null) {
            snackbar = SnackbarUtil.displaySnackbarWithAction(
                this,
                findViewById(android.R.id.content),
                message,
                object : SnackbarUtil.OnSnackbarActionClickListener {
                    override fun onSnackbarActionClick() {
                        onContentLoadStart()
                    }
                })
        }
    }

    /**
     * Shows an in-app notification banner on the given activity's UI thread; a null or finishing
     * activity gets nothing. Showing dialogs from earlier calls are dismissed first so only the
     * newest banner is visible.
     */
    fun showDialog(title: String?, message: String?, activity: Activity?, intent: Intent?) {
        if (activity != null) {
            if (!activity.isFinishing)
                activity.runOnUiThread {
                    for (dialog in dialogs) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    val builder = AlertDialog.Builder(activity)
                    val inflater = activity.layoutInflater
                    val view = inflater.inflate(R.layout.custom_toast_push_noty, nullParent)
                    builder.setView(view)
                    val dialog = builder.create()
                    val layoutNotification = view?.findViewById<ConstraintLayout>(R.id.layout)
                    // A tap closes the banner and opens the target only while no forced upgrade
                    // dialog is showing and the intent resolves to an activity, so a null or
                    // unresolvable intent just closes it.
                    layoutNotification?.setOnClickListener { dialog.dismiss()
                      if(!AppUpgradeBottomSheet.isForceDialogShowing){
                          if (intent?.resolveActivityInfo(packageManager, 0) != null) {
                              startActivity(intent)
                          }
                      }

                    }

                    view?.findViewById<TextView>(R.id.tvName)?.text = title
                    view?.findViewById<TextView>(R.id.tvMessage)?.text = message
                    view?.findViewById<TextView>(R.id.tvTime)?.text =
                        TimeUtil.getTodayByFormat("hh:mm a")
                    dialogs.add(dialog)
                    // Checked again because the runnable can run after the outer check, by which
                    // time the activity may be finishing.
                    if (!activity.isFinishing) {
                        dialog.show()
                    }
                    // Window attributes are copied and changed after show(), pinning the banner to
                    // the top with a 5 dp offset at full width and content height.
                    val wmlp = WindowManager.LayoutParams()
                    val window = dialog.window
                    if (window != null) {
                        wmlp.copyFrom(window.attributes)
                        wmlp.gravity = Gravity.TOP
                        wmlp.y = Utils.dpToPx(5, this)
                        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        window.attributes = wmlp
                    }
                }
        }
    }

    /**
     * Shows whichever loadingProgressDialog exists and does nothing if none was built;
     * isCancelable controls whether Back dismisses it.
     */
    open fun showProgress(isCancelable: Boolean = true) {
        try {
            loadingProgressDialog?.show()
            loadingProgressDialog?.setCancelable(isCancelable)
        } catch (e: Exception) {
            Timber.d("You cant use progress dialog : " + e.message)
        }
    }


    /**
     * Dismisses every earlier tracked dialog, builds a new one with the message, tracks it and
     * shows it; the new dialog also becomes loadingProgressDialog, so the no-argument helpers act
     * on it afterwards.
     */
    fun showProgress(message: String) {
        try {
            progressDialogs.map {
                it.dismiss()
            }
            createDialog(message)
            progressDialogs.add(loadingProgressDialog!!)

            loadingProgressDialog?.show()
        } catch (e: Exception) {
            Timber.d("You cant use progress dialog : " + e.message)
        }
    }

    /**
     * Dismisses the tracked message dialogs as well as the current one; errors are logged.
     */
    open fun hideProgress() {
        try {
            progressDialogs.map {
                it.dismiss()
            }
            loadingProgressDialog?.dismiss()
        } catch (e: Exception) {
            Timber.d("You cant use progress dialog : " + e.message)
        }
    }

    open fun showProgAlertDialog() {
        if(loadingProgressDialog != null){
            loadingProgressDialog?.show()
        }
    }

    /**
     * Unlike hideProgress, this touches only the current dialog and only while it is showing.
     */
    open fun hideProgAlertDialog() {
        if(loadingProgressDialog != null && loadingProgressDialog?.isShowing==true){
            loadingProgressDialog?.dismiss()
        }
    }
    /**
     * The user property and user id are set before the screen event so the event is attributed to
     * them; notifications matching the screen are cleared afterwards.
     */
    fun sendFirebaseAnalyticsScreenView(screenName: String) {
        val propertyName = dataManager.getPropertyName()
        val userId = dataManager.getUserId()
        val firebaseAnalytics = AnalyticsApplication.getFirebaseAnalytics()
        firebaseAnalytics.setUserProperty("property_name", propertyName)
        firebaseAnalytics.setUserId(userId)
        Timber.d("BaseActivity: sendFirebaseAnalyticsScreenView:: $propertyName -- $screenName")
        firebaseAnalytics.setCurrentScreen(this, screenName, this.javaClass.simpleName)
        cancelPushNotifications(screenName)
    }

    /**
     * NotificationHelper receives dbHelper before any clear call. Screen names are matched by
     * equality in order and the first match wins; the work-order branch clears both the normal and
     * emergency categories.
     */
    private fun cancelPushNotifications(screenName: String) {
        NotificationHelper.setDBHelper(dbHelper)

        when (screenName) {
            analyticsNames.residentNotification -> NotificationHelper.clearAllPushNotifications()
            analyticsNames.residentChatDetails, analyticsNames.staffChatDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Chat"
            )
            analyticsNames.residentVisitorDetails, analyticsNames.staffVisitorDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Visitors"
            )
            analyticsNames.residentPackageDetails, analyticsNames.staffPackageDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Packages"
            )
            analyticsNames.residentValetDetails, analyticsNames.staffValetDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Valet"
            )
            analyticsNames.staffReservationDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Reservations"
            )
            analyticsNames.residentWorkOrderDetails, analyticsNames.staffWorkOrdersDetails -> {
                NotificationHelper.clearCategoryNotification(App.context, "Normal Work Order")
                NotificationHelper.clearCategoryNotification(App.context, "Emergency Work Order")
            }
            analyticsNames.residentTaskDetails, analyticsNames.staffTaskDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Tasks"
            )
            analyticsNames.residentNewsDetails, analyticsNames.staffNewsDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "News"
            )
            analyticsNames.residentMarketplaceDetails, analyticsNames.staffMarketplaceDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Marketplace"
            )
            // The staff home screen also clears the Polls category.
            analyticsNames.staffPollsDetails, analyticsNames.staffHomeActivity -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Polls"
            )
            analyticsNames.residentEventDetails, analyticsNames.staffEventDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Events"
            )
            analyticsNames.residentAssignmentDetails, analyticsNames.staffAssignmentDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Assignments"
            )
            analyticsNames.residentFormsDetails, analyticsNames.staffFormsDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Forms"
            )
            // Exact concierge screen names match here; names that only contain either value fall
            // through to else, which clears the same category, e.g. residentOrderHistoryDetails
            // with an appended id.
            analyticsNames.residentOrderHistoryDetails, analyticsNames.residentVendorServiceDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Concierge"
            )
            analyticsNames.staffActivityDetails -> NotificationHelper.clearCategoryNotification(
                App.context,
                "Activity"
            )
            else -> if (screenName.contains(analyticsNames.residentOrderHistoryDetails) || screenName.contains(
                    analyticsNames.residentVendorServiceDetails
                )
            ) NotificationHelper.clearCategoryNotification(App.context, "Concierge")
        }
    }


    /**
     * When offline, shows a retry snackbar whose action calls onContentLoadStart, and hides the
     * shimmer. The return value comes from a fresh connectivity check, not the one that decided
     * whether to show the snackbar.
     */
    fun checkConnection(): Boolean {
        if (!BaseUtil.checkConnection(this)) {
            snackbar = SnackbarUtil.displaySnackbarWithAction(
                this,
                findViewById(android.R.id.content),
                getString(R.string.common_enable_internet),
                object : SnackbarUtil.OnSnackbarActionClickListener {
                    override fun onSnackbarActionClick() {
                        onContentLoadStart()
                    }
                })
            onContentLoadEnd()
        }

        return BaseUtil.checkConnection(this)
    }

    /**
     * Shows the plain offline message only when asked; the result is a separate fresh check.
     */
    fun isOnline(showErrorMsg: Boolean = false): Boolean {
        if (showErrorMsg && !BaseUtil.checkConnection(this)) {
            showSnackBarMessage(resources.getString(R.string.common_enable_internet))
        }
        return BaseUtil.checkConnection(this)
    }

    /**
     * Uses the focused view's window token; exceptions are printed.
     */
    fun hideKeyboard() {
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                currentFocus?.windowToken,
                0
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the no-argument version, this is not wrapped in try/catch.
     */
    fun hideKeyboard(view: View?) {
        val imn = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imn.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is open closes
     * it; errors are ignored.
     */
    fun showKeyboard() {
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                0
            )
        } catch (e: Exception) {

        }
    }

    fun rxAddSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * clear() disposes every held subscription but leaves the container usable for later
     * additions.
     */
    private fun rxUnsubscribe() {
        compositeDisposable.clear()
    }

    /**
     * The injected Realm is closed, Rx subscriptions cleared and Retrofit calls cancelled before
     * super.onDestroy, so pending work tied to this screen is stopped.
     */
    override fun onDestroy() {
        mRealm.close()
        rxUnsubscribe()
        cancelOngoingRequest()
        super.onDestroy()
    }

    /**
     * Each subclass layout is placed in the contentFrame of R.layout.base_activity, beside the
     * shared shimmerFrame. The layout is inflated once detached only to read its root tag, then
     * again into contentFrame.
     */
    override fun setContentView(layoutResID: Int) {
        val container = layoutInflater.inflate(R.layout.base_activity, null)
        val view = layoutInflater.inflate(layoutResID, null)

        val contentFrame = container.findViewById<FrameLayout>(R.id.contentFrame)
        shimmeringLayout = container.findViewById(R.id.shimmerFrame)

        // Only the two shimmer tags enable the frame; otherwise needShimmerFrame stays false and
        // onContentLoadStart never shows it.
        if (view!!.tag != null && (view.tag == SHIMMER_EFFECT_TYPE_LOADING || view.tag == SHIMMER_EFFECT_TYPE_LOADING_WITH_BACKGROUND_IMAGE)) {
            needShimmerFrame = true
            val tv = TypedValue()
            // Fallback used when the theme does not resolve actionBarSize.
            var actionBarHeight = 350
             if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            }

            if (shimmeringLayout?.layoutParams != null) {
                // Frame height is screen height minus three action-bar heights, e.g. 2000 px with
                // a 168 px bar gives 2000 - 504 = 1496 px.
                shimmeringLayout?.let { it.layoutParams.height = getScreenHeight() - actionBarHeight * 3}
            }
            shimmeringLayout?.visible()
        }

        layoutInflater.inflate(layoutResID, contentFrame, true)
        // super.setContentView must run before setBackgroundWithPropertyImage, which finds
        // mainLayout, ivBackground and appBarLayout by id in the attached content.
        super.setContentView(container)
        setBackgroundWithPropertyImage()
    }

    /**
     * Calls are cancelled first and the list is then emptied, so a later run does not cancel them
     * again.
     */
    fun cancelOngoingRequest() {
        onGoingApiCallList.forEach { call ->
            call?.cancel()
        }
        onGoingApiCallList.clear()
    }

    /**
     * Shows the shimmer only for layouts tagged for it in setContentView, and dismisses the stored
     * snackbar either way.
     */
    open fun onContentLoadStart() {
        if (needShimmerFrame) shimmeringLayout?.let {
            it.visible()
        }
        snackbar?.dismiss()
    }

    fun hideSnackBar() {
        snackbar?.dismiss()
    }

    /**
     * Hides the frame whether or not it was enabled.
     */
    open fun onContentLoadEnd() {
        shimmeringLayout?.gone()
    }

    /**
     * Height in pixels of the default display as reported by Display.getSize.
     */
    private fun getScreenHeight(): Int {
        val wm = windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
            return size.y
    }

    /**
     * Looks the platform dimen up by name; 0 when the resource is not found.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else result
    }


    fun isResident(): Boolean {
        return dataManager.isResident()
    }

    /**
     * A JVM name distinct from the dataManager property's generated getter avoids a signature
     * clash with it.
     */
    @JvmName("getDataManagerAlias")
    fun getDataManager(): DataManager = dataManager

    /**
     * Replaces whatever fragment sits in R.id.frame_layout and adds the transaction to the back
     * stack, so Back pops it.
     */
    open fun addFragment(fragment: Fragment, containerId: Int) {
        val fragmentTransaction =  supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frame_layout, fragment).addToBackStack(null).commit()
    }

    /**
     * Asks only for fine location unless the DB flags background-location integration or this is a
     * beacon check; then getLocationPermissionArray decides, which on Android 10 and later adds
     * background location.
     */
    fun checkIntegrationLocationPermission(
        isBeaconPermissionCheck: Boolean = false,
        permissionCallBack: PermissionCallBack?
    ) {
        checkLocationPermission(
            if (!dbHelper.isBgLocationIntegration() && !isBeaconPermissionCheck) arrayOf(getLocationPermission()) else getLocationPermissionArray(),
            permissionCallBack
        )
    }

    /**
     * Stores the callback, then requests under code 1001 when any of the first one or two entries
     * is missing; if all are granted the callback fires at once without a system prompt. Code 1001
     * results go to the first branch of onRequestPermissionsResult.
     */
    fun checkLocationPermission(
        permission: Array<String> = getLocationPermissionArray(),
        permissionCallBack: PermissionCallBack?
    ) {
        this.permissionCallBack = permissionCallBack
        if (permission.size > 1) {
            if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    this,
                    permission[1]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, permission, 1001)
            } else {
                permissionCallBack?.onPermissionGranted()
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission[0]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, permission, 1001)
            } else {
                permissionCallBack?.onPermissionGranted()

            }
        }
    }

    /**
     * Requests under code 1 and does not set permissionCallBack, so the result reaches whichever
     * callback was stored last. On Android 10 and later both permissions are asked when neither is
     * granted; otherwise fine location is asked only when missing. The asked-about-location flag
     * is recorded first unless disabled.
     */
    fun checkLocationPermission(isSetAskedLocationStatus: Boolean = true) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isPermissionGranted(getLocationPermission()) && !isPermissionGranted(
                getBackgroundPermission()
            )
        ) {
            if (isSetAskedLocationStatus)
                dataManager.setAskedAboutLocation(true)
            ActivityCompat.requestPermissions(
                this,
                arrayOf(getLocationPermission(), getBackgroundPermission()),
                1
            )
        } else if (!isPermissionGranted(getLocationPermission())) {
            if (isSetAskedLocationStatus)
                dataManager.setAskedAboutLocation(true)
            ActivityCompat.requestPermissions(
                this,
                arrayOf(getLocationPermission()),
                1
            )
        }
    }

    /**
     * On Android 10 and later both fine and background location must be granted; earlier versions
     * need only fine location.
     */
    fun isLocationPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isPermissionGranted(getLocationPermission())
                    && isPermissionGranted(
                getBackgroundPermission()
            )
        } else {
            isPermissionGranted(getLocationPermission())
        }
    }

    /**
     * Either permission suffices on Android 10 and later.
     */
    fun isAnyLocationPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isPermissionGranted(getLocationPermission())
                    || isPermissionGranted(
                getBackgroundPermission()
            )
        } else {
            isPermissionGranted(getLocationPermission())
        }
    }

    /**
     * On Android 10 and later, fine already granted gives [background] and neither granted gives
     * [fine, background]; earlier versions always return [fine].
     */
    fun getLocationPermissionArray(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isPermissionGranted(getLocationPermission())) {
                arrayOf(getBackgroundPermission())
            } else {
                arrayOf(getLocationPermission(), getBackgroundPermission())
            }
        } else {
            arrayOf(getLocationPermission())
        }
    }

    fun getBackgroundPermission(): String {
        return Manifest.permission.ACCESS_BACKGROUND_LOCATION
    }

    fun getLocationPermission(): String {
        return Manifest.permission.ACCESS_FINE_LOCATION
    }

    /**
     * Same rule as isAnyLocationPermissionGranted: either permission counts on Android 10 and
     * later.
     */
    fun isForegroundLocationPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isPermissionGranted(getLocationPermission())
                    || isPermissionGranted(
                getBackgroundPermission()
            )
        } else {
            isPermissionGranted(getLocationPermission())
        }
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial that still allows
     * prompts, and false both before the first request and after a permanent denial.
     */
    fun canAskPermission(permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    }

    /**
     * On Android 10 and later, true when either location permission would show a rationale.
     */
    fun canAskLocationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                getLocationPermission()
            )
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                getBackgroundPermission()
            )
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                getLocationPermission()
            )
        }
    }


    fun isPermissionGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when location cannot be used: permission missing (neither of the two on Android 10 and
     * later, fine before that) or the GPS provider disabled. A null LocationManager skips the
     * provider check, leaving permissions to decide.
     */
    fun isLocationRequired(locationService: LocationManager?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            (!isPermissionGranted(getLocationPermission())
                    && !isPermissionGranted(getBackgroundPermission()))
                    || locationService != null && !locationService.isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        } else {
            !isPermissionGranted(getLocationPermission())
                    || locationService != null && !locationService.isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        }
    }

    /**
     * Builds a new untitled dialog with a transparent window that outside touches cannot dismiss
     * and assigns it to loadingProgressDialog, replacing the previous instance there; the message
     * is written only when given.
     */
    private fun createDialog(message: String? = null) {
        loadingProgressDialog = Dialog(this)
        loadingProgressDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loadingProgressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loadingProgressDialog?.setCanceledOnTouchOutside(false)
        loadingProgressDialog?.setContentView(R.layout.custom_horizonal_progress_dialog)
        message?.let {
            loadingProgressDialog?.findViewById<TextView>(R.id.tvProgressMessage)?.text = it
        }
    }

    /**
     * Access means a feature with this slug exists in the DB; otherwise false is returned and,
     * unless silenced, an error snackbar is shown.
     */
    fun isServiceCategoryAccess(serviceSlug: String, isShowMessage: Boolean = true): Boolean {
        return if (dbHelper.getFeatureBySlugFromDB(serviceSlug) != null) {
           return true
        } else {
            if (isShowMessage) {
                displayErrorSnackBar(getString(R.string.no_service_access_permission))
           }
           return false
        }
    }

    /**
     * Code 1001 answers checkLocationPermission(array, callback) and
     * checkIntegrationLocationPermission; every other code, such as 1 and 1002, uses the else
     * branch, which judges only the first permission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1001) {
            // Kastle asks for its permissions under the same code and takes the answer here.
            KastleHelper.getInstance(this).updateSDKPermissionResult()
            // Two granted results on Android 10 and later count as granted; otherwise the first
            // result alone decides, e.g. [fine, background] answered [granted, denied] still
            // reports onPermissionGranted.
            if (grantResults.size > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                permissionCallBack?.onPermissionGranted()
            } else {
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    permissionCallBack?.onPermissionGranted()
                } else {
                    // A denial passes false while the system would still show a rationale for fine
                    // location, and true otherwise.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            getLocationPermission()
                        )
                    ) {
                        permissionCallBack?.onPermissionDenied(false)
                    } else {
                        permissionCallBack?.onPermissionDenied(true)
                    }
                }
            }
        } else {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallBack?.onPermissionGranted()
            } else {
                if (permissions.isNotEmpty() && ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permissions[0]
                    )
                ) {
                    permissionCallBack?.onPermissionDenied(false)
                } else {
                    permissionCallBack?.onPermissionDenied(true)
                }
            }
        }
    }

    /**
     * Asks for one permission under code 1002 and stores the callback; an already granted
     * permission reports at once.
     */
    fun checkPermission(permission: String, permissionCallBack: PermissionCallBack?) {
        this.permissionCallBack = permissionCallBack
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), 1002)
        } else {
            permissionCallBack?.onPermissionGranted()
        }
    }

    /**
     * The OK action only dismisses the snackbar.
     */
    private fun showPaymentErrorInReserveration(message: String) {
        snackbar = SnackbarUtil.displaySnackbarWithAction(
            this,
            findViewById(android.R.id.content),
            message,
            getString(R.string.common_ok),
            object : SnackbarUtil.OnSnackbarActionClickListener {
                override fun onSnackbarActionClick() {
                    snackbar?.dismiss()
                }
            })
    }

    /**
     * A null item leaves the button untouched, and so do null property settings. Without
     * reservation payment the button is shown. With payment on, it is shown only when reservations
     * are tracked on the ledger with a charge code, and residents also need the "pay" feature;
     * lacking either shows an error snackbar and hides the button.
     */
    fun checkPaymentInReservation(btnBookNow: View,availableReservationsItem: AvailableReservationsItem?){
        availableReservationsItem?.let {reservationItem ->
            if (reservationItem.isReservationPaymentOn) {
                val validateSettingProperty = dbHelper.getValidateSettingPropertyData()
                validateSettingProperty?.let {
                    if (it.trackReservationsOnLedger && it.reservationChargeCodeId != null) {
                        btnBookNow.visible()
                        if (isResident()) {
                            if (dbHelper.getFeatureBySlugFromDB("pay") == null) {
                                val string = getString(R.string.no_payment_enabled_error)
                                showPaymentErrorInReserveration(string)
                                btnBookNow.gone()
                            }
                        }
                    } else {
                        val string = getString(R.string.no_ledger_charge_enabled_error)
                        showPaymentErrorInReserveration(string)
                        btnBookNow.gone()
                    }
                }
            } else {
                btnBookNow.visible()
            }
        }
    }

    /**
     * The listener takes no value from the helper; it reads the resident unread total from
     * dataManager once loading ends.
     */
    fun getNotificationCountUpdate(countView: TextView?) {
        val countNotifyHelper = TotalCountUnreadNotificationsHelper(applicationContext)
        countNotifyHelper.setListener(object : TotalCountUnreadNotificationsHelper.Listener {
            override fun countNotifyLoaded() {
                val countNotification = dataManager.getTotalUnreadNotificationsCountResident()
                setNotificationBellCount(countView, countNotification)
            }
        })
        countNotifyHelper.getNotificationCount()
    }

    /**
     * A non-zero count is shown as text; zero hides the badge.
     */
    fun setNotificationBellCount(countView: TextView?, countNotification: Int?) {
        if (countNotification == null || countNotification != 0) {
            countView?.visible()
            countView?.text = countNotification.toString()
        } else {
            countView?.gone()
        }
    }

    /**
     * Makes the privacy and terms phrases clickable by locating the first occurrence of each
     * phrase in the combined sentence and spanning its length; the layout must contain
     * tvTermsConditions.
     */
    fun initTermsConditionsInfo() {
        val spannableString = SpannableStringBuilder(getString(R.string.submit_payment_terms_and_privacy))
        val clickableSpanPrivacy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // A tap on a span opens its page directly.
                WebViewHelper.openWebUrl(
                    this@BaseActivity,
                    "https://www.property-portal.example/privacy-policy"
                )
            }
        }
        spannableString.setSpan(
            clickableSpanPrivacy,
            spannableString.indexOf(getString(R.string.payment_terms_and_conditions_info_2)),
            spannableString.indexOf(getString(R.string.payment_terms_and_conditions_info_2)) + getString(R.string.payment_terms_and_conditions_info_2).length,
            0
        )

        val clickableSpanTnC: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                WebViewHelper.openWebUrl(
                    this@BaseActivity,
                    "https://www.property-portal.example/terms-and-conditions"
                )
            }
        }
        spannableString.setSpan(
            clickableSpanTnC,
            spannableString.indexOf(getString(R.string.payment_terms_and_conditions_info_1)),
            spannableString.indexOf(getString(R.string.payment_terms_and_conditions_info_1)) + getString(R.string.payment_terms_and_conditions_info_1).length,
            0
        )
        findViewById<TextView>(R.id.tvTermsConditions).setText(
            spannableString,
            TextView.BufferType.SPANNABLE
        )
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans
        // render but do nothing.
        findViewById<TextView>(R.id.tvTermsConditions).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Keeps the result within 100 characters by reserving room for prefix, suffix and five spare
     * characters. Example: a 4-character prefix and 7-character suffix give maxLength 100 - 16 =
     * 84, so a 90-character input is cut to 84 and the result has 95 characters; null input gives
     * prefix plus suffix.
     */
    fun getTruncatedAnalyticsName(input: String?, prefix: String, suffix: String): String {
        // 5 characters for space
        val extraCharacterCount = 5
        val maxLength: Int = 100 - (prefix.length + suffix.length + extraCharacterCount)

        return if (input == null) {
            prefix + suffix
        } else if (input.length > maxLength) {
            val truncated = input.substring(0, maxLength)
            prefix + truncated + suffix
        } else {
            prefix + input + suffix
        }
    }

    /**
     * Asks the beacon helper to check its service now, without the resident check that onResume
     * applies.
     */
    fun startBeaconService() {
        BeaconHelper.getInstance(applicationContext).checkBeaconService(dataManager)
    }

    /**
     * Tag values compared with view tags set in layouts: root tags in setContentView and
     * setBackgroundWithPropertyImage, and the app bar tag for the dark header.
     */
    companion object {
        const val LOG_TAG = "BaseActivityTag"
        const val APP_BAR_BACKGROUND_DARK = "APP_BAR_BACKGROUND_DARK"
        const val BACKGROUND_IMAGE_VIEW = "BACKGROUND_IMAGE_VIEW"
        const val SHIMMER_EFFECT_TYPE_LOADING = "SHIMMER_EFFECT_TYPE_LOADING"
        const val SHIMMER_EFFECT_TYPE_LOADING_WITH_BACKGROUND_IMAGE =
            "SHIMMER_EFFECT_TYPE_LOADING_WITH_BACKGROUND_IMAGE"
    }
}
