/*
 * Shows a signature question as one list item in a MultiType RecyclerView list. The binder
 * inflates a data-binding layout for each holder and passes each Question, the listener and the
 * signature type to the holder's bind. bind sets the data-binding variables. Only for the
 * "SIGNATURE_FORM_TYPE" type does it restyle the text, and for a submitted form it picks the add
 * and view labels from the first option's uploaded files and phone path. Taps on those two labels
 * go to the SignatureListener, which may be null.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemReservationQuestionSignatureTypeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.visible
import me.drakeet.multitype.ItemViewBinder

/**
 * With the default empty signatureType, bind takes the other branch, where the added state comes
 * from the first option's value instead of a phone path.
 */
class SignatureAnswerBinder(
    val context: Context,
    private val signatureType: String = "",
    private val listener: SignatureListener? = null
) : ItemViewBinder<Question, SignatureAnswerBinder.ViewHolder>() {

    /**
     * The inflater argument is not used: the layout is inflated from the parent's context, while
     * the holder keeps the binder's context for colours and strings.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            context,
            ItemReservationQuestionSignatureTypeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.bind(item, listener, signatureType)
    }

    class ViewHolder(
        val context: Context,
        val binding: ItemReservationQuestionSignatureTypeBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            customQuestion: Question,
            listener: SignatureListener? = null,
            signatureType: String
        ) {
            binding.customQuestion = customQuestion

            if (signatureType == "SIGNATURE_FORM_TYPE") {
                // Each bind expects options, when not null, to hold at least one entry, since
                // get(0) is called on it. A null options list makes the check null-or-empty, so
                // isSignatureAdded becomes false.
                binding.isSignatureAdded = !customQuestion.options?.get(0)
                    ?.filesPathOnPhone.isNullOrEmpty()
            } else {
                binding.isSignatureAdded = !customQuestion.options?.get(0)?.value.isNullOrEmpty()
            }

            // Applies the bound values at once, so the layout's own expressions run before the
            // manual styling and label text set below instead of on a later frame.
            binding.executePendingBindings()

            if (signatureType == "SIGNATURE_FORM_TYPE") {
                binding.tvSignatureQuestion.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.textColorPrimary
                    )
                )
                binding.tvSignatureSuccessfully.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.textColorPrimary
                    )
                )
                binding.tvSignatureQuestion.setTypeface(
                    binding.tvSignatureQuestion.typeface,
                    Typeface.BOLD
                )
                // Only a submitted form gets its add and view labels changed here; otherwise they
                // keep whatever the layout or an earlier bind gave them.
                if (customQuestion.isSubmittedForm == true) {
                    if (customQuestion.isResponseEditAllowed == true) {

                        // Uploaded files vs. a signature drawn locally on the phone decide the labels
                        when {

                            (customQuestion.options?.get(0)?.files?.isEmpty() == true && customQuestion.options?.get(
                                0
                            )?.filesPathOnPhone.isNullOrEmpty()) -> {
                                // No uploaded file and no phone path: the prompt offers to add a
                                // signature, and the view label shows plain, non-link text.
                                binding.tvAddSignature.text =
                                    context.getString(R.string.add_signature)
                                binding.tvViewSignature.text =
                                    context.getString(R.string.no_signature)
                                binding.tvViewSignature.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.textColorPrimary
                                    )
                                )
                                gone(binding.tvSignatureSuccessfully)
                            }

                            (customQuestion.options?.get(0)?.files?.isEmpty() == true && !customQuestion.options?.get(
                                0
                            )?.filesPathOnPhone.isNullOrEmpty()) -> {
                                // A signature drawn on the phone but not uploaded yet shows the
                                // success note and blanks the view label.
                                binding.tvAddSignature.text =
                                    context.getString(R.string.change_signature)
                                binding.tvViewSignature.text = ""
                                visible(binding.tvSignatureSuccessfully)
                            }

                            (customQuestion.options?.get(0)?.files?.isEmpty() == false && customQuestion.options?.get(
                                0
                            )?.filesPathOnPhone.isNullOrEmpty()) -> {
                                // Uploaded files only: the view label takes the link colour and
                                // the prompt offers an update.
                                binding.tvAddSignature.text =
                                    context.getString(R.string.update_signature)
                                binding.tvViewSignature.text =
                                    context.getString(R.string.view_signature)
                                binding.tvViewSignature.setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.dark_sky_blue
                                    )
                                )
                                gone(binding.tvSignatureSuccessfully)
                            }

                            else -> {
                                // Reached when files is null, or when both uploaded files and a
                                // phone path exist. For example, files = null with a path set
                                // lands here as a changed signature.
                                binding.tvAddSignature.text =
                                    context.getString(R.string.change_signature)
                                binding.tvViewSignature.text = ""
                                visible(binding.tvSignatureSuccessfully)
                            }
                        }
                        visible(binding.tvAddSignature)
                    } else {
                        // When editing is not allowed, only the view label stays. If files exist
                        // or are null, its text is left as set before, and only its colour
                        // changes.
                        gone(binding.tvAddSignature)
                        gone(binding.tvSignatureSuccessfully)
                        if (customQuestion.options?.get(0)?.files?.isEmpty() == true) {
                            binding.tvViewSignature.text = context.getString(R.string.no_signature)
                            binding.tvViewSignature.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.textColorPrimary
                                )
                            )
                        } else {
                            binding.tvViewSignature.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.dark_sky_blue
                                )
                            )
                        }
                    }
                    // The view label is shown for every submitted form, whether editable or not.
                    visible(binding.tvViewSignature)
                }
            }
            // Handlers are set again on every bind, replacing those of the question bound before,
            // so a tap acts on the question now shown. This applies whatever the signature type.
            binding.tvAddSignature.setOnClickListener {
                listener?.openSignaturePad(customQuestion)
            }
            binding.tvViewSignature.setOnClickListener {
                // Only the first uploaded file is passed on; with no files the tap does nothing.
                if (!customQuestion.options?.get(0)?.files.isNullOrEmpty()) {
                    customQuestion.options?.get(0)?.files?.get(0)?.let { it1 ->
                        listener?.viewSignature(
                            it1
                        )
                    }
                }
            }
        }
    }

    /**
     * viewSignature has an empty default body, so implementers need only supply openSignaturePad.
     */
    interface SignatureListener {
        fun openSignaturePad(questionItem: Question)
        fun viewSignature(url: String) {}
    }

}
