/*
 * A (Context) -> Unit action that calls getPackageDetail on PackageDetailsActivity, a screen class
 * from the staff package that this resident action also uses; the Boolean argument depends only on
 * whether the stored message has any characters.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.staff.packageDetails.PackageDetailsActivity

internal class FirebaseMessageListenerServiceUpdateDetailsResidentPackages(
    private val activity: Activity,
    private val message: String?
) : Function1<Context, Unit> {
    /**
     * Passes true only when the message is non-null and non-empty; the activity must be a
     * PackageDetailsActivity.
     */
    override fun invoke(context: Context) {
        (activity as PackageDetailsActivity).getPackageDetail(
            message != null && message.isNotEmpty()
        )
    }
}
