package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment

/**
 * Marks the packages as picked up with the submitted signature.
 */
internal class PackagesListSignatureListener(private val clickListener: PackagesListSignOffClickListener) :
    PackageSignatureFragment.SignatureListener {
    /**
     * The path may be null and is passed on unchanged.
     */
    override fun onSubmitSignature(filePath: String?) {
        clickListener.activity.doMarkPickUpPackage(filePath)
    }
}
