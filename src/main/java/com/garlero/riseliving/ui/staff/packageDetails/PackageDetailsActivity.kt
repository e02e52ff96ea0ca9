package com.garlero.riseliving.ui.staff.packageDetails

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.packagesList.repository.PackageRepository
import com.garlero.riseliving.utils.Utils

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * One package (extra "service_id", the package id): its carrier, resident, unit, storage room and
 * whether it was picked up. Opened from the package lists; a push about the package reloads it
 * through getPackageDetail.
 */
@AndroidEntryPoint(BaseActivity::class)
class PackageDetailsActivity : Hilt_PackageDetailsActivity() {

    @Inject
    lateinit var packageRepository: PackageRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_detail)
        findViewById<View>(R.id.tvBack).setOnClickListener { onBackPressed() }
        getPackageDetail(false)
    }

    /**
     * Asks the server for the package again and shows it; isRefresh only says the reload comes
     * from an update, so no progress is shown then.
     */
    fun getPackageDetail(isRefresh: Boolean) {
        val packageId = intent.getStringExtra("service_id") ?: return
        if (!isRefresh) showProgress()
        packageRepository.getPackageDetail(packageId).observe(this) { response ->
            hideProgress()
            if (response.errorMessage.isNullOrEmpty()) showPackage(response)
            else displayErrorSnackBar(response.errorMessage)
        }
    }

    private fun showPackage(packageDetail: PackageDetailsResponse) {
        findViewById<TextView>(R.id.tvCarrier).text =
            Utils.getStringLabelWithColon(this, R.string.package_carrier_label) + " " + (packageDetail.carrier ?: "")
        findViewById<TextView>(R.id.tvResident).text =
            Utils.getStringLabelWithColon(this, R.string.package_resident_label) + " " +
                    listOfNotNull(packageDetail.resident?.firstname, packageDetail.resident?.lastname).joinToString(" ")
        findViewById<TextView>(R.id.tvUnit).text =
            Utils.getStringLabelWithColon(this, R.string.package_unit_label) + " " + (packageDetail.unit?.unitNumber ?: "")
        findViewById<TextView>(R.id.tvLocation).text =
            Utils.getStringLabelWithColon(this, R.string.package_location_label) + " " + (packageDetail.packageRoom?.name ?: "")
        findViewById<TextView>(R.id.tvStatus).text = getString(
            if (packageDetail.isSigned == true) R.string.common_picked else R.string.common_not_picked_up
        )
    }
}
