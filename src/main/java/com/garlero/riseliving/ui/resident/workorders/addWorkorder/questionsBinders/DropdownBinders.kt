/*
 * Renders a single-choice question as a row with an AutoCompleteTextView that lists the option
 * keys. Binding reads the options to build that list and to find the stored answer, then
 * subscribes to the field's text changes. A non-empty text that matches a key, ignoring case,
 * marks that option true and every other option false inside a Realm transaction, so the Questions
 * item stores the answer. The holder keeps the subscription so that a later bind can dispose of it
 * first.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import io.realm.Realm
import me.drakeet.multitype.ItemViewBinder

class DropdownBinders(val context: Context,
                      val mRealm: Realm) : ItemViewBinder<Questions, DropdownBinders.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_custom_form_question_dropdown, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        if (item.isRequired==true) {
            holder.ivStarDropdown.visible()
        } else {
            holder.ivStarDropdown.gone()
        }
        holder.tiDropdown.hint = item.questionText
        val data = ArrayList<String?>()
        val idsArray = ArrayList<String?>()
        data.clear()
        idsArray.clear()
        var selectedData = ""
        // Options with a null key are left out of data, and if several options are true, the last
        // one's key becomes selectedData.
        item.options?.forEach { option ->
            if(option.key != null){
                data.add(option.key)
            }
            if(option.id != null){
                idsArray.add(option.id)
            }
            if (option.booleanValue == true) {
                selectedData = option.key ?: ""
            }
        }
        val adapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, data)
        holder.autocompleteDropdown.setAdapter(adapter)
        holder.ivArrowDropdown.setOnClickListener {
            // Opens the list only when it isn't already showing, and hides the keyboard so it
            // doesn't cover the list.
            if (!holder.autocompleteDropdown.isPopupShowing) {
                holder.autocompleteDropdown.showDropDown()
                hideKeyboard(context, it)
            }
        }

        holder.autocompleteDropdown.apply {
            try {
                // Without this, a recycled holder would keep writing text from this field into the
                // previous item's options.
                holder.textDisposable?.dispose()
                // Each text change writes the selection inside its own transaction.
                holder.textDisposable = RxTextView.textChanges(this).filter { it.isNotEmpty() }.subscribe { sequence ->
                    val index = data.indexOfFirst { it?.lowercase(LocaleHelper.appLocale) == sequence.toString().lowercase(LocaleHelper.appLocale) }
                    mRealm.executeTransaction {
                        try {
                            item.options?.forEach {
                                it?.booleanValue = false
                            }

                            // With index -1 this lookup throws, the empty catch swallows it, and
                            // the transaction commits with every option false.
                            if((data[index] ?: "").isNotEmpty()) {
                                item.options?.get(index)?.booleanValue = true
                            }
                        } catch(e: Exception) {

                        }
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        // This runs after subscribing, so restoring the saved key goes through the same write. An
        // empty selectedData is filtered out and writes nothing.
        holder.autocompleteDropdown.setText(selectedData)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiDropdown: TextInputLayout = itemView.findViewById(R.id.tiDropdown)
        val autocompleteDropdown: AutoCompleteTextView = itemView.findViewById(R.id.autocompleteDropdown)
        val ivStarDropdown: ImageView = itemView.findViewById(R.id.ivStarDropdown)
        val ivArrowDropdown: ImageView = itemView.findViewById(R.id.ivArrowDropdown)
        var textDisposable: Disposable? = null
    }

}
