/*
 * Binds a date question row that shows the label, an optional description and the datetimeValue of
 * the first option. Tapping the row opens a date picker, but only when the form is unsubmitted or
 * editing is allowed. The chosen day is written back into that first option's datetimeValue so the
 * Question holds the answer. The picked day is also stored in the binder-level date field, which
 * sets the picker's starting day for any row opened afterwards.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

import me.drakeet.multitype.ItemViewBinder

class DateBinder(
    val context: Context,
    private val fragmentManager: FragmentManager
) : ItemViewBinder<Question, DateBinder.ViewHolder>() {
    /**
     * Empty until a date is picked. There is one value for the whole binder rather than one per
     * row. While it is empty, the picker opens on today's date.
     */
    var date: String = ""

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_form_question_date, parent, false))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: Question
    ) {
        if (item.isRequired == true) {
            holder.tvDateFieldQuestion?.let { ViewUtil.addRedStar(it, item.question) }
        } else {
            holder.tvDateFieldQuestion?.text = item.question
        }
        if (item.description.isNullOrEmpty()) {
            holder.tvDateFieldDescription?.gone()
        } else {
            holder.tvDateFieldDescription?.text = item.description
            holder.tvDateFieldDescription?.visible()
        }
        // Cleared first so a recycled holder does not show the previous item's answer when this
        // item has no options or no datetimeValue.
        holder.tvDateField?.text = ""
        // Only the first option carries a date answer.
        if (item.options != null && item.options?.isNotEmpty() == true) {
            item.options?.get(0)?.datetimeValue?.let {
                holder.tvDateField?.text = it
            }
        }
        holder.tvDateField?.setTextColor(ContextCompat.getColor(context,
            R.color.textColorPrimary
        ))

        // A null isSubmittedForm takes the else branch, so the row is clickable only when
        // isResponseEditAllowed is true. When it is not clickable, any earlier listener is cleared.
        holder.llDate?.setOnClickListener(null)
        if (item.isSubmittedForm == false) {
            setClickOnDate(holder, item)
        } else {
            if (item.isResponseEditAllowed == true) {
                setClickOnDate(holder, item)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDateFieldQuestion: TextView? = itemView.findViewById<View>(R.id.tvDateFieldQuestion) as? TextView
        val tvDateFieldDescription: TextView? = itemView.findViewById<View>(R.id.tvDateFieldDescription) as? TextView
        val llDate: LinearLayout? = itemView.findViewById<View>(R.id.llDate) as? LinearLayout
        val tvDateField: TextView? = itemView.findViewById<View>(R.id.tvDateField) as? TextView
    }

    /**
     * Installs the click handler that builds and shows the picker. The result listener is created
     * per click and captures this holder and item.
     */
    private fun setClickOnDate(holder: ViewHolder, item: Question) {
        holder.llDate?.setOnClickListener {
            val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->

                val myFormat = SimpleDateFormat("yyyy-MM-dd", LocaleHelper.appLocale)
                val sdf = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.appLocale)
                // The picked day is read in the property's time zone and stored in UTC
                sdf.timeZone = TimeZone.getTimeZone(context.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("property_timezone", ""))
                // The picker's month is zero-based, hence the +1. For example, dayOfMonth 5 and
                // monthOfYear 2 give the string 5/3/ followed by the year.
                val date = sdf.parse(dayOfMonth.toString() + "/" + (monthOfYear + 1) + "/" + year)
                myFormat.timeZone = TimeZone.getTimeZone("UTC")
                if (date != null) {
                    // Midnight in the property zone is formatted in UTC. In a zone east of UTC,
                    // such as UTC+3, it falls at 21:00 of the day before, so date holds the prior
                    // calendar day.
                    this.date = myFormat.format(date)
                    holder.tvDateField?.text = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "yyyy-MM-dd", "$dayOfMonth/${monthOfYear + 1}/$year")
                    holder.tvDateField?.setTextColor(ContextCompat.getColor(context,
                        R.color.textColorPrimary
                    ))
                    // With no options, a pick changes only the display and the date field, not the
                    // model.
                    if (item.options?.isNotEmpty() == true) {
                        item.options?.get(0)?.datetimeValue = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "dd/MM/yyyy", holder.tvDateField?.text.toString())
                    }
                }
            }
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, which matches what DatePickerDialog.newInstance
            // expects.
            if (date.isNotEmpty()) calendar.time = DateUtils.getDateByFormat("yyyy-MM-dd", date)
            val datePickerDialog = DatePickerDialog.newInstance(
                dateSetListener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.setLocale(LocaleHelper.appLocale)
            datePickerDialog.setCancelText(context.resources.getString(R.string.common_cancel))
            datePickerDialog.setOkText(context.resources.getString(R.string.common_ok))
            datePickerDialog.setAccentColor(ContextCompat.getColor(
                context,
                R.color.colorAccent
            ))
            datePickerDialog.show(fragmentManager, "DatePickerDialog")
        }
    }
}
