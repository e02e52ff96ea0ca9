/*
 * Snackbar action callback that calls onContentLoadStart on the fragment it was built with,
 * whenever the snackbar action is tapped.
 */
package com.garlero.riseliving.ui.base

import android.content.Context
import com.garlero.riseliving.utils.views.SnackbarUtil

class SnackbarActionListener(
    private val context: Context,
    private val msg: String,
    private val fragment: BaseFragment
) : SnackbarUtil.OnSnackbarActionClickListener {
    override fun onSnackbarActionClick() {
        fragment.onContentLoadStart()
    }
}
