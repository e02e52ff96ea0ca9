/*
 * A staff screen that lists the residents of one unit, filters them by name as the user types or
 * speaks, and lets the user pick one. The Next button packs the unit, property and chosen resident
 * into a Bundle and routes on the service_type extra. Type 1 opens a work-order form, type 2 opens
 * an hourly booking, type 3 books a non-calendar amenity directly, and type 4 opens a full-day
 * booking. If nobody is selected, a yes/no dialog can continue the same flow without a resident.
 * Residents come from the local database when already loaded, or from the server otherwise. They
 * fill residentList, the filtered searchResult shares the same objects, and the adapter reads
 * searchResult directly.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.common.reservation.newBookingDaily.view.FullDayAmenityBookingActivity
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlyAmenityBookingActivity
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationsDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.AddWorkorderActivity
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.staff.workorderAddEmergency.SubmitEmergencyWorkOrderActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.activity_select_resident.*
import org.jetbrains.anko.alert

/**
 * These values equal the literal service_type cases handled in setOnNextButtonListener and
 * showAlertDialogSelectResident.
 */
const val SERVICE_WORKORDERS = 1
const val SERVICE_RESERVATIONS_CALENDAR = 2
const val SERVICE_RESERVATIONS_NON_CALENDAR = 3
const val SERVICE_RESERVATIONS_FUULDAY = 4
const val RESIDENT_ID = "resident_id"
const val RESIDENT_NAME = "resident_name"
const val IS_RESIDENT_FACING = "is_resident_facing"

open class SelectResidentActivity : BaseActivityWithBackground() {

    /**
     * residentList holds every loaded resident, and searchResult holds the filtered subset on
     * screen. Both lists hold the same UserContact objects, so an isSelected flag set through one
     * list is seen through the other.
     */
    var residentList = arrayListOf<UserContact>()
    var searchResult = arrayListOf<UserContact>()
    var adapter : ResidentsAdapter? = null

    var availableReservationsItem : AvailableReservationsItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_resident)
        // When a service_id extra is present, the matching AvailableReservationsItem is looked up
        // in the local database. It is kept only if the returned object has that type.
        val serviceId = intent.getStringExtra("service_id")
        if (serviceId != null) {
            dbHelper.getObjectById(serviceId, AvailableReservationsItem()).apply {
                if (this is AvailableReservationsItem) {
                    availableReservationsItem = this
                }
            }
        }
        // initUi must run before getUsers. initUi creates the adapter, so the notifyDataSetChanged
        // calls made when residents arrive reach the list.
        initUi()
        getUsers()

        if (resources.getString(R.string.rise_app_type) == "office")
            toolbar.title = resources.getString(R.string.common_residents)
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffSelectResident)
    }

    override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        setBackGround()
        ivVoiceSearch.setOnClickListener {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    "Voice searching...")
            // Result is handled in onActivityResult with request code 1
            startActivityForResult(intent, 1)
        }
        etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
                // Every keystroke re-filters the full list from scratch.
                search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        initAdapter()

        setOnNextButtonListener()


    }

    open fun setOnNextButtonListener() {

        btnNext.setOnClickListener {


            // Unit and property extras are forwarded unchanged. When no row is selected,
            // resident_id and resident_name are put as null.
            val b = Bundle()
            b.putString("unit_id_extra", intent.getStringExtra("unit_id_extra"))
            b.putString("unit_number_extra",
                    intent.getStringExtra("unit_number_extra"))
            b.putString("property_id", intent.getStringExtra("property_id"))
            b.putString("resident_id", searchResult.find { it.isSelected }?.id)
            b.putString("resident_name", searchResult.find { it.isSelected }?.userDisplayName)
            b.putInt("workorder_type", intent.getIntExtra("workorder_type", 0))

            b.putString("service_id",intent.getStringExtra("service_id"))

            // 1 = work order, 2 = calendar reservation, 3 = non-calendar reservation, 4 = full-day reservation
            when(intent.getIntExtra("service_type", 0)) {
                1 -> {
                    handleWorkorders(b)
                }
                2 -> {
                    handleCalendarReservations(b)
                }
                3 -> {
                    handleNonCalendarReservations(b)
                }
                4 -> {
                    handleFuldayReservations(b)
                }

            }

        }

    }

    /**
     * With a resident selected, the form is marked resident-facing and started for result 1028.
     * onActivityResult then passes that result code back and finishes this screen. A
     * workorder_type other than 1 or 2 starts nothing.
     */
    fun handleWorkorders(b : Bundle) {

        if (searchResult.none { it.isSelected }){
            showAlertDialogSelectResident(b)
        }
        else {
            b.putBoolean("is_resident_facing", true)
            when(intent.getIntExtra("workorder_type", 0)) {
                1 -> {
                    BaseUtil.startActivityForResult(this, AddWorkorderActivity::class.java, b, 1028)
                }
                2 -> {
                    BaseUtil.startActivityForResult(this, SubmitEmergencyWorkOrderActivity::class.java, b, 1028)
                }
            }
        }

    }

    /**
     * This path opens hourly booking with IS_FULL_DAY_HOURLY false, started through
     * startActivityWhithoutHistory.
     */
    fun handleCalendarReservations(b : Bundle) {

        if (searchResult.none { it.isSelected }){
            showAlertDialogSelectResident(b)
        }
        else {

            b.putBoolean("IS_FULL_DAY_HOURLY",false)

            BaseUtil.startActivityWhithoutHistory(
                    applicationContext,
                    HourlyAmenityBookingActivity::class.java,
                    b
            )

        }

    }

    /**
     * No new screen opens here. The booking is sent straight to ReservationsAPIHelper.bookItem
     * with the selected resident's id. The progress view is shown first and hidden in both
     * callbacks.
     */
    fun handleNonCalendarReservations(b : Bundle) {

        if (searchResult.any { it.isSelected }){

            showProgress()

            ReservationsAPIHelper.bookItem(
                intent.getStringExtra("amenity_id"),
                intent.getStringExtra("amenity_non_calendar_sub_item_id"),
                searchResult.find { it.isSelected }?.id,
                intent.getStringExtra("unit_number_extra"),
                intent.getStringExtra("unit_id_extra"),
                object : ReservationsAPIHelper.BookingListener{


                    override fun onProcessSuccess(message : String?,id : String?) {
                        hideProgress()

                        // A success with a null message shows nothing.
                        message?.let { showDialogAlert(it,"Alert",id) }


                    }

                    override fun onProcessFail(message : String?) {
                        hideProgress()

                        // A failure with a message shows it in an untitled alert. A failure
                        // without a message falls back to handleError.
                        if (message != null)
                            showDialogAlert(message,"")
                        else
                            handleError()

                    }

                }
            )

        }
        else {
            showAlertDialogSelectResident(b)
        }

    }

    fun handleFuldayReservations(b : Bundle) {

        if (searchResult.none { it.isSelected }){
            showAlertDialogSelectResident(b)
        }
        else {

            BaseUtil.startActivityWhithoutHistory(
                    applicationContext,
                    FullDayAmenityBookingActivity::class.java,
                    b
            )

        }

    }

    /**
     * This hook is open so subclasses can build their own adapter. It passes searchResult itself
     * rather than a copy, which is why later in-place edits of searchResult show up after
     * notifyDataSetChanged.
     */
    open fun getAdapterInstance(){
        adapter =  ResidentsAdapter(
            searchResult,
            this
        )
    }

    fun initAdapter(){

        getAdapterInstance()

        rvData.adapter = adapter
        rvData.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // A tap clears isSelected on every item in both lists, then flips the tapped one. Because
        // that item was just cleared, the flip always sets it to true. Exactly one row stays
        // selected, and tapping it again keeps it selected.
        RvItemClickSupport.addTo(rvData)
                .setOnItemClickListener { _, position, _ ->

                    searchResult.forEach {
                        it.isSelected = false
                    }

                    residentList.forEach { resident ->
                        resident.isSelected = false
                    }

                    // The range check ignores a position that no longer exists in searchResult.
                    if (position in 0 until searchResult.size) {
                        searchResult[position].isSelected = !searchResult[position].isSelected
                    }

                    adapter?.notifyDataSetChanged()
                }

    }

    /**
     * Any exception raised while building or showing the alert is caught and ignored. OK opens
     * reservation details, passing id as service_id, only when the text is exactly the
     * booking-success sentence.
     */
    fun showDialogAlert(alertText: String,title : String,id : String? = null) {
        try {
            this.alert(alertText, title) {
                positiveButton(R.string.common_ok) {
                    it.dismiss()
                    if (alertText == "Booking successfully completed."){
                        val b = Bundle()
                        b.putString("service_id",id)
                        BaseUtil.startActivityWhithoutHistory(
                            applicationContext,
                            ReservationsDetailsActivity::class.java,
                            b
                        )
                    }
                }
            }.show()
        }catch (e: Exception){

        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Matching is a case-insensitive substring test in the app locale. For example, "an" keeps
     * "Ann" and "Dana", and an empty query keeps everyone because every name contains the empty
     * string.
     */
    open fun search(query: String) {
        searchResult.clear()

        for (resident in residentList) {
            if (resident.userDisplayName.toLowerCase(LocaleHelper.getAppLocale()).contains(query.toLowerCase(LocaleHelper.getAppLocale()))) {
                searchResult.add(resident)
            }
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Choosing Yes continues the chosen service without a resident. Work orders are then marked
     * not resident-facing, and type 1 is started with plain startActivity, so no 1028 result comes
     * back. Case 3 books with a null resident id, since nothing is selected, and it shows no
     * progress view. No closes the dialog only.
     */
    fun showAlertDialogSelectResident(b : Bundle) {

        this.alert(R.string.common_select_resident_message,R.string.common_resident_facing) {
            positiveButton(R.string.common_yes) {

                when(intent.getIntExtra("service_type", 0)) {
                    1 -> {
                        b.putBoolean("is_resident_facing", false)
                        when(intent.getIntExtra("workorder_type", 0)) {
                            1 -> {
                                BaseUtil.startActivity(
                                        applicationContext,
                                        AddWorkorderActivity::class.java,
                                        b
                                )
                            }
                            2 -> {
                                BaseUtil.startActivityWhithoutHistory(
                                        applicationContext,
                                        SubmitEmergencyWorkOrderActivity::class.java,
                                        b
                                )
                            }
                        }
                    }
                    2 -> {
                        b.putBoolean("IS_FULL_DAY_HOURLY",false)
                        BaseUtil.startActivityWhithoutHistory(
                                applicationContext,
                                HourlyAmenityBookingActivity::class.java,
                                b
                        )
                    }
                    3 -> {

                        ReservationsAPIHelper.bookItem(
                            intent.getStringExtra("amenity_id"),
                            intent.getStringExtra("amenity_non_calendar_sub_item_id"),
                            searchResult.find { it.isSelected }?.id,
                            intent.getStringExtra("unit_number_extra"),
                            intent.getStringExtra("unit_id_extra"),
                            object : ReservationsAPIHelper.BookingListener{

                                override fun onProcessSuccess(message : String?,id : String?) {

                                    message?.let { showDialogAlert(it,"Alert",id) }


                                }

                                override fun onProcessFail(message : String?) {

                                    if (message != null)
                                        showDialogAlert(message,"")
                                    else
                                        handleError()

                                }

                            }
                        )
                    }
                    4 -> {
                        BaseUtil.startActivityWhithoutHistory(
                                applicationContext,
                                FullDayAmenityBookingActivity::class.java,
                                b
                        )
                    }
                }

            }
            negativeButton(R.string.common_no) {
                it.dismiss()
            }
        }.show()

    }

    /**
     * This is an open hook. The base class loads the residents of one unit, and a subclass can
     * load a different set.
     */
    open fun getUsers() {
        getUsersForUnits()
    }

    private fun getUsersForUnits(){
        // When the resident contacts are already loaded, this unit's contacts are read from the
        // local database. copyFromRealm returns unmanaged copies, so isSelected can later be
        // changed without a Realm write transaction. If the copy is not an ArrayList, the cast
        // yields null, nothing is added, and the no-results label is shown.
        if (dataManager.isResidentUsersLoaded){

            val userList : List<UserContact>? = dbHelper.getUserContactByUnit(
                intent.getStringExtra(
                    "unit_id_extra")
            )?.run {
                mRealm.copyFromRealm(
                    this
                )
            } as? ArrayList<UserContact>

            userList?.let { list ->
                sortResidentList(list)
            }

            checkResidentExist()

        }
        else {
            showProgress()

            // Super staff query the property passed in the intent, and other staff query their own
            // property. The request asks for page 1, filtered to this unit.
            App.baseServerDataHelper.getAllResidentsContacts(
                if (dataManager.isSuperStaff == true) intent.getStringExtra("property_id") else dataManager.propertyId,
                1,
                intent.getStringExtra("unit_id_extra"),
                object : BaseServerDataHelper.UsersDataListener {
                    override fun onUsersLoaded(userList: ArrayList<UserContact>?) {

                        // A null or empty response leaves both lists untouched, so
                        // checkResidentExist then shows the no-results label.
                        userList?.let { list ->
                            if (!list.isNullOrEmpty()) {
                                sortResidentList(list)
                            }
                        }

                        checkResidentExist()

                        hideProgress()
                    }

                    // On failure only the progress view is hidden, and the no-results label is not
                    // updated.
                    override fun onUserDataFailed() {

                        hideProgress()
                    }
                })
        }
    }

    private fun checkResidentExist() {
        // The label reflects the full list, not the current filter.
        if (residentList.isNullOrEmpty()) {
            tvNoResults.visible()
        } else {
            tvNoResults.gone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is voice search, and only the first recognised phrase is used. setText
        // also fires the TextWatcher, so the filter runs as well as the explicit search call.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (result != null && result.isNotEmpty()) {
                val query = result[0]
                etSearchQuery.setText(query)
                search(query)
            }
        }
        // 1028 comes from the resident-facing work-order forms. Their result code is passed on and
        // this screen closes.
        if (requestCode == 1028) {
            setResult(resultCode)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The list is sorted by display name and appended to both lists, not swapped in. An empty list
     * changes nothing and triggers no refresh.
     */
    private fun sortResidentList(list : List<UserContact>){

        if (list.isNotEmpty()) {

            list.sortedBy { it.userDisplayName }.apply {
                residentList.addAll(this)
                searchResult.addAll(this)
            }

            adapter?.notifyDataSetChanged()
        }

    }

}
