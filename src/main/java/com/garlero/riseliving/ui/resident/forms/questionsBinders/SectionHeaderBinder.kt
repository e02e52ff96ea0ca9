/*
 * Fills a section-header row with the title and description of the question's section.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.visible
import me.drakeet.multitype.ItemViewBinder

class SectionHeaderBinder(
    val context: Context
) : ItemViewBinder<Question, SectionHeaderBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(
            R.layout.item_form_question_section_header,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.tvTitle?.text = item.section?.title
        holder.tvDescription?.text = item.section?.description
        // Visibility is decided by the question's own description, not the section's. The section
        // description text is set either way, but the view is only ever made visible here and
        // never hidden, so a recycled row keeps its earlier visibility.
        if (!item.description.isNullOrEmpty()) {
            holder.tvDescription?.text = item.section?.description
            holder.tvDescription?.visible()
        }
    }


    /**
     * The lookups use as?, so a missing or differently typed view leaves its field null and the
     * bind skips it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // View ids come from the flavour's own R class
        val tvTitle = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvTitle) as? TextView
        val tvDescription = itemView.findViewById<View>(com.garlero.unitedproperties.R.id.tvDescription) as? TextView
    }
}
