/*
 * Lets the user pause notifications for a preset span, until a time picked later today, or until a
 * specific time chosen on another screen. initUi fills a fixed list of eight options whose date
 * field holds a duration counted from the epoch, not a moment. A click either adds that duration
 * to the current time or, chosen by list position, opens the picker or
 * SpecificTimeDoNotDisturbActivity. setDate shows a toast describing the end time, saves a
 * DoNotDisturbModel for the current user through dbHelper and closes the screen. onResume rereads
 * the saved model to mark the matching option and shows the turn-off action only while a pause is
 * active.
 */
package com.garlero.riseliving.ui.common.doNotDisturb

import android.content.res.Configuration
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import kotlinx.android.synthetic.main.activity_do_not_disturb.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class DoNotDisturbActivity : BaseActivity() {

    /**
     * The order matters, because click handling picks the custom and specific-time options by
     * positions 6 and 7.
     */
    private val doNotDisturbList: ArrayList<DoNotDisturbModel> = ArrayList()
    private var adapter: DoNotDisturbAdapter? = null
    /**
     * Kept so setDate can cancel the previous toast before showing a new one.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_do_not_disturb)
        initUi()
    }

    override fun initUi() {

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Removes the saved pause and closes the screen without choosing a new one.
        tvTurnOff.setOnClickListener {
            dbHelper.removeDoNotDisturbModel()
            finish()
        }

        // Each date is a duration from the epoch that is later added to the current time; for
        // example, 30 minutes is 1,800,000 ms. Type 1 marks only the specific-time entry.
        doNotDisturbList.add(DoNotDisturbModel("30 minutes", Date(TimeUnit.MINUTES.toMillis(30)), 0, "", "", false))
        doNotDisturbList.add(DoNotDisturbModel("1 hour", Date(TimeUnit.HOURS.toMillis(1)), 0, "", "", false))
        doNotDisturbList.add(DoNotDisturbModel("2 hours", Date(TimeUnit.HOURS.toMillis(2)), 0, "", "", false))
        doNotDisturbList.add(DoNotDisturbModel("4 hours", Date(TimeUnit.HOURS.toMillis(4)), 0, "", "", false))
        doNotDisturbList.add(DoNotDisturbModel("Until tomorrow", Date(TimeUnit.HOURS.toMillis(24)), 0, "", "", false))
        doNotDisturbList.add(DoNotDisturbModel("Until next week", Date(TimeUnit.DAYS.toMillis(7)), 0, "", "", false))
        // The last two entries carry a zero duration because their end time comes from the picker
        // or the other screen.
        doNotDisturbList.add(DoNotDisturbModel("Custom", Date(TimeUnit.MILLISECONDS.toMillis(0)), 0, "", "", false))
        doNotDisturbList.add(DoNotDisturbModel("Specific Time", Date(TimeUnit.MILLISECONDS.toMillis(0)), 1, "", "", false))

        adapter = DoNotDisturbAdapter(doNotDisturbList)

        val doNotDisturbManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rv_doNotDisturb.layoutManager = doNotDisturbManager
        rv_doNotDisturb.adapter = adapter
        rv_doNotDisturb.isNestedScrollingEnabled = false

        RvItemClickSupport.addTo(rv_doNotDisturb).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View?) {
                // These positions are tied to the list order above, so reordering the list would
                // route clicks to the wrong handling.
                if (position == 6) {
                    showTimePicker(doNotDisturbList[position].name)
                } else if (position == 7) {
                    startActivity<SpecificTimeDoNotDisturbActivity>()
                } else {
                    // For a preset, the end time is now plus the duration; for 2 hours, that is
                    // now plus 7,200,000 ms.
                    val date = Date()
                    date.time = System.currentTimeMillis() + doNotDisturbList[position].date.time
                    setDate(date, doNotDisturbList[position].name)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentDoNotDisturb)
        // Rechecked on every resume, so returning from the specific-time screen updates the
        // turn-off action.
        if (dbHelper.isDisturbTime(this, dataManager)) {
            tvTurnOff.visible()
        } else {
            tvTurnOff.gone()
        }

        val dndModel = dbHelper.getObjectByField("userId", dataManager.userId, DoNotDisturbModel())
        // Clears every flag, then marks the first option whose name equals the saved model's name.
        // With no saved model, nothing is marked.
        doNotDisturbList.map { it.isSelected = false }

        val dndItemSelected = doNotDisturbList.firstOrNull { it.name == dndModel?.name }
        dndItemSelected?.isSelected = true

        // Uses a full refresh, since any item's selection may have changed.
        adapter?.notifyDataSetChanged()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun showTimePicker(name: String) {
        val now = Calendar.getInstance()
        val configuration = Configuration()
        configuration.setLocale(LocaleHelper.getAppLocale())
        baseContext.createConfigurationContext(configuration)
        // The picker opens at the current hour and minute, in 24-hour mode when the device uses
        // that setting.
        val tpd = TimePickerDialog.newInstance(
            TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute, second ->

                val myCalender = Calendar.getInstance()
                val myTimeZone = myCalender.time
                // Reads the current hour and minute as numbers by formatting now with HH and mm.
                val localhour = SimpleDateFormat("HH", LocaleHelper.getAppLocale()).format(myTimeZone).toLong()
                val localmin = SimpleDateFormat("mm", LocaleHelper.getAppLocale()).format(myTimeZone).toLong()
                val selectedHour: Long = hourOfDay.toLong()
                val selectedMin: Long = minute.toLong()

                // Accepts only a time later today: either a later hour, or the same hour with a
                // later minute. The current minute or any earlier time, including one past
                // midnight, shows the error toast.
                if ((selectedHour >= localhour && selectedMin > localmin) || (selectedHour > localhour)) {
                    var diffhour = selectedHour - localhour
                    var diffminutes = selectedMin - localmin
                    // Borrows an hour when the minute difference is negative. For example, going
                    // from 10:50 to 12:20 gives 2 h and -30 min, which becomes 1 h 30 min.
                    if(diffminutes < 0){
                        diffminutes = 60 + diffminutes
                        diffhour -= 1
                    }
                    val date = Date()
                    // The current seconds carry over, so from 10:50:40 a pick of 12:20 ends at
                    // 12:20:40.
                    date.time = System.currentTimeMillis() + (
                            (diffminutes * 1000 * 60) + (diffhour * 1000 * 60 * 60))
                    setDate(date, name)
                } else {
                    Toast.makeText(this, "Please enter valid date", Toast.LENGTH_LONG).show();
                }
            },
            now.get(Calendar.HOUR_OF_DAY),
            now.get(Calendar.MINUTE),
            DateFormat.is24HourFormat(applicationContext)
        )

        tpd.setLocale(LocaleHelper.getAppLocale())
        tpd.setCancelText(resources.getString(R.string.common_cancel))
        tpd.setOkText(resources.getString(R.string.common_ok))
        tpd.accentColor = ContextCompat.getColor(this, R.color.dividerColor)
        tpd.show(supportFragmentManager, "Timepickerdialog")
    }

    /**
     * Shared by presets and the custom picker; date is the absolute end time.
     */
    private fun setDate(date: Date, name: String) {
        toast?.cancel()

        val currentDate = Calendar.getInstance()
        val diffTime = date.time - currentDate.time.time
        // Counts whole days left, rounded down. A 7-day pause computed moments earlier yields 6,
        // which falls inside 6..8. Anything under a day yields 0 and takes the clock-time branch.
        val dayLeft = TimeUnit.MILLISECONDS.toDays(diffTime).toInt()
        val toastValue = when {
            dayLeft in 1..2 -> {
                Toast.makeText(this, "Notifications paused until tomorrow", Toast.LENGTH_LONG)
            }
            dayLeft in 6..8 -> {
                Toast.makeText(this, "Notifications paused until next week", Toast.LENGTH_LONG)
            }
            else -> {
                val formatTime = SimpleDateFormat("h:mm a", LocaleHelper.getAppLocale()).format(date)
                Toast.makeText(this, "Notifications paused until $formatTime", Toast.LENGTH_LONG)
            }
        }
        // Stored so the next setDate call can cancel it.
        toast = toastValue
        toastValue.show()

        // The zero date given to the constructor is overwritten with the end time on the next
        // line, and type is set to 0 for every pause saved here. The record is tied to the current
        // user id as a string, the same field onResume looks up.
        val doNotDisturbModel = DoNotDisturbModel(name, Date(TimeUnit.MILLISECONDS.toMillis(0)), 0, "", "", false, dataManager.userId.toString())
        doNotDisturbModel.date = date
        doNotDisturbModel.type = 0
        dbHelper.saveObjectToDB(doNotDisturbModel)
        finish()
    }
}
