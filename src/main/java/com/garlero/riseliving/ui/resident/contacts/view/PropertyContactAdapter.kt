/*
 * Shows PropertyContact items in a RecyclerView, with each holder owning one inflated
 * ListItemPropertyContactBinding. On every bind the holder places the title block according to
 * whether the contact has a profile image. It then sends call and email taps to itemClickListener
 * with the action strings "call" and "email", and pushes the contact into the binding right away.
 * The adapter keeps the list passed to it rather than a copy.
 */
package com.garlero.riseliving.ui.resident.contacts.view

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemPropertyContactBinding
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContact

class PropertyContactAdapter(
    private val propertyContactList: ArrayList<PropertyContact>,
    val itemClickListener: (actionType: String, propertyContact: PropertyContact) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            ListItemPropertyContactBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return propertyContactList.size
    }

    /**
     * The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(propertyContactList[position])
    }

    /**
     * Declared inner so that bind can reach the adapter's itemClickListener.
     */
    inner class ViewHolder(private val listItemPropertyContactBinding: ListItemPropertyContactBinding) :
        RecyclerView.ViewHolder(listItemPropertyContactBinding.root) {

        /**
         * Cloned once from the container in init, then edited and reapplied on each bind, so the
         * other constraints keep their inflated values.
         */
        val constraintSet = ConstraintSet()

        init {
            (listItemPropertyContactBinding.ivProfile.background as? GradientDrawable)?.apply {
                // Mutating first gives this view its own drawable state, so the corner radius does
                // not leak to other views that share the drawable.
                mutate()
                cornerRadius =
                    itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
            }
            // Clips the image to its rounded background outline.
            listItemPropertyContactBinding.ivProfile.clipToOutline = true
            constraintSet.clone(listItemPropertyContactBinding.clPropertyContactBlock)
        }

        // Without a profile image the title block is anchored to the container start instead of the image end.
        private fun updateTitleBlockAlignment(propertyContact: PropertyContact) {
            if (propertyContact.profileImage.isNullOrEmpty()) {
                constraintSet.connect(
                    R.id.clTitleBlock, ConstraintSet.START,
                    R.id.clPropertyContactBlock, ConstraintSet.START,
                    listItemPropertyContactBinding.root.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp)
                )
            } else {
                constraintSet.connect(
                    R.id.clTitleBlock, ConstraintSet.START,
                    R.id.ivProfile, ConstraintSet.END,
                    listItemPropertyContactBinding.root.context.resources.getDimensionPixelSize(R.dimen.dimen_15dp)
                )
            }
            // The connect calls above only change the set, and this call applies it. Doing it on
            // every bind stops a recycled row from keeping the anchor used for its previous
            // contact.
            constraintSet.applyTo(listItemPropertyContactBinding.clPropertyContactBlock)
        }

        fun bind(propertyContact: PropertyContact) {
            updateTitleBlockAlignment(propertyContact)
            // Listeners are set again on every bind, so a recycled row reports the contact it
            // shows now.
            listItemPropertyContactBinding.ciCallView.setOnClickListener {
                itemClickListener("call", propertyContact)
            }
            listItemPropertyContactBinding.ciEmailView.setOnClickListener {
                itemClickListener("email", propertyContact)
            }
            listItemPropertyContactBinding.propertyContact = propertyContact
            // Applies the binding now rather than on the next frame, so a recycled row does not
            // briefly show its old contact.
            listItemPropertyContactBinding.executePendingBindings()
        }
    }
}
