/*
 * Lets staff record a new package for a resident: choose unit, resident, carrier, optional pickup
 * location and a photo, then submit. onCreate reads any prefilled package data from the intent,
 * then init() loads residents and builds the carrier and location chip lists. setListener() wires
 * the pickers and the submit button. Selection state lives in fields such as unitId, residentId,
 * carrier and packageRoomId, and each change calls changeSubmitButtonBG() to recolour the submit
 * button. Submitting builds a NewPackageRequest, starts the create call, shows a toast and
 * finishes at once; only a later failure is reported.
 */
package com.garlero.riseliving.ui.staff.packagesScan

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityCreatePackageBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.network.constants.Constants
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.helper.GettingImagesActivity
import com.garlero.riseliving.ui.staff.packagesList.PackagesListActivity
import com.garlero.riseliving.ui.staff.packagesList.PropertyUnitByFragment
import com.garlero.riseliving.ui.staff.packagesList.ResidentByFragment
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.ViewUtil

import java.io.File

import org.jetbrains.anko.alert

import timber.log.Timber

class CreateNewPackageActivity: GettingImagesActivity("PACKAGE") {

    /**
     * Both chip adapters are FilterDateAdapter instances over FilterDateItem lists; the mode
     * string passed to each ("PACKAGE_CARRIER", "PACKAGE_LOCATION") is its only difference.
     */
    private var carrierAdapter: com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter? = null
    private var locationAdapter: com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter? = null
    var unitId: String = ""
    var unitNumber:String =""
    private var carrier: String? = null
    var residentId = ""
    private var packageRoomId: String? = null
    var residentName = ""
    private var propertyId: String? = null
    private var packageLocationViewModel: PackageLocationViewModel? = null
    private lateinit var activityCreatePackageBinding: ActivityCreatePackageBinding
    private var name = ""
    /**
     * Set from the intent, from the resident picker or by updateResidentList; when true,
     * setDefaultPackageRoomLocation prefers the room named exactly "In Unit" over the default
     * room.
     */
    private var isSetInUnitPackageLocation = false
    private val residentList = ArrayList<UserContact>()
    /**
     * One flag per resident whose unit has id, number and isUnitEnable all non-null, in
     * residentList order; the list is appended to and never cleared.
     */
    private val isUnitPackageEnableList = ArrayList<Boolean>()
    private val carrierList = ArrayList<FilterDateItem>()
    private var packageRoomList = ArrayList<PackageRoom>()
    private val locationList = ArrayList<FilterDateItem>()
    /**
     * These picker instances are reused on every tap, so their selection state carries over
     * between openings.
     */
    val residentByFragment = ResidentByFragment("RESIDENT_PACKAGE_CREATE")
    val propertyUnitByFragment = PropertyUnitByFragment("UNIT_PACKAGE_CREATE")
    private var packageScanType: String? = ""
    private var packageScanAnalyticsName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityCreatePackageBinding = ActivityCreatePackageBinding.inflate(layoutInflater)
        val view = activityCreatePackageBinding.root
        setContentView(view)
        propertyId = intent?.getStringExtra("property_id")

        // The prefill extras are read only when "hasPackageInfo" is present; otherwise every
        // selection starts empty and the labels keep their layout text.
        if (intent.hasExtra("hasPackageInfo")) {
            if (intent?.hasExtra("unitId") == true)
                unitId = intent.getStringExtra("unitId") ?: unitId
            if (intent?.hasExtra("name") == true)
                name = intent.getStringExtra("name") ?: name
            if (intent.hasExtra("unit"))
                unitNumber = intent.getStringExtra("unit") ?: unitNumber
            carrier = intent.getStringExtra("carrier")
            if (intent?.hasExtra("residentId") == true)
                residentId = intent.getStringExtra("residentId") ?: residentId
            if (intent?.hasExtra("isInUnitPackageLocation") == true) {
                isSetInUnitPackageLocation =
                intent.getBooleanExtra("isInUnitPackageLocation", false)
            }
            // The resident label shows the "name" extra, and residentName copies it so the request
            // and toasts use the same text.
            residentName = name
            findViewById<TextView>(R.id.tvSelectResident).text = residentName
            findViewById<TextView>(R.id.tvSelectUnit).text = unitNumber
        }


        // An image handed over by the caller goes through compressImage as a one-element list.
        val imagePath = intent?.getStringExtra("IMAGE_FILE_PATH")
        imagePath?.let {
            val files = ArrayList<File>()
            files.add(File(imagePath))
            compressImage(files)
        }
        packageScanAnalyticsName = intent?.getStringExtra("PACKAGE_SCAN_ANALYTICS_NAME")
        packageScanType = intent?.getStringExtra("PACKAGE_SCAN_TYPE")
        packageLocationViewModel = ViewModelProvider(this)[PackageLocationViewModel::class.java]
        // init() runs after the view model exists, because initLocationAdapter uses
        // packageLocationViewModel to fetch rooms.
        init()
        setListener()
        changeSubmitButtonBG()
        packageImageObserver()
    }

    /**
     * Runs from packageCreateErrorObserver after this activity has finished, so it receives the
     * application context.
     */
    private fun showPackageSubmitError(context: Context, newPackageRequest: NewPackageRequest) {
        val message = context.resources.getString(R.string.package_for) + " ${newPackageRequest.data.residentName} " +
                context.resources.getString(R.string.common_is_failed)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }


    private fun setListener() {
        findViewById<TextView>(R.id.tvSelectResident).setOnClickListener {
            // Skips the tap while the dialog is already visible or showing, so fast repeated taps
            // cannot show the same fragment instance twice.
            if (!residentByFragment.isVisible && (residentByFragment.dialog == null || residentByFragment.dialog?.isShowing == false)) {
                residentByFragment.setListener(object : ResidentByFragment.Listener {
                    override fun onResidentSelect() {
                        // Each selected resident overwrites resident and unit fields in turn, so
                        // with several selected the last one wins; the unit fields keep their old
                        // values when the resident has no unit id or number.
                        residentByFragment.residentList.filter { residentModel -> residentModel.isSelected }
                            .forEach {
                                it.id?.let { id -> residentId = id }
                                residentName = it.userDisplayName
                                it.unit?.id?.let { id -> unitId = id }
                                it.unit?.unitNumber?.let { number -> unitNumber = number }
                                resetUnitAndResidentView()
                                // The fragment's in-unit flag can only turn the location
                                // preference on here, never off.
                                if (residentByFragment.isSetInUnitPackageLocation) {
                                    isSetInUnitPackageLocation = true
                                    setDefaultPackageRoomLocation()
                                }
                            }
                    }
                }, unitId)
                residentByFragment.show(supportFragmentManager, "RESIDENT_FRAGMENT")
            }
        }

        findViewById<TextView>(R.id.tvSelectUnit).setOnClickListener {
            if (!propertyUnitByFragment.isVisible && (propertyUnitByFragment.dialog == null || propertyUnitByFragment.dialog?.isShowing == false)) {
                propertyUnitByFragment.setListener(analyticsNames, object : PropertyUnitByFragment.Listener {
                    override fun onUnitSelect() {
                        // A new unit clears the chosen resident as well, because the resident must
                        // belong to the unit; the user then has to pick a resident again.
                        clearSelectedUnit()
                        propertyUnitByFragment.unitList.filter { unitModel -> unitModel.isSelected }.forEach {
                            unitNumber = it.unitNumber.toString()
                            it.id?.let { id -> unitId = id }
                        }
                        resetUnitAndResidentView()
                    }
                }, unitId)

                propertyUnitByFragment.show(supportFragmentManager, "PROPERTY_UNIT_FRAGMENT")
            }
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onBackPressed()
        }

        findViewById<ConstraintLayout>(R.id.clAddImage).setOnClickListener {
            showDialogSourceImage()
        }

        // Checks run in a fixed order (unit, resident, carrier, photo, then location when the
        // property setting is on), and only the first missing item is reported; the button stays
        // clickable even while drawn in the inactive colours.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            if (unitId.isEmpty()) {
                showDialogAlert(resources.getString(R.string.common_please_choose) + " " + resources.getString(R.string.common_unit))
            } else if (residentId.isEmpty()) {
                showDialogAlert(resources.getString(R.string.common_please_choose) + " " + resources.getString(R.string.common_resident))
            } else if (carrier.isNullOrEmpty()) {
                showDialogAlert(resources.getString(R.string.common_please_choose) + " " + resources.getString(R.string.package_carrier))
            } else if (photoListSmallUri.isNullOrEmpty()) {
                showDialogAlert(resources.getString(R.string.please_select_package_image))
            } else if (dataManager.isRiseRecivePropertySetting == true) {
                if (packageRoomList.isEmpty()) {
                    showDialogAlert(resources.getString(R.string.package_location_not_found))
                } else if (packageRoomId != null) {
                    registerPackageService(carrier, packageRoomId)
                } else {
                    showDialogAlert(resources.getString(R.string.package_choose_location))
                }
            } else {
                registerPackageService(carrier, "")
            }
        }

    }

    fun clearSelectedUnit() {
        unitNumber = ""
        unitId = ""
        residentId = ""
        residentName = ""
    }

    /**
     * Every back exit reports result code 1027 to the caller before closing.
     */
    override fun onBackPressed() {
        setResult(1027)
        super.onBackPressed()
    }


    /**
     * Empty values fall back to placeholder strings, so clearing a selection restores the hint
     * text.
     */
    fun resetUnitAndResidentView() {
        findViewById<TextView>(R.id.tvSelectResident).text =
            residentName.ifEmpty { getString(R.string.common_resident_s_name) }
        findViewById<TextView>(R.id.tvSelectUnit).text = unitNumber.ifEmpty { getString(R.string.common_unit) }
        changeSubmitButtonBG()
    }

    /**
     * The screen view is logged on each resume, not only on the first creation.
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageScanActivity)
    }

    private fun init() {
        getAllResidents()
        initCarrierAdapter()
        initLocationAdapter()
        initPhotoAdapter()
    }

    private fun initLocationAdapter() {
        // With the property setting off, the whole location section is hidden and no rooms are
        // loaded.
        if (dataManager.isRiseRecivePropertySetting == true) {
            locationAdapter = FilterDateAdapter(locationList, this, "PACKAGE_LOCATION")
            val layoutManager = FlexboxLayoutManager(this)
            val rvPickupLocation = findViewById<RecyclerView>(R.id.rvPickupLocation)
            rvPickupLocation.adapter = locationAdapter
            rvPickupLocation.layoutManager = layoutManager
            // Selection is single-choice: all chips are cleared first, then the tapped one is set
            // if the position is in range.
            RvItemClickSupport.addTo(rvPickupLocation).setOnItemClickListener { _, position, _ ->
                locationList.forEach {
                    it.isSelected = false
                }
                if (locationList.size > position && position >= 0) {
                    locationList[position].isSelected = true
                    packageRoomId = locationList[position].id
                    locationAdapter?.notifyDataSetChanged()
                    changeSubmitButtonBG()
                }
            }
            // Cached rooms are drawn first so chips can appear before the network reply; the
            // server result then replaces them.
            getLocalLocationList()
            getPackageLocations(propertyId = propertyId)
        } else {
            findViewById<ConstraintLayout>(R.id.clPickupLocation).gone()
        }
    }

    private fun initCarrierAdapter() {
        // Carrier names and colours are paired by index, so CARRIER_COLOR is read at every index
        // of AVAILABLE_CARRIERS.
        for (i in 0 until Constants.AVAILABLE_CARRIERS.size) {
            carrierList.add(
                FilterDateItem(
                    Constants.AVAILABLE_CARRIERS[i], "",
                    (!carrier.isNullOrEmpty() && carrier.equals(Constants.AVAILABLE_CARRIERS[i], true)), "DEFAULT",
                    Constants.CARRIER_COLOR[i]
                )
            )
        }
        carrierAdapter = com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter(carrierList, this, "PACKAGE_CARRIER")
        val layoutManager = FlexboxLayoutManager(this)
        val rvCarrier = findViewById<RecyclerView>(R.id.rvCarrier)
        rvCarrier.adapter = carrierAdapter
        rvCarrier.layoutManager = layoutManager
        RvItemClickSupport.addTo(rvCarrier).setOnItemClickListener { _, position, _ ->
            carrierList.forEach {
                it.isSelected = false
            }
            if (carrierList.size > position && position >= 0) {
                carrierList[position].isSelected = true
                carrier = carrierList[position].name
                carrierAdapter?.notifyDataSetChanged()
                changeSubmitButtonBG()
            }
        }
    }

    /**
     * Returns true only when the cache holds at least one room; a null, mixed or empty cache
     * leaves packageRoomList untouched.
     */
    private fun getLocalLocationList(): Boolean {
        // Cached rooms are used only if every cached object is a PackageRoom
        dbHelper.getObjectListByClassForCacheListWithoutSort(PackageRoom())?.let { results ->
            results.filterIsInstance<PackageRoom>().takeIf { it.size == results.size }
        }?.let{ packageRooms ->
            if (packageRooms.isNotEmpty()) {
                packageRoomList.clear()
                packageRoomList.addAll(packageRooms)
                showPackageLocations()
                return true
            }
            return false
        }
        return false
    }

    /**
     * Nothing is requested when no "property_id" extra was passed, leaving only cached rooms.
     */
    private fun getPackageLocations(propertyId: String? = null) {
        propertyId?.let {
            packageLocationViewModel?.getPackageLocations(propertyId)?.observe(this, packageLocationObserver)
        }
    }


    /**
     * A reply without an error message replaces the room list and writes the rooms to the database
     * cache; a reply with an error keeps whatever was loaded before. The chips are redrawn in both
     * cases.
     */
    private val packageLocationObserver = Observer<PackageRoomResponse> { response ->
        if (response?.errorMessage.isNullOrEmpty()) {
            packageRoomList.clear()
            response?.result?.let {
                packageRoomList.addAll(it)
                dbHelper.updateArrayToDBAsync(it)
            }
        }
        showPackageLocations()
    }

    /**
     * Only rooms with both a name and an id become chips, each starting selected when it is the
     * default room.
     */
    private fun showPackageLocations() {
        locationList.clear()
        if (packageRoomList.isNotEmpty()) {
            for (packageRoom in packageRoomList) {
                val name = packageRoom.name
                val id = packageRoom.id
                if (name != null && id != null) {
                    locationList.add(FilterDateItem(name, id, packageRoom.isDefaultRoom))
                }
            }
            setDefaultPackageRoomLocation()
        }
        locationAdapter?.notifyDataSetChanged()
        changeSubmitButtonBG()
    }

    /**
     * Walks rooms in order: a default room takes the selection and the loop continues, so a later
     * default wins; the "In Unit" room, when the flag is set, takes it and stops the loop. With
     * rooms [A (default), "In Unit"] and the flag set, A is chosen first, then "In Unit" replaces
     * it.
     */
    fun setDefaultPackageRoomLocation() {
        if (packageRoomList.isNotEmpty()) {
            for (itemIndex in (0 until packageRoomList.size)) {
                if (!packageRoomList[itemIndex].id.isNullOrEmpty() && isSetInUnitPackageLocation
                    && packageRoomList[itemIndex].name == "In Unit") {
                    // The id is read from locationList at the same index as the room in
                    // packageRoomList.
                    packageRoomId = locationList[itemIndex].id
                    resetDefaultPackageLocation(itemIndex)
                    break
                }
                if (!packageRoomList[itemIndex].id.isNullOrEmpty() && packageRoomList[itemIndex].isDefaultRoom) {
                    packageRoomId = locationList[itemIndex].id
                    resetDefaultPackageLocation(itemIndex)
                }
            }
        }
    }

    /**
     * Unlike the chip click handler, this does not call notifyDataSetChanged; callers such as
     * showPackageLocations refresh the adapter themselves.
     */
    private fun resetDefaultPackageLocation(position: Int) {
        locationList.forEach {
            it.isSelected = false
        }
        if (locationList.size > position && position >= 0) {
            locationList[position].isSelected = true
            changeSubmitButtonBG()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult, requestCode: $requestCode, resultCode: $resultCode")
        super.onActivityResult(requestCode, resultCode, data)

    }

    private val packageCreateErrorObserver = Observer<NewPackageRequest> { response ->
        showPackageSubmitError(applicationContext, response)
    }

    /**
     * Scan type is recomputed first so the request and analytics reflect the final unit and
     * resident choices, not only the intent.
     */
    private fun registerPackageService(carrier: String?, packageRoomId: String?) {
        getPackageScanType()
        showProgress()
        // Only the chosen resident is put in the notify list.
        val notifyIds: ArrayList<String> = ArrayList<String>()
        notifyIds.add(residentId)
        val newPackageRequest = NewPackageRequest()
        newPackageRequest.data.propertyId = dataManager.propertyId
        newPackageRequest.data.carrier = carrier
        newPackageRequest.data.notifyId = notifyIds
        newPackageRequest.data.unitsId = unitId
        newPackageRequest.packageImages = filePath
        // The room id is left unset only for an empty string, which is what the submit handler
        // passes when the location feature is off; a null or real id is copied.
        if (packageRoomId == null || packageRoomId.isNotEmpty())
            newPackageRequest.data.packageRoomId = packageRoomId
        newPackageRequest.data.packageType = packageScanType
        newPackageRequest.data.residentName = residentName
        packageScanAnalyticsName?.let{
            updatePackageScanAnalyticsEvent(it)
        }
        // Only the error observer is attached, for good: the activity finishes right after, so a
        // later failure is shown with the application context, which outlives this screen.
        packageLocationViewModel?.createNewPackage(newPackageRequest)?.observeForever(packageCreateErrorObserver)
        Toast.makeText(
            this,
            "${resources?.getString(R.string.package_submit_alert_msg)} $residentName", Toast.LENGTH_SHORT
        ).show()
        // The progress indicator is hidden right after starting the call, since the screen
        // finishes without waiting for the reply.
        hideProgress()
        finish()
    }


    /**
     * After OK, validation messages (no residents, choose location, anything containing "please
     * choose", missing image, location not found) only close the dialog; any other text opens
     * PackagesListActivity without history and finishes this screen.
     */
    fun showDialogAlert(alertText: String) {
        try {
            (alert(alertText, "") {
                positiveButton(R.string.common_ok) {
                    it.dismiss()
                    if (alertText != resources.getString(R.string.common_no_residents) && alertText != resources.getString(
                            R.string.package_choose_location)
                        && !alertText.contains(resources.getString(R.string.common_please_choose))
                        && !alertText.contains(resources.getString(R.string.please_select_package_image))
                        && !alertText.contains(resources.getString(R.string.package_location_not_found))
                    ) {
                        BaseUtil.startActivityWhithoutHistory(
                            applicationContext,
                            PackagesListActivity::class.java, null
                        )
                        finish()
                    }
                }
            }.show() as AlertDialog).apply {
                // The alert cannot be dismissed by back or outside tap, so only OK leads to the
                // follow-up navigation.
                setCancelable(false)
            }
        } catch (e: Exception) {
        }
    }

    private fun getAllResidents() {
        // Residents are fetched with userTypeId 4 and sorted by unit number; a null result or a
        // failure leaves residentList as it was.
        dbHelper.getAllResidents("userTypeId", 4.toString(), "", "", "unit.unitNumber",
            UserContact(),
            object : BaseServerDataHelper.UsersDataListener {
                override fun onUsersLoaded(result: ArrayList<UserContact>?) {
                    result?.let {
                        updateResidentList(it)
                    }
                }

                override fun onUserDataFailed() {}
            })
    }

    /**
     * Finds where the prefilled resident and unit sit among residents with a complete unit, then
     * turns on the in-unit preference when every prefill value is present, the in-unit setting is
     * on and that resident's unit flag is true.
     */
    private fun updateResidentList(userContactList: ArrayList<UserContact>) {
        residentList.clear()
        residentList.addAll(userContactList)
        var index = 0
        for (itemIndex in (0 until residentList.size)) {
            val unit = residentList[itemIndex].unit
            if (unit?.id != null && unit.unitNumber != null && unit.isUnitEnable != null) {
                // If no resident matches, index stays 0 and the first collected flag is checked.
                if (residentList[itemIndex].id == residentId && unit?.id == unitId)
                    index = isUnitPackageEnableList.size
                isUnitPackageEnableList.add(unit?.isUnitEnable == true)
            }
        }
        if (isUnitPackageEnableList.size>0 && !name.isNullOrEmpty() && residentId.isNotEmpty() &&
            unitId.isNotEmpty() && unitNumber.isNotEmpty() &&
            dataManager.isInUnitPackageEnable == true && index < isUnitPackageEnableList.size && isUnitPackageEnableList[index]) {
            isSetInUnitPackageLocation = true
        }
    }

    /**
     * Logs the package-type event with the scan type name as its only parameter.
     */
    private fun updatePackageScanAnalyticsEvent(scanType: String) {
        val parms = Bundle()
        parms.putString(analyticsNames.scanType, scanType)
        analyticsNames.sendFirebaseAnalyticsCustomEvent(analyticsNames.packageTypeEvent, parms)
    }

    /**
     * A scan of type "1" whose unit or resident was changed from the intent values is logged as a
     * manual scan with type "3"; otherwise the intent's type and analytics name are used as given.
     */
    private fun getPackageScanType() {
        if (intent?.getStringExtra("PACKAGE_SCAN_TYPE") == "1"
            && (intent?.getStringExtra("unitId") != unitId || intent?.getStringExtra("residentId") != residentId)) {
            packageScanAnalyticsName = analyticsNames.staffPackageManualScan
            packageScanType = "3"
        } else {
            packageScanAnalyticsName = intent?.getStringExtra("PACKAGE_SCAN_ANALYTICS_NAME")
            packageScanType = intent?.getStringExtra("PACKAGE_SCAN_TYPE")
        }
    }

    /**
     * Mirrors the submit checks, adding the room list and room id only when the location feature
     * is on, and uses filePath rather than the photo URI list.
     */
    private fun isSubmitButtonEnable(): Boolean {
        return if (dataManager.isRiseRecivePropertySetting == true) {
            (residentId.isNotEmpty() && unitId.isNotEmpty() && !carrier.isNullOrEmpty() && packageRoomList.isNotEmpty() && !packageRoomId.isNullOrEmpty() && filePath.isNotEmpty())
        } else {
            (residentId.isNotEmpty() && unitId.isNotEmpty() && !carrier.isNullOrEmpty() && filePath.isNotEmpty())
        }
    }

    /**
     * Only colours change here; enabling of the button is not touched.
     */
    private fun changeSubmitButtonBG() {
        if (!isSubmitButtonEnable()) {
            findViewById<Button>(R.id.btnSubmit)?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.inactiveTabTextColor
                )
            )
            ViewUtil.changeBackground(this, findViewById<Button>(R.id.btnSubmit), R.color.inactiveTabColor)
        } else {
            findViewById<Button>(R.id.btnSubmit)?.setTextColor(ContextCompat.getColor(this, R.color.white))
            ViewUtil.changeBackground(this, findViewById<Button>(R.id.btnSubmit), R.color.dark_sky_blue)
        }
    }

    /**
     * Each image update recolours the submit button, since filePath is part of the readiness
     * check.
     */
    private fun packageImageObserver() {
        packageImageViewModel?.observeOnPackageImage()?.observe(this, Observer {
            changeSubmitButtonBG()
        })
    }
}
