/*
 * Form for choosing a catalog material, a quantity and a billable flag for a work order. onCreate
 * reads the extras and, in edit mode, takes the entry from WorkorderOfflineHelper. It then fills
 * the form and requests the property's material catalog. When the catalog arrives, loadCatalog
 * fills the spinner and preselects the edited material. save() uses the spinner position to pick
 * from catalog, computes the cost and sends an add or edit request, handled by onSaved or
 * onFailed.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.AddMaterialRequest
import com.garlero.riseliving.models.common.workorders.EditLaborResponse
import com.garlero.riseliving.models.common.workorders.EditMaterialRequest
import com.garlero.riseliving.models.common.workorders.EditMaterialResponse
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.common.workorders.MaterialsListResponse
import com.garlero.riseliving.models.common.workorders.category.Materials
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineHelper
import com.garlero.riseliving.ui.util.MathUtil

import retrofit2.Call

/**
 * Adds a material from the property's catalog to a work order, or edits the entry at "index"
 * when "add_edit_item" is set; the entry being edited comes from WorkorderOfflineHelper.
 */
class AddMaterialActivity : BaseActivity() {

    private var serviceId = ""
    private var propertyId = ""
    private var isEdit = false
    private var material: Material? = null
    /**
     * Flattened across all categories, in the same order as the spinner entries, so a spinner
     * position is also an index into this list.
     */
    private val catalog = ArrayList<Materials>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_material)
        serviceId = intent.getStringExtra("service_id").orEmpty()
        propertyId = intent.getStringExtra("property_id") ?: dataManager.propertyId.orEmpty()
        isEdit = intent.getBooleanExtra("add_edit_item", false)
        if (isEdit) material = WorkorderOfflineHelper.getMaterialData()
        initUi()
        // The catalog arrives asynchronously, so the spinner stays empty until the response comes
        // back.
        loadCatalog()
    }

    override fun initUi() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        material?.quantity?.let { findViewById<EditText>(R.id.etQuantity).setText(MathUtil.roundToDigit(it)) }
        findViewById<CheckBox>(R.id.cbBillable).isChecked = material?.isBillable ?: false
        findViewById<Button>(R.id.btnSave).setOnClickListener { save() }
    }

    private fun loadCatalog() {
        showProgress()
        // Falls back to an empty string when no user type is stored.
        val userTypeId = dbHelper.userData?.userTypeId.orEmpty()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getMaterials(propertyId, userTypeId), object : OnCallbackListener<MaterialsListResponse> {
            override fun onResponse(response: MaterialsListResponse?) {
                hideProgress()
                catalog.clear()
                // Categories whose materials list is null are skipped.
                response?.data?.forEach { category -> category.materials?.let { catalog.addAll(it) } }
                // Each label shows the material's name followed by its unit cost in parentheses.
                val names = catalog.map { "${it.name.orEmpty()} ($${MathUtil.roundToDigit(it.unitCost)})" }
                val spinner = findViewById<Spinner>(R.id.spMaterial)
                spinner.adapter = ArrayAdapter(this@AddMaterialActivity, android.R.layout.simple_spinner_dropdown_item, names)
                // indexOfFirst gives -1 when there is no entry being edited or its material is not
                // in the catalog; the spinner then keeps its default position.
                val selected = catalog.indexOfFirst { it.id == material?.materialId?.id }
                if (selected >= 0) spinner.setSelection(selected)
            }

            override fun onFailure(call: Call<MaterialsListResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun save() {
        // getOrNull gives null when the catalog is still empty or nothing is selected, and that is
        // rejected below.
        val item = catalog.getOrNull(findViewById<Spinner>(R.id.spMaterial).selectedItemPosition)
        val quantity = findViewById<EditText>(R.id.etQuantity).text.toString().toFloatOrNull()
        // Quantity must be above zero, so "0", blank or non-numeric text shows the validation
        // alert.
        if (item == null || quantity == null || quantity <= 0f) {
            showDialogAlert(resources.getString(R.string.common_field_validator), resources.getString(R.string.common_alert))
            return
        }
        if (!checkConnection()) return
        hideKeyboard()
        // For example, 3 units at a unit cost of 12.5 give 37.5. Both the material cost and the
        // total cost carry this value.
        val cost = item.unitCost * quantity
        val isBillable = findViewById<CheckBox>(R.id.cbBillable).isChecked
        val userTypeId = dbHelper.userData?.userTypeId?.toIntOrNull()
        showProgress()
        if (isEdit) {
            val request = EditMaterialRequest().apply {
                // Position of the entry being edited within the work order's materials; it
                // defaults to 0 when the extra is absent.
                index = intent.getIntExtra("index", 0)
                materialId = item.id
                serviceId = this@AddMaterialActivity.serviceId
                propertyId = this@AddMaterialActivity.propertyId
                userId = dataManager.userId
                this.userTypeId = userTypeId
                unitCost = item.unitCost
                this.quantity = quantity
                materialCost = cost
                totalCost = cost
                this.isBillable = isBillable
                // The inventory-tracking flag is copied from the catalog item, not from the entry
                // being edited.
                trackInventory = item.trackInventory
                // These fields carry the entry's values from before the edit. Without a loaded
                // entry the old cost is 0 and the other two are null.
                oldCost = material?.totalCost ?: 0f
                oldQuantity = material?.quantity
                oldIsBillable = material?.isBillable
            }
            ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().editMaterial(request), object : OnCallbackListener<EditMaterialResponse> {
                // Any non-null response body counts as saved; its contents are not checked.
                override fun onResponse(response: EditMaterialResponse?) = onSaved(response != null)

                override fun onFailure(call: Call<EditMaterialResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) = onFailed(errorModel)
            })
        } else {
            val request = AddMaterialRequest().apply {
                materialId = item.id
                serviceId = this@AddMaterialActivity.serviceId
                propertyId = this@AddMaterialActivity.propertyId
                userId = dataManager.userId
                this.userTypeId = userTypeId
                unitCost = item.unitCost
                this.quantity = quantity
                materialCost = cost
                totalCost = cost
                this.isBillable = isBillable
                trackInventory = item.trackInventory
            }
            ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().addMaterial(request), object : OnCallbackListener<EditLaborResponse> {
                override fun onResponse(response: EditLaborResponse?) = onSaved(response != null)

                override fun onFailure(call: Call<EditLaborResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) = onFailed(errorModel)
            })
        }
    }

    /**
     * On success the screen closes with RESULT_OK so the caller knows the materials changed.
     */
    private fun onSaved(isSaved: Boolean) {
        hideProgress()
        if (isSaved) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            handleError()
        }
    }

    private fun onFailed(errorModel: ErrorModel?) {
        hideProgress()
        displayErrorFromErrorModel(errorModel)
    }
}
