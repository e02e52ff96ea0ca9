/*
 * Hosts an in-app WebView for a URL passed as the "url" extra, adding the session token when the
 * URL points at the configured base server. onCreate builds the final URL, may show a toolbar, and
 * shows a progress dialog that the WebViewClient dismisses when the page finishes, then loads the
 * page. firstPage records the starting URL, so onBackPressed walks the WebView history back to it
 * before leaving. When this activity is the only one in its task, closing sends the user to the
 * landing page or WelcomeActivity rather than leaving an empty task.
 */
package com.garlero.riseliving.ui.common.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.indeterminateProgressDialog
import timber.log.Timber

class WebActivity : BaseActivity() {

    private var firstPage: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        var mUrl = intent.getStringExtra("url")

        if (mUrl != null && mUrl.isEmpty()) {
            showDialogAlert("URL address is empty.", getString(R.string.common_alert))
        }

        ivClose?.setOnClickListener {
            closeWebView()
            overridePendingTransition(R.anim.no_animation, R.anim.top_to_bottom)
        }

        // Dashboard URLs on the base server take the token as an extra path segment, so
        // base/spaces/dashboard/5 becomes base/spaces/dashboard/5/T. Other base-server URLs get it
        // as a query parameter, joined with & when a query already exists, so page?x=1 becomes
        // page?x=1&token=T. URLs on other hosts are left unchanged.
        if (mUrl != null && mUrl.contains("/spaces/dashboard/") && isBaseUrlAddress(mUrl, dataManager.getBaseUrl()) && !mUrl.contains("token=${dataManager.token}")) {
            mUrl += "/${dataManager.token}"
        } else {
            if (mUrl != null && isBaseUrlAddress(mUrl, dataManager.getBaseUrl()) && !mUrl.contains("token=${dataManager.token}")) {
                mUrl += "${if (mUrl.contains("?")) "&" else "?"}token=${dataManager.token}"
            }
        }

        val toolBarTitle = intent?.getStringExtra("page_title")

        // && binds tighter than ||, so the toolbar appears when the flag is true or when any page
        // title was passed, and the title falls back to the app name.
        if (intent != null && intent.hasExtra("SHOW_TOOL_BAR_TITLE") && intent != null && intent.getBooleanExtra("SHOW_TOOL_BAR_TITLE", false) || toolBarTitle != null) {
            appBarLayout.visible()
            setSupportActionBar(toolbar)
            // display back button only
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            title = toolBarTitle ?: resources.getString(R.string.app_name)
        }

        val progressDialog = indeterminateProgressDialog(message = "Please wait a bit" + "\u2026")
        progressDialog.show()
        CookieManager.getInstance().setAcceptCookie(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //creating webview client to show the progress dialog until the page loading is complete

        //using the webViewClient property of the webview

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (firstPage == null) {
                    firstPage = url
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest):
                    Boolean {
                if (firstPage == null) {
                    firstPage = request.url.toString()
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Only onPageFinished hides the progress dialog shown before loading, and it skips
                // that once the activity is finishing.
                if (!isFinishing) progressDialog.dismiss()
            }
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false

        // mask the session token before logging the url
        val token = dataManager.token
        Timber.d("url ${if (token.isNullOrEmpty()) mUrl else mUrl?.replace(token, "***")}")
        if (mUrl != null) {
            // firstPage is set to the token-bearing URL before loading, so the
            // shouldOverrideUrlLoading callbacks fill it in only when no URL extra was given;
            // onBackPressed compares against this exact string.
            firstPage = mUrl
            webView.loadUrl(mUrl)
        }
        overridePendingTransition(R.anim.bottom_to_up, R.anim.no_animation)
    }

    override fun onResume() {
        super.onResume()

        // A null isResident is counted as staff.
        if (dataManager.isResident == true) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentWebviewActivity)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffWebviewActivity)
        }
    }

    /*
    handle back button click of the toolbar
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    //WebView goes back on previous page untill it is first, as soon as it is at first page, activity closes
    override fun onBackPressed() {
        Timber.d("WebActivity, onBackPressed, isTaskRoot: $isTaskRoot")
        // As the task root there is no earlier screen, so back goes straight to closeWebView
        // rather than through the page history.
        if (isTaskRoot) {
            closeWebView()
        } else {
            if (webView.canGoBack() && webView.url != firstPage) {
                webView.goBack()
                return
            }
            super.onBackPressed()
            overridePendingTransition(R.anim.no_animation, R.anim.top_to_bottom)
        }
    }

    private fun isBaseUrlAddress(url: String, baseUrl: String?): Boolean {
        if (baseUrl.isNullOrEmpty() || !url.contains(baseUrl)) return false
        val target = Uri.parse(url)
        val base = Uri.parse(baseUrl)
        return base.host != null &&
            target.host.equals(base.host, ignoreCase = true) &&
            target.scheme.equals(base.scheme, ignoreCase = true) &&
            target.port == base.port
    }

    private fun closeWebView() {
        if (isTaskRoot) {
            Timber.d("WebActivity, LAST ACTIVITY IN STACK")
            // isActive must be exactly true to reach the landing page; false or null sends the
            // user to WelcomeActivity.
            if (dataManager.isActive == true) {
                openLandingPage()
            } else {
                startActivity(Intent(this, WelcomeActivity::class.java))
            }
        }
        finish()
    }
}
