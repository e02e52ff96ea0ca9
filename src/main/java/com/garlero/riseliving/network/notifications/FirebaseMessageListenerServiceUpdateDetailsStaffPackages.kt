/*
 * A (Context) -> Unit action that calls getPackageDetail on PackageDetailsActivity; the resident
 * packages action targets the same screen class with the same rule for the flag.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity

/**
 * Callback reloading package details; the flag passed is true only when message is non-null and
 * non-empty.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffPackages(
    private val activity: Activity,
    private val message: String?
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as PackageDetailsActivity).getPackageDetail(message != null && message.isNotEmpty())
    }
}
