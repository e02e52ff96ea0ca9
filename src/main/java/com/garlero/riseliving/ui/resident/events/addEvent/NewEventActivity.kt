/*
 * Builds the add and edit form from views found by id, plus two helpers. TimeDatePickerController
 * holds the start, end and repeat-end picks in both a server form and a display form, with all-day
 * and timed picks kept apart, and DocumentsController holds the attached documents. Repeat choices
 * go from the pickers into setRepeat, which stores them in repeatCode, customRepeatUnit and
 * customRepeatCount, and at save time repeatRule turns them into the server's rule. When editing,
 * the event detail fills these same fields through setEventData, so saving reads one state whether
 * the form started empty or was loaded. saveEvent checks the title and dates, builds the request
 * and sends it through AddEditEventViewModel.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.models.resident.events.Data
import com.garlero.riseliving.models.resident.events.EventRepeatData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.repository.EventRepository
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerHowLongRepeatFragment
import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment
import com.garlero.riseliving.ui.resident.events.addEvent.viewmodel.AddEditEventViewModel
import com.garlero.riseliving.ui.resident.events.documents.DocumentsController
import com.garlero.riseliving.utils.TimeUtil

import dagger.hilt.android.AndroidEntryPoint

import java.util.TimeZone

import javax.inject.Inject

/**
 * Adds an event of the property, or edits the one whose id comes in the extra "service_id": title,
 * place and description, its start and end (TimeDatePickerController), how it repeats and until
 * when (the repeat pickers), and its documents (DocumentsController). On success the screen closes
 * with RESULT_OK and the event's id in "service_id".
 */
@AndroidEntryPoint(BaseActivity::class)
class NewEventActivity : Hilt_NewEventActivity() {

    /**
     * Injected by Hilt into the field; it is used directly only to load the event being edited.
     */
    @Inject
    lateinit var eventRepository: EventRepository

    /**
     * Comes from the activity's view model store, so it outlives configuration changes.
     */
    private val addEditEventViewModel by viewModels<AddEditEventViewModel>()
    private lateinit var timeDatePickerController: TimeDatePickerController
    private lateinit var documentsController: DocumentsController
    /**
     * A non-null id means edit mode: it changes the title, starts the detail load and turns the
     * save into an update that carries this id.
     */
    private var eventId: String? = null

    /** The repeat picker's choice: 1 never, 2 daily, 3 weekly, 4 every two weeks, 5 monthly, 6 custom. */
    private var repeatCode = 1
    /** For a custom repeat: the unit (1 days, 2 weeks, 3 months) and how many of them. */
    private var customRepeatUnit = 1
    /**
     * Kept when the user picks a preset, so the custom picker reopens on the last custom choice.
     */
    private var customRepeatCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_event)
        // Created before the click listeners below, which call into both helpers.
        timeDatePickerController = TimeDatePickerController(this, this)
        documentsController = DocumentsController(this, this)
        // Draws the documents area while it is still empty; setEventData calls it again after
        // adding an edited event's documents.
        documentsController.initFilesCont()

        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btnSave).setOnClickListener { saveEvent() }
        findViewById<TextView>(R.id.tvStartDate).setOnClickListener { timeDatePickerController.setStartDateTimePicker() }
        findViewById<TextView>(R.id.tvEndDate).setOnClickListener { timeDatePickerController.setEndDateTimePicker() }
        findViewById<TextView>(R.id.tvRepeatEndDate).setOnClickListener { timeDatePickerController.showRepeatDatePicker() }
        findViewById<TextView>(R.id.tvRepeat).setOnClickListener { showRepeatPicker() }
        findViewById<Button>(R.id.btnAddDocument).setOnClickListener { documentsController.openDocument() }
        findViewById<Switch>(R.id.switchAllDayEvent).setOnCheckedChangeListener { _, allDay ->
            // Each kind keeps its own picks; the fields show those of the kind now chosen.
            findViewById<TextView>(R.id.tvStartDate).text =
                if (allDay) timeDatePickerController.startDateViewAllDay else timeDatePickerController.startDateView
            findViewById<TextView>(R.id.tvEndDate).text =
                if (allDay) timeDatePickerController.endtDateViewAllDay else timeDatePickerController.endtDateView
        }

        eventId = intent.getStringExtra("service_id")
        eventId?.let { id ->
            findViewById<TextView>(R.id.tvTitle).setText(R.string.event_edit_event)
            // Observed with the activity as owner. A response without event data shows its error
            // message, or the general error text when that message is null too.
            eventRepository.getEventDetail(id).observe(this) { response ->
                response.eventData?.let { setEventData(it) } ?: toast(response.errorMessage)
            }
        }
    }

    private fun showRepeatPicker() {
        // Opens on the current repeatCode. A preset is applied at once and keeps the stored custom
        // unit and count, while Custom moves on to the second picker.
        PickerRepeatFragment(repeatCode, false, object : PickerRepeatFragment.FragmentListener {
            override fun onSetValue(value: String, code: Int) {
                if (code == CUSTOM) showCustomRepeatPicker() else setRepeat(code, customRepeatUnit, customRepeatCount)
            }
        }).show(supportFragmentManager, PickerRepeatFragment.TAG)
    }

    /** A custom repeat: first the unit, then every how many of it. */
    private fun showCustomRepeatPicker() {
        // Here the picker gets the custom unit and the true flag, and the code it returns is read
        // as the unit.
        PickerRepeatFragment(customRepeatUnit, true, object : PickerRepeatFragment.FragmentListener {
            override fun onSetValue(value: String, code: Int) {
                val unit = code
                val countPicker = PickerHowLongRepeatFragment(code, object : PickerHowLongRepeatFragment.FragmentListener {
                    // Only a chosen count stores anything, so closing either picker without a
                    // choice leaves the earlier repeat in place.
                    override fun onSetValue(value: String, code: Int) = setRepeat(CUSTOM, unit, code)
                })
                // The count picker opens on the stored count only when the same unit is chosen
                // again. With 3 weeks stored, choosing weeks opens at 3 and choosing days opens at
                // 1.
                countPicker.repeatCount = if (code == customRepeatUnit) customRepeatCount else 1
                countPicker.show(supportFragmentManager, PickerHowLongRepeatFragment.TAG)
            }
        }).show(supportFragmentManager, PickerRepeatFragment.TAG)
    }

    private fun setRepeat(code: Int, unit: Int, count: Int) {
        repeatCode = code
        customRepeatUnit = unit
        customRepeatCount = count
        // A preset takes its label from REPEAT_LABELS at code minus one, so code 4 gives index 3,
        // every 2 weeks. Custom builds a plural instead: unit 2 with count 3 gives the weeks
        // plural for 3.
        val label = when (code) {
            CUSTOM -> getString(R.string.event_repeat_every, when (unit) {
                1 -> resources.getQuantityString(R.plurals.common_days_count, count, count)
                2 -> resources.getQuantityString(R.plurals.common_week_count, count, count)
                else -> resources.getQuantityString(R.plurals.common_months_count, count, count)
            })
            else -> getString(REPEAT_LABELS[code - 1])
        }
        findViewById<TextView>(R.id.tvRepeat).text = label
        // The repeat-end field only shows for a repeating event.
        findViewById<TextView>(R.id.tvRepeatEndDate).setVisible(code != NEVER)
    }

    /**
     * The rule the server repeats the event by: its unit ("daily", "weekly", "monthly") and every
     * how many of them; null when it does not repeat.
     */
    private fun repeatRule(): EventRepeatData? {
        // Each preset maps onto the same unit and count a custom choice would give, so every two
        // weeks (code 4) becomes unit 2, count 2, and one branch below builds every rule.
        val (unit, count) = when (repeatCode) {
            NEVER -> return null
            2 -> 1 to 1
            3 -> 2 to 1
            4 -> 2 to 2
            5 -> 3 to 1
            else -> customRepeatUnit to customRepeatCount
        }
        val rule = EventRepeatData()
        rule.data = Data()
        when (unit) {
            // Only the field of the chosen unit is set; the others keep Data's defaults.
            1 -> { rule.repeatType = "daily"; rule.data?.repeatinDay = count }
            2 -> { rule.repeatType = "weekly"; rule.data?.repeatinWeek = count }
            else -> { rule.repeatType = "monthly"; rule.data?.repeatinMonth = count }
        }
        val endDate = timeDatePickerController.repeatEndDateServer
        // An empty repeat-end means the event repeats with no end, which is sent as false with a
        // null date.
        rule.isEventRepeatEnd = endDate.isNotEmpty()
        rule.eventRepeatEndDate = endDate.ifEmpty { null }
        return rule
    }

    /** Fills the form with the event being edited. */
    private fun setEventData(event: EventItem) {
        findViewById<EditText>(R.id.etTitle).setText(event.title)
        findViewById<EditText>(R.id.etLocation).setText(event.location)
        findViewById<EditText>(R.id.etDescription).setText(event.description)
        val allDay = event.allDayEvent == true
        // Server times are in UTC and are shown in the property's time zone, or in UTC when no
        // zone is stored.
        val zone = TimeZone.getTimeZone(dataManager.getPropertyTimezone() ?: "UTC")
        val utc = TimeZone.getTimeZone("UTC")
        fun view(date: String?, format: String) = TimeUtil.convertFormatToFormatWithTimezone(SERVER_FORMAT, format, date, utc, zone)
        // Only the set that matches the event's kind is filled here; the other set stays as the
        // controller holds it.
        timeDatePickerController.apply {
            if (allDay) {
                startDateServerAllDay = event.timeFrom.orEmpty()
                endtDateServerAllDay = event.timeTo.orEmpty()
                startDateViewAllDay = view(event.timeFrom, DAY_FORMAT)
                endtDateViewAllDay = view(event.timeTo, DAY_FORMAT)
            } else {
                startDateServer = event.timeFrom.orEmpty()
                endtDateServer = event.timeTo.orEmpty()
                startDateView = view(event.timeFrom, TIME_FORMAT)
                endtDateView = view(event.timeTo, TIME_FORMAT)
            }
        }
        // Changing the switch can fire its listener, which writes the two fields; the lines below
        // then write them again in either case.
        findViewById<Switch>(R.id.switchAllDayEvent).isChecked = allDay
        findViewById<TextView>(R.id.tvStartDate).text =
            if (allDay) timeDatePickerController.startDateViewAllDay else timeDatePickerController.startDateView
        findViewById<TextView>(R.id.tvEndDate).text =
            if (allDay) timeDatePickerController.endtDateViewAllDay else timeDatePickerController.endtDateView

        val rule = event.eventRepeatData
        if (event.eventRepeats == true && rule != null) {
            val data = rule.data
            // Any type other than daily or weekly is read as monthly, and a missing count is read
            // as 1.
            val (unit, count) = when (rule.repeatType) {
                "daily" -> 1 to (data?.repeatinDay ?: 1)
                "weekly" -> 2 to (data?.repeatinWeek ?: 1)
                else -> 3 to (data?.repeatinMonth ?: 1)
            }
            // A preset code is recovered where one matches. Weekly with count 2 gives 2 + 2 = 4,
            // every two weeks, while weekly with count 3 or daily with count 2 falls to custom.
            val code = when {
                unit == 1 && count == 1 -> 2
                unit == 2 && count <= 2 -> 2 + count
                unit == 3 && count == 1 -> 5
                else -> CUSTOM
            }
            setRepeat(code, unit, count)
            // Stored as received and shown as a day in the property's zone; repeatRule sends it
            // back unchanged unless a new date is picked.
            rule.eventRepeatEndDate?.let {
                timeDatePickerController.repeatEndDateServer = it
                findViewById<TextView>(R.id.tvRepeatEndDate).text = view(it, DAY_FORMAT)
            }
        }

        // Documents already uploaded have no local file: an empty Uri keeps both lists in step.
        event.documents?.filter { !it.isDeleted }?.forEach {
            documentsController.pdfItemList.add(it)
            documentsController.pdfUriList.add(Uri.EMPTY)
        }
        // Redraws the documents area with the documents just added.
        documentsController.initFilesCont()
    }

    private fun saveEvent() {
        // A title made only of spaces counts as empty.
        val title = findViewById<EditText>(R.id.etTitle).text.toString().trim()
        if (title.isEmpty()) {
            toast(getString(R.string.event_title_required))
            return
        }
        val allDay = findViewById<Switch>(R.id.switchAllDayEvent).isChecked
        val from = if (allDay) timeDatePickerController.startDateServerAllDay else timeDatePickerController.startDateServer
        val to = if (allDay) timeDatePickerController.endtDateServerAllDay else timeDatePickerController.endtDateServer
        if (from.isEmpty() || to.isEmpty()) {
            toast(getString(R.string.event_dates_required))
            return
        }
        // Checked last, once both dates are known to be set.
        if (!timeDatePickerController.isTimeValid) {
            toast(getString(R.string.event_end_before_start))
            return
        }
        val request = AddEventRequest()
        request.addEventData.apply {
            this.title = title
            location = findViewById<EditText>(R.id.etLocation).text.toString().trim()
            description = findViewById<EditText>(R.id.etDescription).text.toString().trim()
            propertyId = dataManager.getPropertyId()
            usersId = dataManager.userId
            serviceId = eventId
            // These flags are always sent as true, because the form has no controls for them.
            publicEvent = true
            eventRsvp = true
            isCommentAllowed = true
            allDayEvent = allDay
            timefrom = from
            timeto = to
            val rule = repeatRule()
            // Sent as the text "true" or "false"; the rule object is set only when the event
            // repeats.
            eventRepeats = (rule != null).toString()
            rule?.let { eventRepeatData = it }
        }
        // Both lists are passed as they stand and match by index.
        request.eventDocumentList = documentsController.pdfItemList
        request.pdfUriList = documentsController.pdfUriList

        // Disabled while the request runs so a second tap cannot send it again, and enabled again
        // on failure.
        findViewById<Button>(R.id.btnSave).isEnabled = false
        // The flag makes the save an update whenever an event id was given.
        addEditEventViewModel.observeOnEventAddUpdateProcess(eventId != null, request).observe(this) { response ->
            val savedId = response?.eventData?.id
            // A response that has an id but also an error message still counts as a failure.
            if (savedId != null && response.errorMessage.isNullOrEmpty()) {
                setResult(Activity.RESULT_OK, Intent().putExtra("service_id", savedId))
                finish()
            } else {
                findViewById<Button>(R.id.btnSave).isEnabled = true
                toast(response?.errorMessage)
            }
        }
    }

    private fun toast(message: String?) {
        // A null message falls back to the general error text.
        Toast.makeText(this, message ?: getString(R.string.common_unexpected_error), Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val NEVER = 1
        private const val CUSTOM = 6
        /**
         * Indexed by repeat code minus one, so its order must follow codes 1 to 6.
         */
        private val REPEAT_LABELS = intArrayOf(
            R.string.common_never, R.string.common_daily, R.string.common_weekly,
            R.string.event_every_2_weeks, R.string.common_monthly, R.string.common_custom
        )
        /**
         * The literal Z matches UTC times, which setEventData parses with the UTC zone.
         */
        private const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        /** The forms TimeDatePickerController shows its picks in. */
        private const val DAY_FORMAT = "EEE MMM d, yyyy"
        private const val TIME_FORMAT = "EEE MMM d, yyyy  hh:mm a"
    }
}
