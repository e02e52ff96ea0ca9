/*
 * A (Context) -> Unit action that calls getDetails on a marketplace detail screen with a Boolean
 * made from the stored message; isNotEmpty does not trim, so a message of one space still gives
 * true.
 */
package com.garlero.riseliving.network.notifications

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.ui.resident.community.marketplaceDetails.MarketplaceDetailsActivity

internal class FirebaseMessageListenerServiceUpdateDetailsResidentMarketplace(
    private val activity: Activity,
    private val message: String?
) : Function1<Context, Unit> {
    /**
     * Passes true only when the message is non-null and non-empty; the activity must be a
     * MarketplaceDetailsActivity.
     */
    override fun invoke(context: Context) {
        (activity as MarketplaceDetailsActivity).getDetails(
            message != null && message.isNotEmpty()
        )
    }
}
