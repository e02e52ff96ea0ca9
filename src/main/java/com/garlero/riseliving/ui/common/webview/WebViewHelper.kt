/*
 * Opens a URL in a Custom Tab styled to the saved theme, adding the session token to base-server
 * URLs as a query parameter in the same way WebActivity does. Login data is read fresh from the
 * "loginData" preferences on every call. If building or launching the tab throws, the URL is
 * handed to WebActivity instead.
 */
package com.garlero.riseliving.ui.common.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.browser.customtabs.CustomTabsIntent
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.util.data.DataManager
import timber.log.Timber

object WebViewHelper {

    /**
     * Same check as in WebActivity: the URL must contain the base URL and share its host, scheme
     * and port.
     */
    private fun isBaseUrlAddress(url: String, baseUrl: String?): Boolean {
        if (baseUrl.isNullOrEmpty() || !url.contains(baseUrl)) return false
        val target = Uri.parse(url)
        val base = Uri.parse(baseUrl)
        return base.host != null &&
            target.host.equals(base.host, ignoreCase = true) &&
            target.scheme.equals(base.scheme, ignoreCase = true) &&
            target.port == base.port
    }

    /**
     * Helper function to open Web Url in Custom Tabs instead of webview
     */
    fun openWebUrl(
        context: Context?,
        url: String?,
        title: String? = null,
        isOpenDeepLinkInWebView: Boolean = false
    ) {
        // Get the DataManager instance to fetch token and other login data
        val loginBody: DataManager? = DataManager(
            context?.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        )

        // Initialize the final URL that will be used
        var webUrl: String? = url

        // Check if URL contains base URL, but doesn't have token, then append the token
        if (url != null
            && isBaseUrlAddress(url, loginBody?.baseUrl)
            && !url.contains("token=" + loginBody?.token)
        ) {
            // For example, path?x=1 becomes path?x=1&token=T, and path becomes path?token=T.
            webUrl += "${
                if (url.contains("?"))
                    "&"
                else
                    "?"
            }token=${loginBody?.token}"
        }

        // Mask the session token before logging the url
        val token = loginBody?.token
        // Every occurrence of the token is replaced with *** in the log, and the replace is
        // skipped when no token is stored.
        Timber.d("WebViewHelper, Final WebView URL: ${if (token.isNullOrEmpty()) webUrl else webUrl?.replace(token, "***")}")

        try {
            // Set the default color scheme for Custom Tabs
            var colorScheme: Int = CustomTabsIntent.COLOR_SCHEME_LIGHT

            // Determine theme mode and set corresponding color scheme
            when (loginBody?.getSelectedThemeMode) {
                // Only an explicit night-mode setting picks light or dark; any other stored value,
                // including null, follows the system scheme.
                AppCompatDelegate.MODE_NIGHT_NO -> colorScheme = CustomTabsIntent.COLOR_SCHEME_LIGHT
                AppCompatDelegate.MODE_NIGHT_YES -> colorScheme = CustomTabsIntent.COLOR_SCHEME_DARK
                else -> colorScheme = CustomTabsIntent.COLOR_SCHEME_SYSTEM
            }

            // Initialize CustomTabsIntent.Builder
            val builder = CustomTabsIntent.Builder()

            // Set up Custom Tabs UI: color scheme, animations
            val customTabsIntent: CustomTabsIntent? = context?.let {
                AppCompatResources.getDrawable(it, R.drawable.ic_close_black_24dp)
                // The open and close animations match the transitions WebActivity uses, so both
                // paths look the same to the user.
                builder
                    .setColorScheme(colorScheme)
                    .setStartAnimations(it, R.anim.bottom_to_up, R.anim.no_animation)
                    .setExitAnimations(it, R.anim.no_animation, R.anim.top_to_bottom)
                    .build()
            }

            // Optionally set package to target specific browser (Chrome)
            if (isOpenDeepLinkInWebView) {
                // With the package pinned, launchUrl throws when that browser is not installed,
                // which lands in the catch below and falls back to WebActivity.
                customTabsIntent?.intent?.setPackage("com.android.chrome")
            }

            // Launch the Custom Tabs with the final URL
            context?.let { context ->
                customTabsIntent?.launchUrl(
                    context,
                    Uri.parse(webUrl)
                )
            }

        } catch (e: Exception) {
            // Catch exceptions in case Custom Tabs aren't supported
            e.printStackTrace()
            Timber.d("WebViewHelper, Chrome Not supported Opening WebActivity")

            // Fallback: Open URL in a WebView Activity if Custom Tabs are unsupported
            val i = Intent(context, WebActivity::class.java)
            // The raw url is passed rather than webUrl, and WebActivity adds the token itself when
            // the URL is on the base server.
            i.putExtra("url", url)
            title?.let {
                i.putExtra("page_title", title)
            }
            i.putExtra("SHOW_TOOL_BAR_TITLE", true)
            // NEW_TASK is set because the caller's context need not be an Activity.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // Launch the WebActivity
            context?.startActivity(i)
        }
    }
}
