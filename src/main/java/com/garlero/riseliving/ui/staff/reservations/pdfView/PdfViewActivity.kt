package com.garlero.riseliving.ui.staff.reservations.pdfView

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.BaseUtil

/**
 * Opens a PDF document in a web view, which hands a PDF link to the device's viewer: a link
 * ("pdf_url"; a path on the server is put after the base URL) or a file on the device ("pdf_path").
 */
class PdfViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.webViewClient = WebViewClient()
        // The web view does not show a PDF itself: a link to one is handed to the device's viewer.
        webView.setDownloadListener { url, _, _, mimeType, _ ->
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimeType))
            finish()
        }

        val link = intent.getStringExtra("pdf_url")
        val path = intent.getStringExtra("pdf_path")
        when {
            !link.isNullOrEmpty() -> webView.loadUrl(
                if (link.startsWith("http://") || link.startsWith("https://")) link
                else BaseUtil.getBaseUrl(this).trimEnd('/') + "/" + link.trimStart('/')
            )
            !path.isNullOrEmpty() -> webView.loadUrl("file://$path")
            else -> finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
