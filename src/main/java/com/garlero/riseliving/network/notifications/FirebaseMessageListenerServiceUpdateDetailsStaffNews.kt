/*
 * A (Context) -> Unit action for NewsDetailsResidentActivity, the same screen class the resident
 * news action targets; invoking it computes the flag from the stored message and calls getDetails
 * once.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.community.newsfeedDetails.NewsDetailsResidentActivity

/**
 * Callback reloading news details; passes true only when message is non-null and non-empty, false
 * otherwise.
 */
internal class FirebaseMessageListenerServiceUpdateDetailsStaffNews(
    private val activity: Activity,
    private val message: String?
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        (activity as NewsDetailsResidentActivity).getDetails(message != null && message.isNotEmpty())
    }
}
