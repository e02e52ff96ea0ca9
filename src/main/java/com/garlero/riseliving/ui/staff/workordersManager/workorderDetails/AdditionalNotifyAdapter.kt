/*
 * Shows each string in data as an editable row with a delete icon, and reports edits, Enter
 * presses and deletes through the GuestAdapterListener given to setListener. Each bind fills the
 * EditText, swaps its text watcher, and wires key and click handlers that pass the position
 * captured at that bind. The adapter never changes data itself. While no listener is set, every
 * event is dropped.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import timber.log.Timber

class AdditionalNotifyAdapter(val data: List<String>,
                              val context: Context): RecyclerView.Adapter<AdditionalNotifyAdapter.ViewHolder>() {

    /**
     * Null until setListener is called; each handler checks it before calling.
     */
    var guestAdapterListener: GuestAdapterListener? = null

    fun setListener(listener: GuestAdapterListener) {
        guestAdapterListener = listener
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Timber.d("position " + data[position])

        // Removing the old watcher before setText, and adding the new one only after it, means
        // filling the row never reports the bound text as a user edit for the old or new position.
        holder.textWatcher?.let { holder.editText?.removeTextChangedListener(it) }
        holder.editText?.setText(data[position])
        holder.editText?.hint = context.resources.getString(R.string.common_to)

        // The watcher from the previous bind is removed above, so a recycled row carries only
        // the watcher for its current position.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (guestAdapterListener != null) {
                    // Sends the whole current text, not just the changed span, with the position
                    // captured when this row was bound.
                    guestAdapterListener?.onTextChanged(holder.editText!!.text.toString(), position)

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        }
        holder.editText?.addTextChangedListener(watcher)
        holder.textWatcher = watcher

        // A view holds one key listener, so this replaces the previous bind's handler with no
        // removal step.
        holder.editText?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode === KeyEvent.KEYCODE_ENTER) {

                    // Only the key-down event confirms, so the matching key-up of the same press
                    // does not confirm a second time.
                    if (event.getAction() === KeyEvent.ACTION_DOWN) {
                        // Empty text is never confirmed.
                        if (holder.editText!!.text.toString().length > 0) {
                            if (guestAdapterListener != null) {
                                guestAdapterListener?.onTextConfirmed(holder.editText!!.text.toString(), position)
                            }
                        }
                    }
                }
                // Returning false leaves the Enter key for the EditText to handle as well.
                return false
            }
        })

        // Like the key handler, this replaces the previous bind's click listener and reports the
        // position bound at this time.
        holder.delItem?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                if (guestAdapterListener != null) {
                    guestAdapterListener?.onBtnDelete(position)

                }
            }

        })
    }

    /**
     * Returns a new ViewHolder object
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = parent.inflate(R.layout.item_edit_text, false)
        return ViewHolder(inflatedView)
    }

    /**
     * Returns the size of the data set
     */
    override fun getItemCount(): Int = data.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The safe cast gives null if the layout lacks the id or the view is not an EditText; the
         * bind calls then skip through ?.
         */
        val editText = view.findViewById<View>(R.id.editText) as? EditText
        val delItem = view.findViewById<View>(R.id.del_item) as? ImageView
        /**
         * The watcher added at the last bind, kept so the next bind can remove it.
         */
        var textWatcher: TextWatcher? = null
    }

    interface GuestAdapterListener{
        fun onBtnDelete(position: Int)
        fun onTextChanged(text: String , position: Int)
        fun onTextConfirmed(text: String, position: Int)
    }
}
