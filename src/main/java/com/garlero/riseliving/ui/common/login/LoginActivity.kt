/*
 * Runs the sign-in screen: it checks the email and password as the user types, sends the
 * credentials through LoginViewModel, and on success copies the returned user, property and device
 * data into local storage before moving to the next screen. onCreate builds the UI, clears upgrade
 * preferences and stored token keys, attaches the error observer, and logs in at once when
 * launched with auto-login extras. Typing feeds two RxTextView streams whose combined result sets
 * emailPasswordValid, the flag onContentLoadStart checks before calling login. The login observer
 * saves the response, requests home-check data (whose completion calls onUserDBDataSaved) and then
 * calls startApp, which picks the next activity and finishes this one.
 */
package com.garlero.riseliving.ui.common.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.Window

import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.common.forgotPassword.ForgotPasswordActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.login.viewModel.LoginViewModel
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.util.ThemeHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import timber.log.Timber

/**
 * Implements OnDBDataLoadedListener so that login can pass this activity to
 * BaseServerDataHelper.getHomeCheckAndSave and receive onUserDBDataSaved.
 */
class LoginActivity : BaseActivityWithBackground(), OnDBDataLoadedListener {

    /**
     * Set by the combined email/password stream and cleared by showEmailValidError and
     * showPasswordValidError, including for field errors reported by the server. It starts false,
     * and both streams skip their first value, so it stays false until both fields have been
     * edited.
     */
    var emailPasswordValid: Boolean = false

    /**
     * Assigned in onCreate before observeLoginError runs; every use goes through ?., so a null
     * view model would quietly skip both the login request and the error observer.
     */
    private var loginViewModel: LoginViewModel? = null

    /**
     * onCreate also assigns this directly from App.appComponent.serverAPI, right after the view
     * model is created.
     */
    @Inject
    lateinit var serverAPI: ServerAPI

    /**
     * Built once in initUi and not cancelable. login shows it, the error observer hides it, and
     * startApp dismisses it.
     */
    var loginProgressDialog: AlertDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Scoped to this activity through ViewModelProvider, so the same LoginViewModel instance
        // survives configuration changes.
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        serverAPI = App.appComponent.serverAPI

        initUi()
        // Upgrade preferences and token keys are cleared before the auto-login branch below, so
        // this clearing always runs before login can store new tokens.
        dataManager.clearAppUpgradePreferences()

        TokenHelper.removeKeys()

        // Attached before any auto-login request is sent, so errors from that first request reach
        // the observer.
        observeLoginError()

        // Auto-login fills whichever fields have extras, but it calls login only when both email
        // and password are non-null. This path goes straight to login without checking
        // emailPasswordValid.
        if (intent.getBooleanExtra("is_autologin", false)) {
            intent.getStringExtra("email")?.let {
                etEmail.setText(it)
            }
            intent.getStringExtra("password")?.let {
                etPassword.setText(it)
            }

            intent.getStringExtra("email")?.let { email ->
                intent.getStringExtra("password")?.let { password ->
                    login(email, password)
                }
            }
        }
        val mainLayout = findViewById<CoordinatorLayout>(R.id.mainLayout)
        changeBackground(mainLayout)
        // Forces white text and whiteActive hints on both inputs after the background has been
        // applied.
        adjustUIForTargets()
    }

    override fun onResume() {
        super.onResume()
        // Sends the screen view on every resume, not only on first creation.
        sendFirebaseAnalyticsScreenView(analyticsNames.loginActivity)
    }

    /**
     * Overridden so that any layout set on this activity gets changeBackground applied to its
     * mainLayout.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val mainLayout = findViewById<CoordinatorLayout>(R.id.mainLayout)
        changeBackground(mainLayout)
    }

    override fun initUi() {

        // Passes the current email text, which may be empty, so the forgot-password screen can
        // prefill it.
        tvForgotPassword.setOnClickListener {
            val email = etEmail.text.toString()
            startActivity<ForgotPasswordActivity>("email" to email)
        }

        ivBack.setOnClickListener { onBackPressed() }

        // A long press on the title opens HelloActivity without logging in; returning true
        // consumes the event.
        tvTitle.setOnLongClickListener {
            startActivity<HelloActivity>()
            true
        }

        // isActivated only changes how the button looks. Clicks always reach onContentLoadStart,
        // which does the real check through emailPasswordValid.
        btnLogin.isActivated = false
        btnLogin.setOnClickListener {
            onContentLoadStart()
        }

        // skip(1) drops the value textChanges emits when subscribed, so an untouched field shows
        // no icon or error line. For example, opening the screen with empty fields shows no red
        // underline.
        val emailObservable: Observable<Boolean> = RxTextView.textChanges(etEmail)
            .skip(1)
            .map { email ->
                Patterns.EMAIL_ADDRESS.matcher(email).matches()
            }

        // A password is valid at three or more characters: "ab" maps to false and "abc" to true.
        val passwordObservable: Observable<Boolean> = RxTextView.textChanges(etPassword)
            .skip(1)
            .map { password ->
                password.length >= 3
            }

        // combineLatest emits only after both streams have emitted at least once, so editing only
        // the email never activates the button. After that, every keystroke in either field is
        // re-evaluated against the other field's latest result.
        val combined: Observable<Boolean> = Observable.combineLatest(
                emailObservable,
                passwordObservable,
                BiFunction<Boolean, Boolean, Boolean> { emailValid, passwordValid -> emailValid && passwordValid })


        // emailObservable and passwordObservable are each subscribed twice, here through combined
        // and again below. Each subscription runs its own text-change chain, so one keystroke
        // drives both the button state and the field icon.
        val disposableValid =
            combined.subscribeWith(object : DisposableObserver<Boolean>() {
                override fun onNext(valid: Boolean) {
                    emailPasswordValid = valid
                    if (emailPasswordValid) {
                        btnLogin.isActivated = true
                        // Restores full opacity (255) on the button background when valid; the
                        // invalid branch leaves alpha as it is.
                        val background = btnLogin.background
                        background.alpha = 255
                    } else {
                        btnLogin.isActivated = false
                    }
                }

                // Errors and completion are ignored because these streams come only from text
                // changes.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })

        val emailValidSub =
            emailObservable.subscribe { isValid ->
                visible(ivEmailStatusIcon)

                // A valid email gets a green underline, a hidden error text and a white done icon;
                // anything else goes to showEmailValidError.
                if (isValid) {
                    vEmailLine.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_green_dark))
                    gone(tvEmailError)
                    ivEmailStatusIcon.setImageResource(R.drawable.vector_ic_done)
                    ivEmailStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white))
                } else {
                    showEmailValidError()
                }
            }

        val passValidSub =
            passwordObservable.subscribe { isValid ->
                visible(ivPasswordStatusIcon)
                // Same styling as for the email field, driven by the three-character password
                // rule.
                if (isValid) {
                    vPasswordLine.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            android.R.color.holo_green_dark
                        )
                    )
                    gone(tvPasswordError)
                    ivPasswordStatusIcon.setImageResource(R.drawable.vector_ic_done)
                    ivPasswordStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white))
                } else {
                    showPasswordValidError()
                }
            }

        // All three disposables are registered through rxAddSubscription.
        rxAddSubscription(emailValidSub)
        rxAddSubscription(passValidSub)
        rxAddSubscription(disposableValid)

        setBackGround()

        // A borderless progress dialog with a transparent window background. Back and outside
        // touches cannot close it, so only code can hide or dismiss it.
        val builder = AlertDialog.Builder(this)
        builder.setView(R.layout.custom_progress_dialog)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        loginProgressDialog = dialog
    }

    /**
     * Besides the red styling, this also deactivates the button and clears emailPasswordValid.
     * onContentLoadStart then refuses to log in until the next valid keystroke sends a new value
     * through combined.
     */
    private fun showEmailValidError() {
        btnLogin.isActivated = false
        emailPasswordValid = false
        vEmailLine.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
        visible(tvEmailError)
        ivEmailStatusIcon.setImageResource(R.drawable.ic_close_white)
        ivEmailStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_red_dark))

    }

    private fun showPasswordValidError() {
        btnLogin.isActivated = false
        emailPasswordValid = false
        vPasswordLine.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_dark))
        visible(tvPasswordError)
        ivPasswordStatusIcon.setImageResource(R.drawable.ic_close_white)
        ivPasswordStatusIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.holo_red_dark))

    }

    /**
     * Before anything else, each error re-enables the button and hides the progress dialog.
     * Handling follows a fixed priority: a code plus a store URL go to BaseServerDataHelper;
     * otherwise a non-empty msg becomes a snackbar; otherwise errorResponse is parsed as JSON for
     * per-field messages.
     */
    private fun observeLoginError() {
        loginViewModel?.getLoginError()?.observe(this) { data ->
            btnLogin.isEnabled = true
            loginProgressDialog?.hide()
            data?.let { errorModel ->
                val msg = errorModel.msg
                if (!errorModel.code.isNullOrEmpty() && !errorModel.playStoreUrl.isNullOrEmpty()) {
                    errorModel.playStoreUrl?.let {
                        BaseServerDataHelper.checkLoginAndValidateSettingsStatus(this@LoginActivity, errorModel.code, msg,
                            it
                        )
                    }
                } else if (!msg.isNullOrEmpty()) {
                    showSnackBarMessage(msg)
                } else {
                    // Per-field errors: optString returns "" for a missing key. So
                    // {"password":"Too short"} marks only the password field and shows "Too
                    // short". If both keys are present, both fields are marked and two snackbars
                    // are requested.
                    errorModel.errorResponse?.let {
                        val json = JSONObject(it)

                        var je = json.optString("email")
                        if (je.isNotEmpty()) {
                            showEmailValidError()
                            showSnackBarMessage(je)
                        }
                        je = json.optString("password")
                        if (je.isNotEmpty()) {
                            showPasswordValidError()
                            showSnackBarMessage(je)
                        }
                    }
                }
            }
        }
    }

    /**
     * Disables the button and shows the progress dialog before the request. The observer only
     * receives responses; failures come through observeLoginError. Any exception inside the
     * handler is logged and skips startApp.
     */
    private fun login(login: String, password: String) {
        btnLogin.isEnabled = false
        loginProgressDialog?.show()
        loginViewModel?.loginUser(login, password)?.observe(this) { response ->
            try {
                (application as? App)?.plantDatadogLogger(response.userData?.email)
                // Both tokens go to TokenHelper.encryptData (the refresh token with false) and are
                // then blanked on the response object. This happens before saveObjectToDBAsync, so
                // the saved user record holds empty token fields.
                val authToken = response.userData?.authToken
                val refreshToken = response.userData?.refreshToken
                if (!authToken.isNullOrEmpty()) {
                    TokenHelper.encryptData(authToken)
                }
                if (!refreshToken.isNullOrEmpty()) {
                    TokenHelper.encryptData(refreshToken, false)
                }
                response.userData?.authToken = ""
                response.userData?.refreshToken = ""

                response.userData?.let {
                    dbHelper.saveObjectToDBAsync(it)
                }

                response.propertyData?.let {
                    dbHelper.saveObjectToDBAsync(it)
                }
                response.userData?.authTokenExpiresAt?.let {
                    dataManager.authBearerTokenExpirationTime = it
                }

                // Every value below goes into one editor on the "loginData" preferences and is
                // written by the single apply call further down. Fields that are null in the
                // response are skipped, so earlier stored values under those keys stay in place.
                val sp = applicationContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
                val editor = sp.edit()
                editor.putBoolean("isActive", true)
                // login_lifestart is written only while dataManager.loginLifeStart is null or
                // empty.
                if (dataManager.loginLifeStart.isNullOrEmpty()) {
                    editor.putString("login_lifestart", login)
                }
                editor.putString("password", password)
                response.deviceData?.appType?.let{
                    editor.putString("app_type_string", it)
                }
                response.deviceData?.endpointId?.let{
                    editor.putString("endPointID", it)
                }
                response.userData?.token?.let{
                    editor.putString("token", it)
                }
                response.userData?.isResidentAllowedInKiosk?.let{
                editor.putBoolean("IS_RESIDENT_ALLOWED_IN_KIOSK", it)
                }

                response.propertyData?.id?.let{
                    editor.putString("property_id", it)
                }
                response.propertyData?.name?.let{
                    editor.putString("property_name", it)
                }
                response.propertyData?.timezone?.let{
                    editor.putString("property_timezone", it)
                }

                response.propertyData?.propertyImg?.let{
                    editor.putString("property_img", it)
                }
                response.propertyData?.marketplaceKeepalive?.let{
                    editor.putInt("marketplace_keepalive", it)
                }
                response.propertyData?.phoneNo?.let{
                    editor.putString("property_phone_number", it)
                }

                // isUserIntegratedProperty is read without a null check, so it is written whenever
                // propertyData exists; enable_assignment_valet_association below works the same
                // way.
                response.propertyData?.let{
                    editor.putBoolean("is_user_integrated_property", it.isUserIntegratedProperty)
                }

                response.propertyData?.showPermissionToEnterVisitor?.let{
                    editor.putBoolean("isPermissionToEnterVisitor", it)
                }
                response.propertyData?.showLedgerToResident?.let{
                    editor.putBoolean("isLedgerBalaceVisible", it)
                }
                response.propertyData?.enableCallForVisitor?.let{
                    editor.putBoolean("property_enable_call_for_visitor_phone", it)
                }
                response.propertyData?.enableCallForVisitorVideo?.let{
                    editor.putBoolean("property_enable_call_for_visitor_video", it)
                }

                response.propertyData?.let{
                    editor.putBoolean("enable_assignment_valet_association", it.enableAssignmentValetAssociation)
                }
                response.propertyData?.isYardiLeaseProperty?.let{
                    editor.putBoolean("is_yardi_lease_property", it)
                }
                response.propertyData?.valetAssignmentValetCategoryId?.let{
                    editor.putString("valet_assignment_category_id", it)
                }

                response.userData?.id?.let{
                    editor.putString("users_id", it)
                }
                response.userData?.staffRolesId?.let{
                    editor.putString("staff_roles_id", it)
                }
                response.userData?.unit?.id?.let{
                    editor.putString("units_id", it)
                }
                response.userData?.unit?.unitNumber?.let{
                    editor.putString("unit_number", it)
                }
                response.userData?.unit?.isDefaultUnit?.let{
                    editor.putBoolean("isDefaultUnit", it)
                }
                response.userData?.residentRolesId?.let{
                    editor.putString("resident_roles_id", it)
                }
                response.userData?.availableForChat?.let{
                    editor.putBoolean("available_for_chat", it)
                }
                response.userData?.availableForGroupChat?.let{
                    editor.putBoolean("available_for_group_chat", it)
                }
                response.userData?.enableCallForVisitor?.let{
                    editor.putBoolean("user_enable_call_for_visitor_phone", it)
                }
                response.userData?.enableCallForVisitorVideo?.let{
                    editor.putBoolean("user_enable_call_for_visitor_video", it)
                }
                // profileImg is stored under both "avatar" and "profile_img".
                response.userData?.profileImg?.let{
                    editor.putString("avatar", it)
                }
                // These two values go straight into App.dataManager rather than the editor, so the
                // apply call below does not cover them.
                response.userData?.dwollaCustomerId?.let{
                    App.dataManager.dwollaCustomerId = it
                }
                response.userData?.isPaymentTermsAndConditionsAccepted?.let{
                    App.dataManager.setIsPaymentTermsAndConditionsAccepted(it)
                }
                response.userData?.firstname?.let{
                    editor.putString("firstname", it)
                }
                response.userData?.lastname?.let{
                    editor.putString("lastname", it)
                }
                response.userData?.userTypeId?.let{
                    editor.putString("user_type_id", it)
                }
                response.userData?.profileImg?.let{
                    editor.putString("profile_img", it)
                }
                response.userData?.phoneNo?.let{
                    editor.putString("phone_no", it)
                }
                response.propertyData?.colour?.let{
                    editor.putString("colour", it)
                }
                response.userData?.email?.let{
                    editor.putString("email", it)
                }

                response.propertyData?.paymentUrl?.let{
                    editor.putString("payment_url", it)
                }

                response.propertyData?.isCustomPaymentUrl?.let{
                    editor.putBoolean("is_custom_payment_url", it)
                }

                response.propertyData?.isCompleteWorkOrderEnabled?.let{
                    editor.putBoolean("isCompleteWorkOrderEnabled", it)
                }

                // Written unconditionally; under the SharedPreferences contract, putting a null
                // string removes the "uuid" key.
                editor.putString("uuid", response.uuid)

                response.propertyData?.isBeaconEnabled?.let{
                    editor.putBoolean("IS_BEACON_ENABLED",it)
                }

                response.userData?.packagesPinCode?.let{
                    editor.putString("packagePinCode",it)
                }

                // apply makes the values visible in memory at once and writes them to disk in the
                // background, so the home-check call that follows can already read them.
                editor.apply()

                // Passes this activity as the listener, so onUserDBDataSaved runs once the
                // home-check data is saved. The call is made before the dataManager fields below
                // are set and before startApp.
                BaseServerDataHelper.getHomeCheckAndSave(applicationContext, dataManager = dataManager, onDBDataLoadedListener = this)

                // saltoUser sets both the registered and login-required flags; its email and
                // saltoSvnUser are stored separately and only when present.
                response.userData?.saltoUser?.let{
                    dataManager.saltoUserRegistered = it.isSaltoUser
                }

                response.userData?.saltoUser?.let{
                    dataManager.saltoLoginRequired = it.isSaltoLoginRequired
                }

                response.userData?.saltoUser?.email?.let{
                    dataManager.saltoUserEmailId = it
                }

                response.userData?.saltoSvnUser?.let{
                    dataManager.saltoSvnUser = it.isSaltoUser
                }

                // The isOpenPathUser flag is stored only when the property has isOpenPathProperty
                // true and dataManager.isResident() holds.
                if (response.propertyData?.isOpenPathProperty == true) {
                    if (dataManager.isResident()) {
                        response.userData?.isOpenPathUser?.let{
                            dataManager.setOpenPathUserRegister(it)
                        }
                    }
                }

                //Set tenant admin status in global variable
                response.userData?.isTenantAdmin?.let{
                    dataManager.setTenantAdmin(it)
                }

                // kastleUserGuid is stored only when the property's kastleProperty.enabled is true
                // and App.dataManager.isResident() holds.
                response.propertyData?.kastleProperty?.let{
                    if (it.enabled == true) {
                        if (App.dataManager.isResident()) {
                            response.userData?.kastleProperty?.kastleUserGuid?.let{
                                App.dataManager.setKastleUserGUID(it)
                            }
                        }
                    }
                }

                //Save user locale to global variable
                response.userData?.userLocale?.let{
                    dataManager.setUserLocale(it)
                }

                //Save property manager locale to global variable
                response.propertyData?.propertyManagerLocale?.let{
                    dataManager.propertyManagerLocale = it
                }

                //Save the property's app theme
                ThemeHelper.saveAppTheme(false, applicationContext, response.propertyData?.appTheme, dataManager)

                // Runs after the user and property manager locales are saved above, so
                // setAppLocale reads this login's values, not the previous ones.
                LocaleHelper.setAppLocale(dataManager)
                startApp()
            } catch (e: Exception) {
                Timber.d("Login Exception " + e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * Routes by user type. For type 4, one of three listed build flavors always goes to
     * HelloActivity, carrying the launch data and deep-link flag. Other flavors show
     * IntroSliderActivity unless this launch was a deep-link redirect with data. Every other type
     * goes to HelloActivity. A userType that is not a number throws in toInt, which is caught, so
     * neither navigation nor finish happens.
     */
    private fun startApp() {
        try {
            loginProgressDialog?.dismiss()
            if (dataManager.userType != null && dataManager.userType!!.toInt() == 4) {
                if (BuildConfig.FLAVOR == "burbank" || BuildConfig.FLAVOR == "sterlingBay" || BuildConfig.FLAVOR == "cwservices") {
                    val reIntent = Intent(this, HelloActivity::class.java)
                    reIntent.data = intent?.data
                    reIntent.putExtra("SKIP_UPGRADE_CHECK", true)
                    reIntent.putExtra("DEEP_LINK_REDIRECTED", intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false))
                    startActivity(reIntent)
                } else {
                    // Example: userType "4", a flavor not in the list, and no DEEP_LINK_REDIRECTED
                    // extra gives IntroSliderActivity. The same with the extra set to true and a
                    // non-null data Uri forwards to HelloActivity with SKIP_UPGRADE_CHECK set to
                    // true.
                    if (intent == null || intent.extras == null || !(intent.extras!!.getBoolean("DEEP_LINK_REDIRECTED", false)))
                        startActivity<IntroSliderActivity>()
                    else if (intent.data == null)
                        startActivity<IntroSliderActivity>()
                    else {
                        val reIntent = Intent(this, HelloActivity::class.java)
                        reIntent.data = intent.data
                        reIntent.putExtra("SKIP_UPGRADE_CHECK", true)
                        reIntent.putExtra("DEEP_LINK_REDIRECTED", intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false))
                        startActivity(reIntent)
                    }

                }
            } else {
                startActivity<HelloActivity>()
            }
            // Finishing removes the login screen from the back stack once the next activity has
            // started.
            finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    private fun adjustUIForTargets() {
        etEmail.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        etEmail.setHintTextColor(ContextCompat.getColor(applicationContext, R.color.whiteActive))
        etPassword.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        etPassword.setHintTextColor(ContextCompat.getColor(applicationContext, R.color.whiteActive))
    }

    /**
     * The button click lands here after the keyboard is hidden. Without a connection,
     * checkConnection returns false and no login is attempted; with invalid fields, an alert is
     * shown instead.
     */
    override fun onContentLoadStart() {
        hideKeyboard()

        if (checkConnection()) {
            if (emailPasswordValid) {
                val email = etEmail.text.toString()
                val password = etPassword.text.toString()
                login(email, password)
            } else {
                val message = resources.getString(R.string.common_field_validator)
                val title = resources.getString(R.string.common_alert)
                showDialogAlert(message, title)
            }
        }
    }

    /**
     * Runs after the home-check data has been saved: it first checks the previous user's
     * integration through IntegrationHelper, then loads base info from the server into the
     * database with this activity as context.
     */
    override fun onUserDBDataSaved(homeCheckResponse: HomeCheckResponse) {
        IntegrationHelper.getInstance(baseContext).checkPreviousUserIntegration()
        App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(this)
    }

}
