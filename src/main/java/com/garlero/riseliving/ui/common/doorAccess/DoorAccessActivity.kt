package com.garlero.riseliving.ui.common.doorAccess

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground

/**
 * The door access screen, titled by the string extra "title" (the generic door access title when
 * it is missing). While it is the current activity the beacon service sends its raw scans to the
 * EventBus for this screen instead of reporting them itself.
 */
class DoorAccessActivity : BaseActivityToolbarWithBackground() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_door_access)
        setToolbar()
        supportActionBar?.title = intent?.getStringExtra("title") ?: resources.getString(R.string.door_access)
    }
}
