/*
 * Shows each bank account with its name, masked number, status and either a default label or a
 * make-default button, and forwards row, default and delete taps to a Listener by adapter
 * position. The listener is read when a tap happens, so it may be set after the list is bound;
 * with none set, taps do nothing. Whether a row tap is forwarded is decided per row at bind time
 * from isChoice and the account status.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.visible

/**
 * Saved bank accounts. A row tap reaches the listener when the list is used to choose an account,
 * or when the account still needs verification.
 */
class BankAccountAdapter(
    val data: ArrayList<BankAccount>,
    val context: Context,
    val isChoice: Boolean
) : RecyclerView.Adapter<BankAccountAdapter.ViewHolder>() {

    /**
     * Optional; every callback reaches it through a safe call.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_bank_account, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val account = data[position]
        holder.tvBankName?.text = account.bankName
        // Eight asterisks are followed by the last four, so "1234" gives "********1234"; a null
        // value leaves only the asterisks.
        holder.tvAccountNumber?.text = "********".plus(account.accountLastFourNumber ?: "")
        holder.tvStatus?.text = account.status
        // A null isDefaultSource counts as not default, so the row offers the make-default button;
        // the label and the button are never both visible.
        if (account.isDefaultSource == true) {
            holder.tvDefault?.visible()
            holder.btnDefault?.gone()
        } else {
            holder.tvDefault?.gone()
            holder.btnDefault?.visible()
        }
        // This is computed at bind time and captured by the click lambda, so a status change takes
        // effect only after the row is rebound.
        val needsVerification = account.status == "approval-pending" || account.status == "unverified"
        holder.itemView.setOnClickListener {
            if (isChoice || needsVerification) {
                // adapterPosition is read at tap time rather than at bind, so it follows moves
                // made since binding.
                listener?.onClickItem(holder.adapterPosition)
            }
        }
        holder.btnDefault?.setOnClickListener {
            listener?.onClickDefault(holder.adapterPosition)
        }
        holder.btnDelete?.setOnClickListener {
            listener?.onClickDelete(holder.adapterPosition)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBankName: TextView? = itemView.findViewById(R.id.tvBankName)
        val tvAccountNumber: TextView? = itemView.findViewById(R.id.tvAccountNumber)
        val tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
        val tvDefault: TextView? = itemView.findViewById(R.id.tvDefault)
        val btnDefault: TextView? = itemView.findViewById(R.id.btnDefault)
        val btnDelete: TextView? = itemView.findViewById(R.id.btnDelete)
    }

    /**
     * Every position passed is an index into data.
     */
    interface Listener {
        fun onClickItem(position: Int)
        fun onClickDelete(position: Int)
        fun onClickDefault(position: Int)
    }
}
