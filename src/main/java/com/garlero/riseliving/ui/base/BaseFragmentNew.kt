/*
 * Hilt injects dataManager and dbHelper into subclasses through the Hilt_BaseFragmentNew
 * superclass, and onContentLoadStart is an empty hook that a subclass overrides to begin loading
 * its content.
 */
package com.garlero.riseliving.ui.base

import androidx.fragment.app.Fragment

import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Lighter base for fragments driven by a presenter: only the injected helpers and the content
 * load hook.
 */
@AndroidEntryPoint(Fragment::class)
abstract class BaseFragmentNew : Hilt_BaseFragmentNew() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var dbHelper: DBHelper

    open fun onContentLoadStart() {
    }
}
