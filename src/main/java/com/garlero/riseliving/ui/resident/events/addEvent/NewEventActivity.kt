package com.garlero.riseliving.ui.resident.events.addEvent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.events.AddEventRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.events.repository.EventRepository
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * A resident posts a new event of the property: title, location and description, from now to the
 * end of today in the property's time zone. On success the screen closes with RESULT_OK and the
 * new event's id in the extra "service_id", which the events list opens.
 */
@AndroidEntryPoint(BaseActivity::class)
class NewEventActivity : Hilt_NewEventActivity() {

    @Inject
    lateinit var eventRepository: EventRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_event)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btnSave).setOnClickListener { saveEvent() }
    }

    private fun saveEvent() {
        val title = findViewById<EditText>(R.id.etTitle).text.toString().trim()
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.event_title_required, Toast.LENGTH_SHORT).show()
            return
        }
        val timezone = dataManager.getPropertyTimezone()
        val request = AddEventRequest()
        request.addEventData.title = title
        request.addEventData.location = findViewById<EditText>(R.id.etLocation).text.toString().trim()
        request.addEventData.description = findViewById<EditText>(R.id.etDescription).text.toString().trim()
        request.addEventData.propertyId = dataManager.getPropertyId()
        request.addEventData.publicEvent = true
        request.addEventData.allDayEvent = false
        request.addEventData.timefrom = TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(timezone)
        request.addEventData.timeto = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
            DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.getTodayDate()), timezone
        )

        findViewById<Button>(R.id.btnSave).isEnabled = false
        eventRepository.eventProcessing(false, request).observe(this) { response ->
            val eventId = response?.eventData?.id
            if (eventId != null) {
                setResult(Activity.RESULT_OK, Intent().putExtra("service_id", eventId))
                finish()
            } else {
                findViewById<Button>(R.id.btnSave).isEnabled = true
                Toast.makeText(
                    this,
                    response?.errorMessage ?: getString(R.string.common_unexpected_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
