/*
 * A dialog that lets the user pick a date range on a multi-day calendar and returns it as start
 * and end strings. onViewCreated wires the back and Apply buttons and builds the calendar
 * controller. The controller's onDateSelected callback turns dateFrom and dateTo into property
 * time zone strings, stores them in startDate and endDate, and enables Apply. Apply hands the
 * stored strings to the listener from setDateSelectListener, then dismisses.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.ViewUtil

class DateChooseFragment : BaseDialogFragment() {

    /**
     * calendar controller
     */
    lateinit var calendarMultiDayController: CalendarMultiDayController

    /**
     * listener
     */
    var listener: DateSelectListener? = null

    /**
     * Date filter params
     */
    var startDate: String = ""
    /**
     * Both dates stay "" until the calendar reports a valid selection.
     */
    var endDate: String = ""

    companion object {
        const val TAG = "DateChooseFragment"
    }

    /**
     * Only inflates the layout; all wiring happens in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.choose_date_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            dismiss()
        }
        initRangeCalendar(view)

        // Apply starts disabled, so a range must be picked before confirming; onDateSelected
        // enables it.
        ViewUtil.setClickableButton(requireView().findViewById(R.id.btnApply), false)
        requireView().findViewById<Button>(R.id.btnApply)?.setOnClickListener {
            // Passes whatever onDateSelected last stored. The listener may be null, in which case
            // the dialog just closes.
            listener?.onClickConfirm(startDate, endDate)
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Residents and staff log different screen names.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenNameView(fbAnalyticsName.residentEventDateFilter)
        } else {
            sendFirebaseAnalyticsScreenNameView(fbAnalyticsName.staffEventDateFilter)
        }
    }

    /**
     * Must run after the view exists, because it looks up the calendar through requireView().
     */
    private fun initRangeCalendar(view: View) {
        calendarMultiDayController = CalendarMultiDayController(
            requireView().findViewById(R.id.mcvDateCalendar),
            view.context, null, object : CalendarMultiDayController.Listener {
                // Runs on each valid pick and recomputes both dates from the controller's current
                // range.
                override fun onDateSelected() {
                    startDate = ""
                    endDate = ""
                    val startDateRaw = calendarMultiDayController.dateFrom

                    // When the range begins today, the start is the current time in the property
                    // time zone rather than the start of the day.
                    startDate = if (DateUtils.isCurrentDate(startDateRaw)) {
                        TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(
                            dataManager.getPropertyTimezone()
                        )
                    } else {
                        TimeUtilsPropertyTimeZone.getStartTimeOfDate(startDateRaw)
                    }

                    // The end is always the end of the dateTo day, in the property time zone.
                    endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                        calendarMultiDayController.dateTo,
                        dataManager.getPropertyTimezone()
                    )

                    ViewUtil.setClickableButton(requireView().findViewById(R.id.btnApply), true)
                }

                // An invalid pick leaves the stored dates and the Apply state as they were.
                override fun onInvalidDateSelected() {
                }
            }, false
        )


        calendarMultiDayController.initCalendar(
            view.context, "PACKAGE"
        )
        // Applied after initCalendar so that the calendar is set up first.
        calendarMultiDayController.setEventDatesDecorator()

    }

    /**
     * fun setDateSelectListener use to set listener
     *
     * @param listener
     */
    fun setDateSelectListener(listener: DateSelectListener) {
        // Replaces any earlier listener; only the latest receives onClickConfirm.
        this.listener = listener
    }
}
