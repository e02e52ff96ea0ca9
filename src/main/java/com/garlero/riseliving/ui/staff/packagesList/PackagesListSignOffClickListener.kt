/*
 * Handles the sign-off button by its label. When the label equals the mark-as-completed text, it
 * opens a signature dialog whose listener passes the signature path to the activity's
 * doMarkPickUpPackage. Any other label calls doUnMarkPickUpPackage.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.view.View
import android.widget.Button
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment

/**
 * Asks for a signature to mark the packages as picked up, or unmarks them.
 */
internal class PackagesListSignOffClickListener(val activity: PackagesListActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.findViewById<Button>(R.id.btnSignOff).text ==
            activity.resources?.getString(R.string.common_mark_as_completed)
        ) {
            val dialog = PackageSignatureFragment("")
            dialog.show(activity.supportFragmentManager, "PackageSignatureFragment")
            dialog.setSignature(PackagesListSignatureListener(this))
        } else {
            activity.doUnMarkPickUpPackage()
        }
    }
}
