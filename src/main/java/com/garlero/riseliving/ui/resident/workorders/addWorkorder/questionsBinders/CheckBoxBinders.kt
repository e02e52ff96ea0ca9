/*
 * Renders a checkbox question as a RecyclerView row, with the question text above one checkbox per
 * option. onCreateViewHolder inflates the row, and onBindViewHolder rebuilds the checkboxes from
 * the item's options on each bind. Ticking a box writes its state straight back to the matching
 * option through the shared Realm, so the Questions object itself holds the answers.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.utils.ViewUtil
import io.realm.Realm
import me.drakeet.multitype.ItemViewBinder

class CheckBoxBinders(val context: Context,
                      val mRealm: Realm) : ItemViewBinder<Questions, CheckBoxBinders.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_custom_form_question_checkbox, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        if (item.isRequired==true) {
            ViewUtil.addRedStar(holder.tvCheckBoxQuestion, item.questionText)
        } else {
            holder.tvCheckBoxQuestion.text = item.questionText
        }

        // Recycled holders still carry the previous item's checkboxes, and clearing first keeps
        // them from piling up under this question.
        holder.cbContainer.removeAllViews()

        item.options?.forEach { option ->
            val cb = ViewUtil.createCheckBox(option.key, option.booleanValue, context)
            cb.typeface = Typeface.createFromAsset(context.assets,"fonts/sf_pro_text_regular.ttf")
            cb.setOnCheckedChangeListener { buttonView, isChecked ->
                try {
                    mRealm.executeTransaction { realm ->
                        val selectedOption = item.options?.firstOrNull { it.key == buttonView.text }
                        selectedOption?.booleanValue = isChecked
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            holder.cbContainer.addView(cb)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCheckBoxQuestion: TextView = itemView.findViewById(R.id.tvCheckBoxQuestion)
        val cbContainer: LinearLayout = itemView.findViewById(R.id.cbContainer)
    }

}
