/*
 * Builds one EditGuestSchedulingRequest per guest id from the form and sends them all at once
 * through ApiHelper.enqueueWithRetry, while a counter of pending replies decides when the last
 * success closes the screen. The pass type radio group picks which rows show and which request
 * fields are set. TimeDatePickerController holds the dates as yyyy-MM-dd, the labels show them as
 * MMM dd,yyyy, and WeeklyPickerController holds the weekdays. On edit the form is prefilled from
 * the GuestDetailsResponse stored in Realm, and a resident's host list comes from
 * UnitResidentViewModel.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.models.resident.visitors.AddSheduleResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestSchedulingRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.TimeDatePickerController
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.WeeklyPickerController
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel.UnitResidentViewModel
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_guest_details_schedule.*
import retrofit2.Call

/**
 * The pass of a guest: a daily or a weekly pass between two dates (and times), or one specific
 * date. Opened with "service_id": the new guest's id, or with "is_edit_guest" the schedule's; with
 * "is_bulk_guests" the pass is given to each guest of DBGuestsHelper's valid list. A resident picks
 * the host among the unit's residents; a staff member passes the resident as "resident_id".
 */
class GuestDetailsScheduleActivity : BaseActivity() {

    private lateinit var timeDatePickerController: TimeDatePickerController
    private lateinit var weeklyPickerController: WeeklyPickerController
    /**
     * Ids in the spinner's order, so the selected position picks the host; it stays empty until
     * the unit's residents load.
     */
    private var hostIds = ArrayList<String?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_details_schedule)
        ivBack.setOnClickListener { onBackPressed() }
        // Lists the name of every valid bulk guest, or joins the first and last name extras,
        // skipping whichever is missing.
        tvGuestName.text = if (intent.getBooleanExtra("is_bulk_guests", false)) {
            DBGuestsHelper.getValidGuestList().joinToString(", ") { it.userDisplayName }
        } else {
            listOfNotNull(intent.getStringExtra("first_name"), intent.getStringExtra("last_name")).joinToString(" ")
        }
        timeDatePickerController = TimeDatePickerController(this, this, dbHelper)
        weeklyPickerController = WeeklyPickerController(this, this)
        weeklyPickerController.initWeakly()
        // All three date labels start from the controller's initial start date.
        val today = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM dd,yyyy", timeDatePickerController.startDateServer)
        tvStartDate.text = today
        tvEndDate.text = today
        tvSpecificDate.text = today
        // true and false pick the start or the end date, and NO_MAX_VALIDITY leaves the picker
        // unbounded.
        tvStartDate.setOnClickListener { timeDatePickerController.showDatePicker(true, NO_MAX_VALIDITY) }
        tvEndDate.setOnClickListener { timeDatePickerController.showDatePicker(false, NO_MAX_VALIDITY) }
        tvSpecificDate.setOnClickListener { timeDatePickerController.showSpecificDatePicker(NO_MAX_VALIDITY) }
        tvStartTime.setOnClickListener { timeDatePickerController.showTimePicker(true) }
        tvEndTime.setOnClickListener { timeDatePickerController.showTimePicker(false) }
        rgPassType.setOnCheckedChangeListener { _, _ -> showPassTypeRows() }
        // The listener above is already set, so this check sets the rows' visibility for the first
        // time.
        rbDailyPass.isChecked = true
        // Runs after the daily default, so a saved weekly or specific-date pass replaces it.
        if (intent.getBooleanExtra("is_edit_guest", false)) showSavedPass()
        // Staff get no host list, and their resident comes from the "resident_id" extra at save.
        if (dataManager.isResident) {
            val viewModel = ViewModelProvider(this)[UnitResidentViewModel::class.java]
            viewModel.getUnitResident()?.observe(this, Observer { showHosts(it) })
        }
        tvSave.setOnClickListener { saveSchedule() }
    }

    private fun showPassTypeRows() {
        // A specific date hides the range and the times and shows the single date; weekly also
        // shows the day selector; daily shows only the range and the times.
        llDateRange.setVisible(!rbSpecificDate.isChecked)
        llTimes.setVisible(!rbSpecificDate.isChecked)
        daySelectorWeakly.setVisible(rbWeekly.isChecked)
        tvSpecificDate.setVisible(rbSpecificDate.isChecked)
    }

    /** The unit's residents as hosts of the guest, the signed-in resident first. */
    private fun showHosts(response: UnitResidentResponse) {
        // sortedBy on a Boolean puts false first, so the signed-in resident leads; the sort is
        // stable, so the others keep their order.
        val residents = response.results.orEmpty().sortedBy { it.id != dataManager.userId }
        // With no residents the spinner and hostIds keep their previous state, and save falls back
        // to the signed-in user.
        if (residents.isEmpty()) return
        hostIds = ArrayList(residents.map { it.id })
        spHost.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, residents.map { it.userDisplayName })
    }

    /** Fills the form with the pass being edited, as the guest's details screen stored it. */
    private fun showSavedPass() {
        val serviceId = intent.getStringExtra("service_id")
        // With no stored details for this schedule id, or no results, the form keeps its defaults.
        val pass = mRealm.where(GuestDetailsResponse::class.java).equalTo("results.scheduleId", serviceId).findFirst()?.results ?: return
        etCategory.setText(pass.category)
        etNotes.setText(pass.notes)
        cbPermissionToEnter.isChecked = pass.permissionToEnter == true
        // A specific date is checked first, and the weekly option counts only otherwise; any other
        // pass leaves daily checked.
        when {
            pass.schedulingType == SCHEDULING_SPECIFIC_DATE -> rbSpecificDate.isChecked = true
            pass.option == OPTION_WEEKLY -> rbWeekly.isChecked = true
        }
        // The start date feeds both the range and the specific date, as a specific-date pass keeps
        // its date as the start.
        pass.passValidStartDate?.let {
            timeDatePickerController.startDateServer = it
            timeDatePickerController.specificDate = it
            tvStartDate.text = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM dd,yyyy", it)
            tvSpecificDate.text = tvStartDate.text
        }
        pass.passValidEndDate?.let {
            timeDatePickerController.endDateServer = it
            tvEndDate.text = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MMM dd,yyyy", it)
        }
        pass.passValidStartTime?.let { tvStartTime.text = it }
        pass.passValidEndTime?.let { tvEndTime.text = it }
        weeklyPickerController.setDayInWeek(RealmList<String>().apply { addAll(pass.days) })
    }

    private fun saveSchedule() {
        // A bulk save sends one request per valid guest, by guestId; otherwise a single request
        // goes to the "service_id" extra.
        val ids = if (intent.getBooleanExtra("is_bulk_guests", false)) {
            DBGuestsHelper.getValidGuestList().map { it.guestId }
        } else {
            listOf(intent.getStringExtra("service_id"))
        }
        showProgress()
        // Counts the replies still due, and only the success that brings it to 0 closes the
        // screen. Example: with three guests, two succeed (left 1) and the third fails, so the
        // error shows and the screen stays.
        var left = ids.size
        ids.forEach { id ->
            val call = App.appResidentComponent.serverResidentAPI.editGuestScheduling(scheduleRequest(id))
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddSheduleResponse> {
                override fun onResponse(response: AddSheduleResponse?) {
                    // A non-200 or null reply shows its message at once and never decrements the
                    // count, so later successes can't reach 0.
                    if (response?.code != 200) {
                        hideProgress()
                        displayErrorSnackBar(response?.message)
                    } else if (--left == 0) {
                        hideProgress()
                        Toast.makeText(this@GuestDetailsScheduleActivity,
                            response.message ?: getString(R.string.visitor_schedule_saved), Toast.LENGTH_SHORT).show()
                        showSavedGuests()
                    }
                }

                // A failed call likewise keeps the count from reaching 0, so the screen stays open
                // with the error.
                override fun onFailure(call: Call<AddSheduleResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
        }
    }

    /**
     * Reads the current form state, so every bulk guest gets the same pass.
     */
    private fun scheduleRequest(id: String?) = EditGuestSchedulingRequest().apply {
        guestScheduleId = id
        // A resident sends the picked host, or their own id if the list never loaded; staff send
        // the "resident_id" extra.
        residentId = if (dataManager.isResident) hostIds.getOrNull(spHost.selectedItemPosition) ?: dataManager.userId
            else intent.getStringExtra("resident_id")
        category = etCategory.text.toString().trim()
        notes = etNotes.text.toString().trim()
        permissionToEnter = cbPermissionToEnter.isChecked
        if (rbSpecificDate.isChecked) {
            // A specific date sends its date as both specificDate and startDate, with no end date,
            // times or days.
            schedulingType = SCHEDULING_SPECIFIC_DATE
            specificDate = timeDatePickerController.specificDate
            startDate = timeDatePickerController.specificDate
        } else {
            schedulingType = SCHEDULING_PASS
            option = if (rbWeekly.isChecked) OPTION_WEEKLY else OPTION_DAILY
            startDate = timeDatePickerController.startDateServer
            endDate = timeDatePickerController.endDateServer
            // A time never picked leaves its label empty and is sent as null.
            startTime = tvStartTime.text.toString().ifEmpty { null }
            endTime = tvEndTime.text.toString().ifEmpty { null }
            // Days are sent only for weekly, so a daily pass sends none.
            if (rbWeekly.isChecked) days.addAll(weeklyPickerController.daysWeek)
        }
    }

    /**
     * After an edit the guest's details open again; a new pass goes back to the list of guests,
     * which starts again with it.
     */
    private fun showSavedGuests() {
        // this.intent is the incoming one, which the local intent shadows.
        val intent = if (this.intent.getBooleanExtra("is_edit_guest", false)) {
            Intent(this, if (dataManager.isResident) GuestDetailsActivity::class.java else VisitorsPreauthorizedDetailActivity::class.java)
                .putExtra("service_id", this.intent.getStringExtra("service_id"))
                .putExtra("IS_EDITED", true)
        } else {
            // CLEAR_TOP brings back the list already in the stack and closes the screens above it.
            Intent(this, if (dataManager.isResident) VisitorsPagerActivity::class.java else VisitorsPreauthorizedListActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }

    companion object {
        /** The pickers' dates have no upper bound. */
        const val NO_MAX_VALIDITY = 0

        /** Scheduling types as the guest details read them: 2 a pass (option 1 daily, 2 weekly), 4 a specific date. */
        const val SCHEDULING_PASS = 2
        const val SCHEDULING_SPECIFIC_DATE = 4
        const val OPTION_DAILY = 1
        const val OPTION_WEEKLY = 2
    }
}
