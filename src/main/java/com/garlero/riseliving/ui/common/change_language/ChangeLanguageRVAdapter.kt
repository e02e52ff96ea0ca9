/*
 * Renders each LanguageMaster as a row with its name and a check mark shown only when isSelected
 * is true. A tap records the row in SharedViewModel and asks ChangeLanguageViewModel to update,
 * but does not move the check itself. The fragment flips isSelected on this same list and calls
 * notifyDataSetChanged after a successful update.
 */
package com.garlero.riseliving.ui.common.change_language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ViewChangeLanguageBinding
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.util.data.DataManager

class ChangeLanguageRVAdapter(
    val languageList: ArrayList<LanguageMaster>,
    val viewModel: ChangeLanguageViewModel,
    val sharedViewModel: SharedViewModel,
    val dataManager: DataManager
) :
    RecyclerView.Adapter<ChangeLanguageRVAdapter.ChangeLanguageViewHolder>() {

    inner class ChangeLanguageViewHolder(val binding: ViewChangeLanguageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            languageMaster: LanguageMaster
        ) {
            binding.tvLanguage.text = languageMaster.language
            binding.clLanguage.setOnClickListener {
                // Must be set before updateLanguage, because the fragment's success handler reads
                // this shared selection to pick the new locale.
                sharedViewModel.userSelectedLocale = languageMaster
                viewModel.updateLanguage(languageMaster = languageMaster)
            }
            // Both branches set visibility since holders are recycled; INVISIBLE keeps the icon's
            // space so rows don't shift.
            if (languageMaster.isSelected == true) {
                binding.ivCheck.visibility = View.VISIBLE
            } else {
                binding.ivCheck.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChangeLanguageViewHolder {
        val binding =
            ViewChangeLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChangeLanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChangeLanguageViewHolder, position: Int) {
        holder.bind(
            languageList[position]
        )
    }

    override fun getItemCount(): Int {
        return languageList.size
    }
}
