/*
 * Loads one package by id through PackageDetailViewModel and fills the views in showPackage, which
 * also decides whether the staff actions and the list of other waiting packages appear. The other
 * packages come from a query URL built with RequestHelper. Their checked ids live in
 * PackageSelectViewModel, which the list adapter and markPickedUp share. Both actions, moving the
 * package and handing it over, end by setting RESULT_OK and calling getPackageDetail(true), so the
 * screen redraws from the server's state instead of changing its views locally.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageAdditionalViewModel
import com.garlero.riseliving.ui.staff.packageDetails.viewmodel.PackageDetailViewModel
import com.garlero.riseliving.ui.staff.packagesList.PackageListAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

/**
 * One package (extra "service_id", the package id): its carrier, resident, unit, storage room,
 * pick-up code and whether it was picked up. The staff can move it to another room and hand it
 * over with the resident's signature, together with the resident's other waiting packages they
 * check. Opened from the package lists; a push about the package reloads it through
 * getPackageDetail. A change sets RESULT_OK, on which the list loads again.
 */
class PackageDetailsActivity : BaseActivity() {

    private var packageDetailViewModel: PackageDetailViewModel? = null
    private var packageAdditionalViewModel: PackageAdditionalViewModel? = null
    private var packageViewModel: PackageViewModel? = null
    private var packageSelectViewModel: PackageSelectViewModel? = null
    /**
     * One dialog instance for the activity's life; the isAdded check in showPackageLocations keeps
     * it from being shown twice.
     */
    private val packageLocationByFragment = PackageLocationByFragment()
    /**
     * The list handed to the adapter; it is refilled in place and never replaced, so the adapter
     * always sees the current items.
     */
    private val additionalPackages = ArrayList<AdditionalPackageItem>()
    private var additionalPackageAdapter: PackageListAdapter? = null
    /**
     * Set on each successful load; both actions read its id and return early while it is still
     * null.
     */
    private var packageDetail: PackageDetailsResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_detail)
        packageDetailViewModel = ViewModelProvider(this).get(PackageDetailViewModel::class.java)
        packageAdditionalViewModel = ViewModelProvider(this).get(PackageAdditionalViewModel::class.java)
        packageViewModel = ViewModelProvider(this).get(PackageViewModel::class.java)
        packageSelectViewModel = ViewModelProvider(this).get(PackageSelectViewModel::class.java)

        // The adapter gets the same PackageSelectViewModel whose selected ids markPickedUp sends.
        additionalPackageAdapter = PackageListAdapter(this, additionalPackages, packageSelectViewModel, dataManager, "PACKAGE_DETAIL")
        findViewById<RecyclerView>(R.id.rvAdditionalPackages).apply {
            layoutManager = WrapContentLinearLayoutManager(this@PackageDetailsActivity)
            adapter = additionalPackageAdapter
        }
        findViewById<View>(R.id.tvBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tvChangeLocation).setOnClickListener { showPackageLocations() }
        findViewById<View>(R.id.btnSignOff).setOnClickListener {
            val dialog = PackageSignatureFragment("")
            dialog.show(supportFragmentManager, PackageSignatureFragment.TAG)
            dialog.setSignature(object : PackageSignatureFragment.SignatureListener {
                override fun onSubmitSignature(filePath: String?) {
                    // Runs when the dialog submits; the file path is sent as given, null included.
                    markPickedUp(filePath)
                }
            })
        }
        // The first load shows progress; reloads after an action or a push pass true.
        getPackageDetail(false)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(
            if (dataManager.isResident()) analyticsNames.residentPackageDetails else analyticsNames.staffPackageDetails
        )
    }

    /** The package changed (push): it loads again. */
    fun updatePackagesFromNotification() {
        getPackageDetail(true)
    }

    /**
     * Asks the server for the package again and shows it; isRefresh only says the reload comes
     * from an update, so no progress is shown then.
     */
    fun getPackageDetail(isRefresh: Boolean) {
        // Without a package id the screen stays empty and no request is made.
        val packageId = intent.getStringExtra("service_id") ?: return
        if (!isRefresh) showProgress()
        // Observed with this activity's lifecycle, so the observer is removed when the activity is
        // destroyed.
        packageDetailViewModel?.getPackageDetail(packageId)?.observe(this) { response ->
            hideProgress()
            // A null or empty errorMessage means success.
            if (response.errorMessage.isNullOrEmpty()) showPackage(response)
            else displayErrorSnackBar(response.errorMessage)
        }
    }

    private fun showPackage(detail: PackageDetailsResponse) {
        packageDetail = detail
        // A missing field prints as an empty string after the label and a space.
        findViewById<TextView>(R.id.tvCarrier).text =
            Utils.getStringLabelWithColon(this, R.string.package_carrier_label) + " " + (detail.carrier ?: "")
        findViewById<TextView>(R.id.tvResident).text =
            Utils.getStringLabelWithColon(this, R.string.package_resident_label) + " " + (detail.resident?.userDisplayName ?: "")
        findViewById<TextView>(R.id.tvUnit).text =
            Utils.getStringLabelWithColon(this, R.string.package_unit_label) + " " + (detail.unit?.unitNumber ?: "")
        findViewById<TextView>(R.id.tvLocation).text =
            Utils.getStringLabelWithColon(this, R.string.package_location_label) + " " + (detail.packageRoom?.name ?: "")
        findViewById<TextView>(R.id.tvStatus).text = getString(
            if (detail.isSigned == true) R.string.common_picked else R.string.common_not_picked_up
        )
        findViewById<TextView>(R.id.tvPickUpCode).apply {
            text = Utils.getStringLabelWithColon(this@PackageDetailsActivity, R.string.package_pick_up_code_label) + " " +
                    (detail.luxerConfirmationCode ?: "")
            // The pick-up code row is hidden when there is no code.
            if (detail.luxerConfirmationCode.isNullOrEmpty()) gone() else visible()
        }
        // The staff hands over and moves a package that is still waiting; the resident only sees it.
        val isWaiting = !dataManager.isResident() && detail.isSigned != true
        findViewById<View>(R.id.tvChangeLocation).visibility = if (isWaiting) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btnSignOff).visibility = if (isWaiting) View.VISIBLE else View.GONE
        // For a package that is no longer waiting, an empty list clears any earlier list and
        // selection.
        if (isWaiting) getAdditionalPackages(detail) else showAdditionalPackages(emptyList())
    }

    /** The resident's other packages that wait too, to hand over with this one. */
    private fun getAdditionalPackages(detail: PackageDetailsResponse) {
        // Without a resident id no query is made, and any earlier list stays as it was.
        val residentId = detail.resident?.id ?: return
        val queryBuilder = RequestHelper("api/packages?")
        queryBuilder.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.propertyId)
        // 0 limits the query to packages not yet signed for, and notify_id limits it to this
        // resident's packages.
        queryBuilder.setParam("filters[is_signed]", 0)
        queryBuilder.setParam("filters[notify_id][]", residentId)
        // This package is filtered out of the results, so it is not listed as its own extra.
        packageAdditionalViewModel?.getAdditionalPackageList(queryBuilder.url)?.observe(this) { response ->
            showAdditionalPackages(response.results.orEmpty().filter { it.id != detail.id })
        }
    }

    private fun showAdditionalPackages(packages: List<AdditionalPackageItem>) {
        additionalPackages.clear()
        additionalPackages.addAll(packages)
        // Drops checked ids that are no longer listed. For example, with A and B checked and only
        // B returned, only B stays, so a package that is gone is not handed over.
        packageSelectViewModel?.selectedUnpickedDetailPackages?.retainAll(packages.mapNotNull { it.id })
        additionalPackageAdapter?.notifyDataSetChanged()
        val visibility = if (packages.isEmpty()) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tvAdditionalPackages).visibility = visibility
        findViewById<View>(R.id.rvAdditionalPackages).visibility = visibility
    }

    private fun showPackageLocations() {
        val packageId = packageDetail?.id ?: return
        // A second tap while the dialog is showing does nothing.
        if (packageLocationByFragment.isAdded) return
        packageLocationByFragment.setListener(analyticsNames, object : PackageLocationByFragment.Listener {
            override fun onPackageSelect() {
                // Uses the first room marked as selected; when none is marked, nothing is sent.
                val room = packageLocationByFragment.packageRoomList.firstOrNull { it.isSelectedRoom } ?: return
                val request = PackageLocationUpdateRequest()
                request.packageRoomId = room.id
                showProgress()
                packageDetailViewModel?.changePackageLocation(packageId, request)?.observe(this@PackageDetailsActivity) { message ->
                    hideProgress()
                    // A null or empty message counts as a failure; any other message is shown as
                    // success.
                    if (message.isNullOrEmpty()) {
                        displayErrorSnackBar(getString(R.string.common_unexpected_error))
                    } else {
                        showDialogAlert(message, "")
                        setResult(Activity.RESULT_OK)
                        getPackageDetail(true)
                    }
                }
            }
        }, packageDetail?.packageRoom?.id ?: "")
        packageLocationByFragment.show(supportFragmentManager, PackageLocationByFragment.TAG)
    }

    /** Hands this package, and the other packages checked, over with the signature's file. */
    private fun markPickedUp(signatureImage: String?) {
        val packageId = packageDetail?.id ?: return
        showProgress()
        val addSignature = AddSignatureRequest()
        addSignature.signatureImage = signatureImage
        addSignature.addSignatureData.isSigned = 1
        addSignature.addSignatureData.propertyId = dataManager.propertyId
        // This package comes first, followed by each checked extra package; for example, two other
        // checked packages give three ids.
        addSignature.packageId = arrayListOf(packageId).apply {
            packageSelectViewModel?.selectedUnpickedDetailPackages?.let { addAll(it) }
        }
        packageViewModel?.changePackageStatusPicked(addSignature)?.observe(this) { response: PackagePickedUnPickedResponse ->
            hideProgress()
            // A reply without a message is a failure; its errorMessage, if there is one, is shown.
            if (response.message.isNullOrEmpty()) {
                response.errorMessage?.let { showDialogAlert(it, "") }
            } else {
                showDialogAlert(response.message, "")
                // The checks are cleared so the reloaded list starts with nothing selected.
                packageSelectViewModel?.selectedUnpickedDetailPackages?.clear()
                setResult(Activity.RESULT_OK)
                getPackageDetail(true)
            }
        }
    }
}
