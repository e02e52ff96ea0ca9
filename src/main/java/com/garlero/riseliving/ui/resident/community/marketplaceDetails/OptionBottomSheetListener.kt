/*
 * Carries out the entry chosen in the listing's options sheet. Value 1 asks for confirmation and
 * then deletes the listing. Value 2 opens the edit form under request code 1015 for this listing,
 * and value 3 starts sharing through the storage permission check; any other value does nothing.
 */
package com.garlero.riseliving.ui.resident.community.marketplaceDetails

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetFragment
import com.garlero.riseliving.ui.resident.community.marketplace.NewPostMarketplace

import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.yesButton

class OptionBottomSheetListener(private val activity: MarketplaceDetailsActivity) : BottomSheetFragment.FragmentListener {
  override fun onSetValue(value: Int) {
    when (value) {
      1 -> {
        // Delete and edit are attempted only with a connection; sharing does not check for one.
        if (activity.checkConnection()) {
          activity.alert(activity.resources.getString(R.string.delete_post)) {
            yesButton {
              activity.deleteNews()
            }
            noButton {}
          }.show()
        }
      }
      2 -> {
        if (activity.checkConnection()) {
          // The result under 1015 is handled in the activity's onActivityResult, which reloads the
          // listing on RESULT_OK.
          activity.startActivityForResult<NewPostMarketplace>(1015, "service_id" to activity.intent.getStringExtra("service_id") , "isEdit" to true)
        }
      }
      3 -> {
        try {
          // The flag is set before the permission request, so whichever path follows, a grant or
          // an existing permission, ends in the email.
          activity.isMarketShareClick = true
          activity.requestStoragePermission()
        } catch (e: Exception) {
          // Failure to start sharing is ignored
        }
      }
    }
  }
}
