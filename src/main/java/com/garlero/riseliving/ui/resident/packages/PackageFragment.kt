/*
 * Shows a resident's packages in two tabs of a ViewPager: position 0 lists unpicked packages and
 * position 1 lists picked ones, each a PackageListFragment. A bottom button marks the selected
 * packages picked or unpicked. The selections are read from PackageSelectViewModel, and the status
 * change is sent through PackageViewModel. When the LiveData result succeeds, the sent IDs are
 * removed from the visible tab, the selection is cleared and a refresh flag is set. That flag
 * makes the next tab switch reload the list it lands on. initUi must run after the view exists,
 * because it reads views through requireView().
 */
package com.garlero.riseliving.ui.resident.packages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.fragment_package.view.*

class PackageFragment : BaseFragment() {

    companion object {

        /**
         * The given bundle, which may be null, becomes the fragment's arguments unchanged.
         */
        fun newInstance(bundle: Bundle?): PackageFragment {
            return PackageFragment().apply {
                arguments = bundle
            }
        }
    }

    private var fragmentPackageBinding: FragmentPackageBinding? = null
    private var adapter: PackagePagerAdapter? = null
    // Set after a successful status change or an OK activity result. The next onPageSelected
    // consumes it by resetting that tab to page 1 and reloading it.
    var isPackageListRefresh: Boolean = false
    var unitId = ""
    private var packageViewModel: PackageViewModel? = null
    private var packageSelectViewModel: PackageSelectViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentPackageBinding = FragmentPackageBinding.inflate(inflater, container, false)

        if (context != null) {
            return fragmentPackageBinding?.root
        }

        return fragmentPackageBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUi()
    }

    override fun onResume() {
        super.onResume()
        BaseUtil.sendFirebaseAnalyticsScreenViewFragment(
            activity, this,
            analyticsNames.residentPackages
        )
    }

    fun initUi() {

        // Both view models are scoped to this fragment through ViewModelProvider(this), so all
        // methods here read the same selection lists.
        packageViewModel = ViewModelProvider(this).get(PackageViewModel::class.java)
        packageSelectViewModel = ViewModelProvider(this).get(PackageSelectViewModel::class.java)

        val fragmentManager = childFragmentManager
        // If there is no context the adapter stays null, and every later adapter?.call quietly
        // does nothing.
        adapter = context?.let {
            PackagePagerAdapter(fragmentManager, it)
        }

        packageModelObservable()

        fragmentPackageBinding?.toolbar?.gone()
        fragmentPackageBinding?.clFilter?.gone()
        fragmentPackageBinding?.btnScanPackage?.gone()
        fragmentPackageBinding?.clPackageEventButton?.gone()

        // Clearing the CoordinatorLayout behavior stops the coordinator from moving or hiding this
        // button bar in response to other children.
        val layoutParams = requireView().clPackageEventButton.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = null

        // The two list fragments are added before the adapter is attached, so the pager sees both
        // pages when it first asks for the count.
        initAdapter()

        fragmentPackageBinding?.vpPager?.adapter = adapter
        // setupWithViewPager builds the tabs from the pager's adapter and keeps tab selection and
        // page selection in step.
        fragmentPackageBinding?.tlPackageTabs?.setupWithViewPager(requireView().vpPager)
        // With only two pages, a limit of 1 keeps both list fragments alive while either is shown.
        fragmentPackageBinding?.vpPager?.offscreenPageLimit = 1
        setListener()
    }

    private fun setListener() {
        fragmentPackageBinding?.btnSignOff?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button's current text decides the direction. The unpick label sends picked
                // selections back to unpicked, and any other label marks unpicked selections as
                // picked.
                if (fragmentPackageBinding?.btnSignOff?.text == getString(R.string.package_mark_unpicked)) {
                    val selectPackage = packageSelectViewModel?.selectedPickedPackages
                    if (selectPackage != null) {
                        if (selectPackage.size > 0) {
                            doUnMarkPickUpPackage()
                        }
                    }
                } else {
                    doMarkPickUpPackage()
                }
            }
        })
    }

    private fun packageModelObservable() {
        // true means the picked-tab button state should apply and false means the unpicked-tab
        // state. Each helper then shows or hides the button depending on whether its selection is
        // empty.
        packageSelectViewModel?.mutableButtonMarkedSignOffVisible?.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                if (aBoolean) {
                    btnMarkedVisible()
                } else {
                    btnSignOffVisible()
                }
            }
        })

    }

    // Sends isSigned = 1 with the selected unpicked IDs. If nothing is selected, no progress is
    // shown and no request is made.
    private fun doMarkPickUpPackage() {
        try {
            val selectPackage = packageSelectViewModel?.selectedUnpickedPackages
            if (selectPackage != null) {
                if (selectPackage.size > 0) {
                    showProgress()
                    val addSignature = AddSignatureRequest()
                    addSignature.addSignatureData.isSigned = 1
                    addSignature.packageId = selectPackage
                    addSignature.addSignatureData.propertyId = dataManager.getPropertyId()

                    // Each call observes the newly returned LiveData with the shared
                    // packagePickedObserver, tied to the view's lifecycle.
                    packageViewModel?.changePackageStatusPicked(addSignature)?.observe(viewLifecycleOwner, packagePickedObserver)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun doUnMarkPickUpPackage() {
        try {
            val selectPackage = packageSelectViewModel?.selectedPickedPackages

            if (selectPackage != null) {
                if (selectPackage.size > 0) {
                    showProgress()
                    val addSignature = AddSignatureRequest()
                    // isSigned = 0 is what separates an unpick request from the pick request
                    // above. Apart from that, the request is built the same way.
                    addSignature.addSignatureData.isSigned = 0
                    addSignature.packageId = selectPackage
                    addSignature.addSignatureData.propertyId = dataManager.getPropertyId()

                    packageViewModel?.changePackageStatusUnPicked(addSignature)?.observe(viewLifecycleOwner, packageUnPickedObserver)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // A non-empty message counts as success. Otherwise only errorMessage is shown, and the
    // selection and list stay as they were.
    private val packagePickedObserver = Observer<PackagePickedUnPickedResponse> { packagePickedUnPickedResponse ->

        hideProgress()
        if (packagePickedUnPickedResponse.message?.isNotEmpty() == true) {
            // Common Dialog Alert
            packagePickedUnPickedResponse.message?.let {
                showDialogAlert(it, "")
            }

            isPackageListRefresh = true

            val selectPackage = packageSelectViewModel?.selectedUnpickedPackages
            if (selectPackage != null) {
                try {
                    // IDs are removed from whichever tab is current. If one removal throws, the
                    // rest of the loop is skipped, but the selection is still cleared below.
                    for (id in selectPackage) {
                        removeItem(id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                selectPackage.clear()
            }
            // The selection was just cleared, so its size is 0 and this hides the button and
            // removes the pager's bottom padding.
            btnSignOffVisible()
        } else {
            packagePickedUnPickedResponse.errorMessage?.let { showDialogAlert(it, "") }
        }
    }

    // Mirrors packagePickedObserver for the picked selection. On success it ends in the picked-tab
    // button state.
    private val packageUnPickedObserver = Observer<PackagePickedUnPickedResponse> { packagePickedUnPickedResponse ->

        hideProgress()
        if (packagePickedUnPickedResponse.message?.isNotEmpty() == true) {
            // Common Dialog Alert
            packagePickedUnPickedResponse.message?.let {
                showDialogAlert(it, "")
            }

            isPackageListRefresh = true

            val selectPackage = packageSelectViewModel?.selectedPickedPackages
            if (selectPackage != null) {
                try {
                    for (id in selectPackage) {
                        removeItem(id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                selectPackage.clear()
            }
            // After the clear above, btnMarkedVisible finds an empty selection and hides the
            // button.
            btnMarkedVisible()
        } else {
            packagePickedUnPickedResponse.errorMessage?.let { showDialogAlert(it, "") }
        }
    }

    fun initAdapter() {

        fragmentPackageBinding?.vpPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Position 0 is the unpicked tab because of the order in which the fragments are
                // added below.
                if (position == 0) {
                    btnSignOffVisible()
                } else {
                    btnMarkedVisible()
                }
                // The flag is reset before reloading, so only the first tab selected after a
                // change is refreshed. setNumberOfPages(1) restarts paging before getPackageList
                // runs.
                if (isPackageListRefresh ) {
                    isPackageListRefresh = false
                    adapter?.getFragment(position)?.setNumberOfPages(1)
                    adapter?.getFragment(position)?.getPackageList()
                }
                // The count is recomputed on every page change, because each tab holds its own
                // total.
                setTotalPackageCount()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // One listener is shared by both tabs, so a finished load in either tab refreshes the
        // count shown for the current tab.
        val listener = object : PackageListFragment.Listener {

            override fun onLoadListFinish() {
                setTotalPackageCount()
            }
        }

        // The argument 0 or 1 and the order of addFragment fix each fragment's pager position.
        val unPickedFragment = PackageListFragment.newInstance(0)
        unPickedFragment.setListener(listener)
        adapter?.addFragment(unPickedFragment)

        val pickedFragment = PackageListFragment.newInstance(1)
        pickedFragment.setListener(listener)
        adapter?.addFragment(pickedFragment)

        context?.let {
            fragmentPackageBinding?.tlPackageTabs?.setTabTextColors(
                ContextCompat.getColor(it, R.color.inactiveTabTextColor),
                ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }
    }

    // Empty IDs are skipped. The removal always targets the currently visible tab.
    fun removeItem(id: String) {
        if (id.isNotEmpty()) {
            adapter?.getFragment(requireView().vpPager.currentItem)?.removeItem(id)
        }
    }

    // A non-empty unpicked selection shows the button with the completed label. An empty one hides
    // it. If the view model is null, nothing changes.
    fun btnSignOffVisible() {
        val selectPackage = packageSelectViewModel?.selectedUnpickedPackages
        if (selectPackage != null) {
            if (selectPackage.size > 0) {
                val signOffLabel = getString(R.string.common_mark_as_completed)
                setButtonSignOffText(signOffLabel)
            } else {
                hideButtonSignOff()
            }
        }
    }

    // Uses the unpick label, which the click listener checks when it chooses
    // doUnMarkPickUpPackage.
    fun btnMarkedVisible() {
        val selectPackage = packageSelectViewModel?.selectedPickedPackages
        if (selectPackage != null) {
            if (selectPackage.size > 0) {
                val signOffLabel = getString(R.string.package_mark_unpicked)
                setButtonSignOffText(signOffLabel)
            } else {
                hideButtonSignOff()
            }
        }
    }

    // The text is the colon label, a space and the current tab's totalItemCount. For example, a
    // count of 5 shows the label followed by 5, while 0 hides the view.
    fun setTotalPackageCount() {
        fragmentPackageBinding?.tvPackageListCount?.text = Utils.getStringLabelWithColon(context, R.string.common_total_records).plus(" ")
            .plus(adapter?.getFragment(requireView().vpPager.currentItem)?.totalItemCount)
        adapter?.getFragment(requireView().vpPager.currentItem)?.let {
            requireView().tvPackageListCount.visibility =
                if (it.totalItemCount > 0) View.VISIBLE else View.GONE
        }
    }

    // Only RESULT_OK results are forwarded to the current tab, and they also mark the lists for
    // refresh on the next tab switch.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            isPackageListRefresh = true
            adapter?.getFragment(requireView().vpPager.currentItem)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    // The 70dp bottom padding keeps the last list rows from sitting under the now visible button
    // bar.
    private fun setButtonSignOffText(signOffLabel: String) {
        fragmentPackageBinding?.btnSignOff?.text = signOffLabel
        fragmentPackageBinding?.btnSignOff?.visible()
        fragmentPackageBinding?.clPackageEventButton?.visible()

        fragmentPackageBinding?.vpPager?.setPadding(
            0,
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_70dp)
        )
    }

    // Resets the bottom padding to 0 so the list again fills the space the bar used.
    private fun hideButtonSignOff() {
        fragmentPackageBinding?.btnSignOff?.gone()
        fragmentPackageBinding?.clPackageEventButton?.gone()

        fragmentPackageBinding?.vpPager?.setPadding(
            0,
            0,
            0,
            0
        )
    }

    fun getAdapter(): PackagePagerAdapter? {
        return adapter
    }

    fun setAdapter(adapter: PackagePagerAdapter?) {
        this.adapter = adapter
    }
}
