package com.garlero.riseliving.ui.staff.packagesList

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The staff's list of the property's packages that are not picked up yet, as the package rows
 * show them. Opened from the package screens with no extras.
 */
class PackagesListActivity : BaseActivity() {

    private val packagesItems = ArrayList<AdditionalPackageItem>()
    private var adapter: PackageListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_packages_list)
        isPackageListingActive = true
        findViewById<View>(R.id.tvBack).setOnClickListener { onBackPressed() }

        val packageSelectViewModel = ViewModelProvider(this).get(PackageSelectViewModel::class.java)
        adapter = PackageListAdapter(this, packagesItems, packageSelectViewModel, dataManager)
        val rvData = findViewById<RecyclerView>(R.id.rvData)
        rvData.layoutManager = WrapContentLinearLayoutManager(this)
        rvData.adapter = adapter
        getPackageList()
    }

    private fun getPackageList() {
        val queryBuilder = RequestHelper("api/packages?")
        queryBuilder.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.propertyId)
        queryBuilder.setParam("filters[is_signed]", 0)
        queryBuilder.setParam("page", 1)
        showProgress()
        ViewModelProvider(this).get(PackageViewModel::class.java).getPackageList(queryBuilder.url)
            ?.observe(this) { response ->
                hideProgress()
                if (response.errorMessage.isNullOrEmpty()) {
                    packagesItems.clear()
                    response.results?.let { packagesItems.addAll(it) }
                    adapter?.notifyDataSetChanged()
                } else {
                    displayErrorSnackBar(response.errorMessage)
                }
                findViewById<TextView>(R.id.tvNoResults).visibility =
                    if (packagesItems.isEmpty()) View.VISIBLE else View.GONE
            }
    }

    override fun onDestroy() {
        isPackageListingActive = false
        super.onDestroy()
    }

    companion object {
        private var isPackageListingActive = false

        /** True while the list screen exists, so a new package shows in it rather than in a toast. */
        fun isPackageListingActive(): Boolean = isPackageListingActive
    }
}
