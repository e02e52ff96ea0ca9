/*
 * Activity that calls finish right after the base onCreate runs, so it closes without showing any
 * content.
 */
package com.garlero.riseliving.ui.common

import android.os.Bundle

import com.garlero.riseliving.ui.base.BaseActivity

class ExitAndRemoveFromRecentAppsDummyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
