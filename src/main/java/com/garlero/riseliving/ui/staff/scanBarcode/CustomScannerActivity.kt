/*
 * Hosts a ZXing barcode capture screen with a cancel button. onCreate inflates the layout, wraps
 * the DecoratedBarcodeView in a CaptureManager, configures it from the launching intent and any
 * saved state, and starts decoding. Each later lifecycle callback forwards to that same manager,
 * so the camera and decoding follow the activity's state. Cancel goes through normal back-press
 * handling.
 */
package com.garlero.riseliving.ui.staff.scanBarcode

import android.os.Bundle
import android.widget.Button
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil

class CustomScannerActivity : BaseActivity() {

    private var capture: CaptureManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_custom_scanner)
        val barcodeScannerView = findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
        capture = CaptureManager(this, barcodeScannerView)
        capture?.initializeFromIntent(intent, savedInstanceState)
        capture?.decode()

        val btnCancel = findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen-view event is sent only when analyticsNames and its staffCustomScanner entry
        // are both non-null.
        analyticsNames?.staffCustomScanner?.let { BaseUtil.sendFirebaseAnalyticsScreenView(this, it)}
        capture?.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }
}
