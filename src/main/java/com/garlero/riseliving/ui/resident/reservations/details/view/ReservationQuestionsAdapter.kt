/*
 * A RecyclerView adapter that lists a reservation's custom questions together with their answers.
 * onBindViewHolder hands the question at each position and the optional listener to
 * ViewHolder.bind. bind turns the question's options into a single answer string chosen by its
 * type code and pushes the question name and answer into the item binding. For one type code the
 * answer is tinted and clickable, passing the first option's value to
 * ViewSignatureListener.viewSignature. The data list is a public var read on every getItemCount
 * and bind call.
 */
package com.garlero.riseliving.ui.resident.reservations.details.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReservationQuestionLayoutBinding
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion

class ReservationQuestionsAdapter(
    val context: Context,
    var data: List<CustomQuestion>,
    private val listener: ViewSignatureListener? = null
) : RecyclerView.Adapter<ReservationQuestionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            context,
            ItemReservationQuestionLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], listener)
    }

    /**
     * Keeps the adapter's Context so bind can read string and colour resources.
     */
    class ViewHolder(val context: Context, val binding: ItemReservationQuestionLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(customQuestion: CustomQuestion, listener: ViewSignatureListener?) {
            // Starts as an empty string so the joining branch can append with +=, and a type code
            // matching no branch leaves the answer empty.
            var customAnswer: String? = ""
            when (customQuestion.type) {
                "5bd007fdb4a34fbfed9d3778" -> {
                    // Options whose booleanValue is true are joined by key, with ", " between them
                    // and nothing after the last. With keys A and C selected the answer is "A, C",
                    // and with none selected it stays empty.
                    val data = customQuestion.options?.filter { it.booleanValue == true }
                    data?.forEachIndexed { index, option ->
                        if (index != data.size - 1) {
                            customAnswer += option.key + ", "
                        } else {
                            customAnswer += "${option.key}"
                        }
                    }
                }

                "5bd007fdb4a34fbfed9d3777" -> {
                    // Only the key of the first option with booleanValue true is used; if none
                    // matches, the answer becomes null.
                    customAnswer =
                        customQuestion.options?.firstOrNull { it.booleanValue == true }?.key
                }

                "5bd007fdb4a34fbfed9d377a" -> {
                    // These two type codes both take the first option's value, which is null when
                    // options is null or empty.
                    customAnswer = customQuestion.options?.firstOrNull()?.value
                }

                "5bd007fdb4a34fbfed9d377b" -> {
                    customAnswer = customQuestion.options?.firstOrNull()?.value
                }

                "5f96afe5ae495c694ba440e7" -> {
                    // The answer is the view_signature label only when the first option exists and
                    // has a non-empty value; otherwise it is the empty string.
                    customAnswer =
                        if (customQuestion.options.isNullOrEmpty() || customQuestion.options?.get(0)?.value.isNullOrEmpty()) {
                            ""
                        } else {
                            context.getString(R.string.view_signature)
                        }
                }
            }
            binding.customAnswer = customAnswer
            binding.customQuestion = customQuestion.questionName
            // executePendingBindings applies the new answer and name right away, inside this bind
            // call, instead of on the next binding frame.
            binding.executePendingBindings()

            if (customQuestion.type == "5f96afe5ae495c694ba440e7") {
                binding.tvAnswer.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dark_sky_blue
                    )
                )
                // The tap handler checks the first option's value again and calls the listener
                // only when it is non-empty. If no listener was passed, the tap does nothing.
                binding.tvAnswer.setOnClickListener {
                    if (!customQuestion.options?.get(0)?.value.isNullOrEmpty()) {
                        customQuestion.options?.get(0)?.value?.let {
                            listener?.viewSignature(
                                it
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The host implements this to receive the first option's value of a signature question when
     * its answer is tapped.
     */
    interface ViewSignatureListener {
        fun viewSignature(url: String)
    }
}
