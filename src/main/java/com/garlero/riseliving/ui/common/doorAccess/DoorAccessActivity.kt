/*
 * Sets the toolbar title from the intent and, on a fresh start, places the main DoorAccessFragment
 * in fragmentContainer. On every resume it sets a value on the activity-scoped
 * DoorAccessViewModel, which asks the screen to load its doors again.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.graphics.Color
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel

/**
 * The door access screen, titled by the string extra "title" (the generic door access title when
 * it is missing). It hosts the main DoorAccessFragment, the backend's door list, and asks it to
 * load its doors. While it is the current activity the beacon service sends its raw scans to the
 * EventBus for this screen instead of reporting them itself.
 */
class DoorAccessActivity : BaseActivityToolbarWithBackground() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_door_access)
        setToolbar()
        supportActionBar?.title = intent?.getStringExtra("title") ?: resources.getString(R.string.door_access)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                R.id.fragmentContainer,
                DoorAccessFragment.newInstance("DOOR_ACCESS_MAIN", intent?.getStringExtra("service_id") ?: "", Color.TRANSPARENT, null)
            ).commitNow()
        }
    }

    override fun onResume() {
        super.onResume()
        // ViewModelProvider(this) returns the same activity-scoped instance that its fragments can
        // get, so this value reaches their observers. It is set on every resume, including a
        // return from another screen.
        ViewModelProvider(this).get(DoorAccessViewModel::class.java).getDoorAccessList().value = true
    }
}
