/*
 * Runs the staff package screen: two list pages in a pager, coordinated through three view models
 * and a few local flags. Search criteria from the reused dialog go into PackageFilterViewModel.
 * isTabSearched records, per tab, whether its last load used the applied search. Switching tabs
 * therefore reloads only a tab whose flag differs from isSearchApply, or the first tab shown after
 * a hand-over set isPackageListRefresh. Checked package IDs live in PackageSelectViewModel: the
 * sign-off button reads them for its label and sends them through PackageViewModel, and on success
 * the shown tab drops them locally. A camera photo taken with EasyImage comes back through
 * onActivityResult to an image picker callback.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.packages.PackageFilter
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.typedef.FilterAdapterTypeDef
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageFilterViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.aprilapps.easyphotopicker.EasyImage

/**
 * The staff's packages of the property, in two tabs (not picked up, picked up), with the search
 * criteria (dates, unit, resident, location, carrier), the hand-over of the checked packages with
 * the resident's signature (or taking it back), and a new package started from its photo. Opened
 * from the staff features tile with no extras.
 */
class PackagesListActivity : BaseActivity() {

    /**
     * Holds the two PackageListFragment pages; null until onCreate builds it, so every use goes
     * through a safe call and does nothing before then.
     */
    var adapter: PackagePagerAdapter? = null
    /**
     * Created once with the activity and shown again on each filter tap, so its fields keep the
     * criteria between openings; isSearchActive, updateSearchFilter and resetUnitAndResidentView
     * read them directly.
     */
    val searchFragment = SearchCriteriaPackagesFragment()
    val createdByFragment = CreatedByFragment()
    /**
     * Unit and resident pickers typed for the package search rather than for a new package.
     */
    val residentByFragment = ResidentByFragment(FilterAdapterTypeDef.RESIDENT_PACKAGE_SEARCH)
    val propertyUnitByFragment = PropertyUnitByFragment(FilterAdapterTypeDef.UNIT_PACKAGE_SEARCH)
    /**
     * Compared with each entry of isTabSearched to decide whether a tab must load again when it is
     * shown or when a search is applied.
     */
    var isSearchApply = false
    var packageFilterViewModel: PackageFilterViewModel? = null
    private var packageViewModel: PackageViewModel? = null
    private var packageSelectViewModel: PackageSelectViewModel? = null

    /** The photo of a package being scanned, as picked and as shown small. */
    var filePath = ""
    var smallUri: Uri? = null

    /** Whether each tab's list was loaded with the search applied (0 not picked up, 1 picked up). */
    private val isTabSearched = booleanArrayOf(false, false)

    /** Set when a hand-over changed the lists, so the other tab loads again when it is shown. */
    private var isPackageListRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_packages_list)
        // Raised first so the companion's flag reports this screen as present for its whole life;
        // onDestroy lowers it.
        isPackageListingActive = true
        EasyImage.configuration(this).setImagesFolderName("rise_living").setAllowMultiplePickInGallery(false)
        // Scoped to this activity, so they survive its configuration changes and every caller
        // asking the provider with this activity gets the same instance.
        packageViewModel = ViewModelProvider(this).get(PackageViewModel::class.java)
        packageSelectViewModel = ViewModelProvider(this).get(PackageSelectViewModel::class.java)
        packageFilterViewModel = ViewModelProvider(this).get(PackageFilterViewModel::class.java)

        // Each page calls back after a load, so the count line reflects the shown page's
        // totalItemCount.
        val listener = object : PackageListFragment.Listener {
            override fun onLoadListFinish() {
                setTotalPackageCount()
            }
        }
        // Page order is relied on everywhere: position 0 is not picked up and position 1 is picked
        // up, matching the isTabSearched indices and the newInstance arguments.
        adapter = PackagePagerAdapter(supportFragmentManager, this).apply {
            addFragment(PackageListFragment.newInstance(0).apply { setListener(listener) })
            addFragment(PackageListFragment.newInstance(1).apply { setListener(listener) })
        }
        val vpPager = findViewById<ViewPager>(R.id.vpPager)
        vpPager.adapter = adapter
        // With two pages and a limit of 1, both pages stay alive, so getFragment can reach either
        // tab.
        vpPager.offscreenPageLimit = 1
        findViewById<TabLayout>(R.id.tlPackageTabs).apply {
            setupWithViewPager(vpPager)
            setTabTextColors(
                ContextCompat.getColor(this@PackagesListActivity, R.color.inactiveTabTextColor),
                ContextCompat.getColor(this@PackagesListActivity, R.color.activeTabTextColor)
            )
        }
        vpPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The button follows the shown tab's own selection: tab 0 offers mark as
                // completed, tab 1 offers mark unpicked, and it is hidden when that tab has
                // nothing checked.
                if (position == 0) btnSignOffVisible() else btnMarkedVisible()
                // The select-all box is cleared on every tab change, because its state belongs to
                // the tab that was left.
                packageViewModel?.mutableChangeSelectAllState?.postValue(false)
                // A tab shown after a hand-over or under a search it was not loaded with loads again.
                if (isPackageListRefresh || isTabSearched[position] != isSearchApply) {
                    // Example: a search is applied (isSearchApply true) while tab 1 was loaded
                    // unfiltered (isTabSearched[1] false). Showing tab 1 records true for it and
                    // reloads it; showing it again later skips the reload. Clearing
                    // isPackageListRefresh here means only the first tab shown after a hand-over
                    // reloads.
                    isPackageListRefresh = false
                    isTabSearched[position] = isSearchApply
                    adapter?.getFragment(position)?.searchPackagesData()
                }
                setTotalPackageCount()
            }
        })
        setListeners()
        observeViewModels()
        // Bus events are observed on the main thread because the handler reloads a fragment's
        // list; stream errors go to PackagesListEventBusErrorLogger.
        rxAddSubscription(
            EventBus.events.observeOn(AndroidSchedulers.mainThread()).subscribe({ event ->
                // A package made on the new package screen shows in the not picked up tab.
                if (event.event == Event.EVENT_PACKAGE_SUBMITTED) adapter?.getFragment(0)?.searchPackagesData()
            }, PackagesListEventBusErrorLogger)
        )
    }

    private fun setListeners() {
        findViewById<View>(R.id.tvBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
            // Shows the dialog only when it is not already added or showing, since calling show on
            // an added DialogFragment throws; a double tap therefore opens it once.
            if (!searchFragment.isAdded && (searchFragment.dialog == null || searchFragment.dialog?.isShowing == false)) {
                // The listener is set again on every opening because the same dialog instance is
                // reused.
                searchFragment.setListener(PackagesListSearchCriteriaListener(this))
                searchFragment.show(supportFragmentManager, "search_criteria_search")
            }
        }
        findViewById<Button>(R.id.btnScanPackage).setOnClickListener {
            // With the camera permission the camera opens at once; otherwise the request is made,
            // and onRequestPermissionsResult opens the camera if it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openCameraForImage(this, 0)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
            }
        }
        findViewById<Button>(R.id.btnSignOff).setOnClickListener(PackagesListSignOffClickListener(this))
        // A click listener rather than a checked-change listener, so the observer that sets
        // isChecked programmatically does not loop back into the fragment.
        findViewById<CheckBox>(R.id.cbSelectAll).setOnClickListener { view ->
            val isChecked = (view as CheckBox).isChecked
            packageViewModel?.mutableIsSelectAllCheck?.value = isChecked
            adapter?.getFragment(currentTab())?.setPackageSelectAll(isChecked)
        }
    }

    private fun observeViewModels() {
        // Example: on tab 0 with isSearchApply true, tab 1 is marked false and tab 0 true. Tab 0
        // reloads now, and tab 1 reloads when shown, since false differs from true. The expression
        // 1 - currentTab() assumes exactly two tabs.
        packageFilterViewModel?.mutableIsPackageSearchOnApply?.observe(this) {
            // The other tab was loaded under earlier criteria: it loads again when it is shown.
            isTabSearched[1 - currentTab()] = !isSearchApply
            isTabSearched[currentTab()] = isSearchApply
            adapter?.getFragment(currentTab())?.searchPackagesData()
        }
        // A reset reloads only the shown tab; the other tab's flag is left as it was.
        packageFilterViewModel?.mutableIsPackageFilterReset?.observe(this) {
            adapter?.getFragment(currentTab())?.loadDataAfterResetFilter()
        }
        packageViewModel?.mutableShowHideSelectAll?.observe(this) { isSelectAllShown ->
            val cbSelectAll = findViewById<CheckBox>(R.id.cbSelectAll)
            if (isSelectAllShown) cbSelectAll.visible() else cbSelectAll.gone()
        }
        packageViewModel?.observeOnChangeSelectAllState()?.observe(this) { isChecked ->
            findViewById<CheckBox>(R.id.cbSelectAll).isChecked = isChecked
        }
        // True means the picked up tab's selection drives the button (unmark); false means the not
        // picked up tab's selection (mark as completed).
        packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.observe(this) { isPickedTab ->
            if (isPickedTab) btnMarkedVisible() else btnSignOffVisible()
        }
    }

    /**
     * Read from the pager on every call, so it is always 0 or 1 for the page shown at that moment.
     */
    private fun currentTab() = findViewById<ViewPager>(R.id.vpPager).currentItem

    /** True when one of the search criteria is set. */
    fun isSearchActive(): Boolean = with(searchFragment) {
        // Any single non-empty field counts as an active search; createdBy is a collection and
        // counts once it has an entry.
        startDate.isNotEmpty() || endDate.isNotEmpty() || unitId.isNotEmpty() || residentId.isNotEmpty() ||
                serviceId.isNotEmpty() || packageLocationId.isNotEmpty() || carrier.isNotEmpty() || createdBy.isNotEmpty()
    }

    /**
     * Called from outside to record whether tab 0's last load used the search, so the tab-change
     * check does not reload it needlessly.
     */
    fun setSearchForNotPickedUpPackage(isSearched: Boolean) {
        isTabSearched[0] = isSearched
    }

    fun setSearchForPickedUpPackage(isSearched: Boolean) {
        isTabSearched[1] = isSearched
    }

    fun changeFilterIcon(drawableId: Int) {
        findViewById<ImageView>(R.id.ivFilter).setImageResource(drawableId)
    }

    /**
     * Hands the search criteria to the lists: on apply the shown tab searches with them, on an
     * update it loads again; otherwise they are only kept for the next load.
     */
    fun updateSearchFilter(isPackageFilterUpdate: Boolean, isPackageFilterUpdateOnApply: Boolean) {
        // createdBy is copied into a new list, so later edits in the dialog do not change the
        // filter already handed over.
        packageFilterViewModel?.mutablePackageFilter?.value = with(searchFragment) {
            PackageFilter(
                startDate, endDate, unitId, residentId, serviceId, packageLocationId, carrier, ArrayList(createdBy),
                isSearchApply, isPackageFilterUpdate, isPackageFilterUpdateOnApply
            )
        }
    }

    /** Shows the unit and resident chosen for the search on the search criteria. */
    fun resetUnitAndResidentView() {
        // Goes through the dialog's view, so nothing changes while the dialog has no view; an
        // empty name or number falls back to the generic label.
        searchFragment.view?.findViewById<TextView>(R.id.tvSelectResident)?.text =
            searchFragment.residentName.ifEmpty { getString(R.string.common_resident) }
        searchFragment.view?.findViewById<TextView>(R.id.tvSelectUnit)?.text =
            searchFragment.unitNumber.ifEmpty { getString(R.string.common_unit) }
    }

    /**
     * The photo of a package's label was taken: the new package screen opens with it as the
     * package's photo. The label's text is not read here; the staff chooses the unit, resident and
     * carrier there.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getPackageInfo(bitmap: Bitmap) {
        // The photo is passed by its path from filePath, which is set when the image was picked;
        // the new package screen gets the property and analytics name alongside.
        val intent = Intent(this, CreateNewPackageActivity::class.java)
        intent.putExtra("property_id", dataManager.propertyId)
        intent.putExtra("IMAGE_FILE_PATH", filePath)
        intent.putExtra("PACKAGE_SCAN_TYPE", "1")
        intent.putExtra("PACKAGE_SCAN_ANALYTICS_NAME", analyticsNames.staffPackageScanActivity)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super runs first so fragments also receive their results; EasyImage then reads the
        // camera result and hands the image to the callback.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, PackagesListImagePickerCallback(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array means the request was interrupted, so the camera opens only when
        // results exist and every permission was granted.
        if (requestCode == REQUEST_CAMERA && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            EasyImage.openCameraForImage(this, 0)
        }
    }

    /** Marks the checked packages of the not picked up tab as picked up, with the signature's file. */
    fun doMarkPickUpPackage(filePath: String?) {
        // A status of 1 sends the picked call; the signature file path goes with the request.
        changePackageStatus(packageSelectViewModel?.selectedUnpickedPackages, 1, filePath)
    }

    /** Marks the checked packages of the picked up tab as not picked up. */
    fun doUnMarkPickUpPackage() {
        changePackageStatus(packageSelectViewModel?.selectedPickedPackages, 0, null)
    }

    private fun changePackageStatus(selectedPackages: ArrayList<String>?, isSigned: Int, signatureImage: String?) {
        // An empty or missing selection returns before the progress indicator is shown, so nothing
        // is left spinning.
        if (selectedPackages.isNullOrEmpty()) return
        showProgress()
        val addSignature = AddSignatureRequest()
        addSignature.signatureImage = signatureImage
        addSignature.addSignatureData.isSigned = isSigned
        // The request gets its own copy of the IDs, so clearing the selection after success does
        // not alter what was sent.
        addSignature.packageId = ArrayList(selectedPackages)
        addSignature.addSignatureData.propertyId = dataManager.propertyId
        val result = if (isSigned == 1) packageViewModel?.changePackageStatusPicked(addSignature)
        else packageViewModel?.changePackageStatusUnPicked(addSignature)
        // Each call observes the LiveData the view model returns, tied to this activity's
        // lifecycle.
        result?.observe(this) { response -> onPackageStatusChanged(response, selectedPackages) }
    }

    private fun onPackageStatusChanged(response: PackagePickedUnPickedResponse, selectedPackages: ArrayList<String>) {
        hideProgress()
        // Success is judged by a non-empty message. Otherwise the error message, if any, is shown,
        // and the selection is kept so the user can try again; the progress indicator is hidden
        // either way.
        if (response.message.isNullOrEmpty()) {
            response.errorMessage?.let { showDialogAlert(it, "") }
            return
        }
        showDialogAlert(response.message, "")
        // The other tab now holds stale data; the flag makes it reload the next time a tab is
        // shown.
        isPackageListRefresh = true
        // Iterates over a snapshot, because selectedPackages is the view model's own list and is
        // cleared right after. Items are removed only from the shown tab.
        selectedPackages.toList().forEach { adapter?.getFragment(currentTab())?.removeItem(it) }
        selectedPackages.clear()
        hideButtonSignOff()
    }

    fun btnSignOffVisible() {
        if (packageSelectViewModel?.selectedUnpickedPackages.isNullOrEmpty()) hideButtonSignOff()
        else showButtonSignOff(getString(R.string.common_mark_as_completed))
    }

    fun btnMarkedVisible() {
        if (packageSelectViewModel?.selectedPickedPackages.isNullOrEmpty()) hideButtonSignOff()
        else showButtonSignOff(getString(R.string.package_mark_unpicked))
    }

    private fun showButtonSignOff(label: String) {
        findViewById<Button>(R.id.btnSignOff).apply {
            text = label
            visible()
        }
    }

    private fun hideButtonSignOff() {
        findViewById<Button>(R.id.btnSignOff).gone()
    }

    fun setTotalPackageCount() {
        // Returns before the pages exist. Example: 12 packages show the colon label followed by "
        // 12"; with 0 the line is hidden.
        val fragment = adapter?.getFragment(currentTab()) ?: return
        findViewById<TextView>(R.id.tvPackageListCount).apply {
            text = Utils.getStringLabelWithColon(this@PackagesListActivity, R.string.common_total_records) + " " + fragment.totalItemCount
            visibility = if (fragment.totalItemCount > 0) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        // Lowered before super so the flag is already false while the activity finishes tearing
        // down.
        isPackageListingActive = false
        super.onDestroy()
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to tell the camera request apart.
         */
        private const val REQUEST_CAMERA = 1
        /**
         * Static, so it is shared by every instance and read through isPackageListingActive() from
         * elsewhere.
         */
        private var isPackageListingActive = false

        /** True while the list screen exists, so a new package shows in it rather than in a toast. */
        fun isPackageListingActive(): Boolean = isPackageListingActive
    }
}
