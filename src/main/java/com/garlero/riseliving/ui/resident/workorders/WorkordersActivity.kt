/*
 * Shows a resident's work orders as up to two tabbed lists, normal and emergency, and lets the
 * resident open the form to create one or dial the emergency number. onCreate starts the
 * disclaimer request, then sets up the toolbar and buttons, then builds the tabs from the stored
 * feature flags and settings. When the disclaimer response succeeds, it saves the text and flag,
 * and it opens the create flow itself if the launching intent asked for that. Creating goes
 * through addWorkOrder, which shows the disclaimer dialog first when required. When the form
 * returns RESULT_OK, every list reloads.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.workorder.GetDisclaimerRequest
import com.garlero.riseliving.models.resident.workorder.GetDisclaimerResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.AddWorkorderActivity
import com.garlero.riseliving.ui.resident.workorders.workorderList.WorkordersResidentFragment
import com.garlero.riseliving.utils.AnimUtil
import kotlinx.android.synthetic.main.activity_workorders_resident.*
import org.jetbrains.anko.alert
import retrofit2.Call

const val IS_EDIT_ITEM = "add_edit_item"
const val WORKORDER_TYPE = "workorder_type"

class WorkordersActivity : BaseActivity() {

    /**
     * Read in the disclaimer callback, so an automatic create flow opens only after a successful
     * disclaimer response.
     */
    var showCreateWorkOrder = false
    /**
     * Stays false unless the response supplies a value, so on failure addWorkOrder opens the form
     * with no dialog.
     */
    var showDisclaimer = false
    /**
     * Built during construction; pages are added to it only in initAdapter.
     */
    var adapter = WorkorderPagerAdapter(supportFragmentManager, this@WorkordersActivity)
    var disclaimer = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workorders_resident)

        fetchDisclaimer()
        initUi()
        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentWorkOrders)
    }


    /**
     * Adds a type 1 (normal) page when the "nwo" feature exists, and a type 2 (emergency) page
     * when "ewo" exists and emergency work orders are enabled. For example, with both available
     * the pager has two tabs at positions 0 and 1.
     */
    fun initAdapter() {
        gone(btnAdd)
        if (dbHelper.getFeatureBySlugFromDB("nwo") != null) {
            visible(btnAdd)
            val fragment = WorkordersResidentFragment()
            val bundle = Bundle()
            bundle.putInt("workorder_type", 1)
            fragment.arguments = bundle
            adapter.addFragment(fragment)
        }

        var isEWOAdded = false

        if (dbHelper.getFeatureBySlugFromDB("ewo") != null) {
            val validateSettingData = dbHelper.getValidateSettingPropertyData()
            if (validateSettingData?.enableEmergencyWorkOrders == true) {
                val fragment = WorkordersResidentFragment()
                val bundle = Bundle()
                bundle.putInt("workorder_type", 2)
                fragment.arguments = bundle
                adapter.addFragment(fragment)
                isEWOAdded = true
            }
        }

        // Without the emergency page the tab strip is hidden and the toolbar names the screen as
        // normal work orders only.
        if (!isEWOAdded) {
            gone(tlTabsType)
            toolbar.title = getString(R.string.normal_work_orders)
        }
        // With a single page the tabs are hidden even when that page is the emergency one.
        if (adapter.count == 1) {
            gone(tlTabsType)
        }
        vpPager.adapter = adapter
        tlTabsType.setupWithViewPager(vpPager)
        // Opens on the emergency page when the caller asks for it.
        if (intent.getBooleanExtra("is_add_ewo", false)) {
            vpPager.currentItem = 1
        }
        vpPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The add button serves both tabs, so it slides back in on every page: from below on
            // the emergency page, from above on page 0.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    AnimUtil.showViewFromToBottom(btnAdd, true)
                } else {
                    AnimUtil.showViewFromToBottom(btnAdd, false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The first colour is for tabs that are not selected, the second for the selected tab.
        tlTabsType?.setTabTextColors(
            ContextCompat.getColor(this, R.color.inactiveTabTextColor),
            ContextCompat.getColor(this, R.color.activeTabTextColor)
        )

        // The flag is only overwritten when the extra is present, so its default of false
        // otherwise stays.
        if (intent.hasExtra("showCreateWorkOrder")) {
            showCreateWorkOrder = intent.getBooleanExtra("showCreateWorkOrder", false)
        }

    }

    /**
     * Only a non-null response with code 200 updates the disclaimer state; onFailure does nothing,
     * so disclaimer stays empty and showDisclaimer stays false.
     */
    private fun fetchDisclaimer() {
        val apiService = App.appResidentComponent.getServerResidentAPI()
        val getDisclaimerRequest = GetDisclaimerRequest()
        getDisclaimerRequest.propertyId =
            dataManager.getPropertyId()
        val calls = apiService.getDisclaimerWorkOrder(getDisclaimerRequest)
        ApiHelper.enqueueWithRetry(calls, object : OnCallbackListener<GetDisclaimerResponse> {
            override fun onResponse(response: GetDisclaimerResponse?) {
                if (response != null) {
                    if (response.code != null && response.code == 200) {
                        if (response.result?.woDisclaimer != null)
                            disclaimer = response.result?.woDisclaimer!!
                        // A null showDisclaimer in the result leaves the current value unchanged.
                        response.result?.showDisclaimer?.let { showDisclaimer = it }
                        if (showCreateWorkOrder) {
                            addWorkOrder()
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<GetDisclaimerResponse>,
                errorModel: ErrorModel,
                isRetryOption: Boolean
            ) {}
        })
    }


    override fun initUi() {
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }


        btnAdd.setOnClickListener {

            addWorkOrder()
        }
        // Asks for confirmation first, then dials the stored emergency number; with no settings
        // the number is empty and runCall shows an alert.
        ivEmergencyCall.setOnClickListener {
            alert(resources.getString(R.string.redirect_to_call)) {
                positiveButton(getString(R.string.common_yes)) {
                    it.dismiss()
                    val validateSettingData = dbHelper.getValidateSettingPropertyData()
                    val call = validateSettingData?.callEmergency ?: ""
                    runCall(call)
                }
                negativeButton(getString(R.string.common_no)) {
                    it.dismiss()
                }
            }.show()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context, not from an activity. When no dialer app exists, the exception is only printed.
     */
    internal fun runCall(number: String?) {
        if (number == null || number.isEmpty()) {
            showDialogAlert(getString(R.string.mobile_number_not_exist), getString(R.string.common_alert))
        } else {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                ContextCompat.startActivity(applicationContext, intent, null)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it shows the disclaimer dialog, whose
     * confirm button leads to the form, or opens the form directly.
     */
    private fun addWorkOrder() {
        if (!isFinishing) {
            if (showDisclaimer) {
                val dialogBuilder = AlertDialog.Builder(this)
                val inflater = layoutInflater
                val dialogView = inflater.inflate(R.layout.dialog_add_new_workorder, nullParent)
                dialogBuilder.setView(dialogView)
                val dialog = dialogBuilder.create()
                val tvDescription = dialogView.findViewById<TextView>(R.id.tvDescription)
                tvDescription.text = disclaimer
                val btnBack = dialogView.findViewById<Button>(R.id.btnBack)
                btnBack.setOnClickListener {
                    dialog.dismiss()
                }
                val btnUndarstand = dialogView.findViewById<Button>(R.id.btnUndarstand)
                btnUndarstand.setOnClickListener {
                    dialog.dismiss()
                    redirectToAddWorkOrderScreen()
                }
                // The transparent window background leaves only the inflated layout's own
                // background visible.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Finishing is checked again just before showing, so no dialog is shown on an
                // activity that is closing.
                if (!this.isFinishing) {
                    dialog.show()
                }
            } else {
                redirectToAddWorkOrderScreen()
            }
        }
    }

    fun redirectToAddWorkOrderScreen() {
        val bundle = Bundle()
        // The type comes from the selected page: page 0 gives 1 (normal), and page 1 gives 2
        // (emergency).
        bundle.putInt("workorder_type", vpPager.currentItem + 1)
        val intent = Intent(this@WorkordersActivity, AddWorkorderActivity::class.java)
        intent.putExtras(bundle)
        resultLauncher.launch(intent)
    }

    /**
     * Registered as a property initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the form makes each list fragment start loading again, so a new
            // work order appears.
            adapter.notifyItems()
        }

    }

}
