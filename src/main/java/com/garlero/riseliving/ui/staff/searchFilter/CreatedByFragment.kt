/*
 * A dialog for picking staff members as a "created by" filter. When the view is created, it loads
 * all PM contacts and keeps only those whose propertyId is among the current user's associated
 * properties. It adds the same Staff instances to staffList, the full set, and to searchResult,
 * the visible subset. Typing filters searchResult by case-insensitive substring, and tapping a row
 * toggles isSelected. OK dismisses and calls the listener's onClickDone, while close dismisses and
 * clears every selection.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

open class CreatedByFragment : BaseDialogFragment() {

    /**
     * Stays null until contacts load, and each search replaces it.
     */
    var adapter: StaffListAdapter? = null
    var mListener: Listener? = null
    /**
     * Holds every contact that passed the property filter; it is never reassigned, only appended
     * to or cleared.
     */
    val staffList: ArrayList<Staff> = ArrayList()
    /**
     * The list the adapter displays; search clears it and refills it from staffList.
     */
    var searchResult: ArrayList<Staff> = ArrayList()

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_created_by, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.common_created_by)

        val etSearchQuery = requireView().findViewById<EditText>(R.id.etSearchQuery)
        etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // search dereferences view with !!, so a text change while the view is null
                    // throws; that NullPointerException is caught and ignored here.
                    search(etSearchQuery.text.toString())
                } catch (ignored: NullPointerException) {}
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener {
            dismiss()
            // The Staff objects are shared with searchResult, so resetting isSelected here drops
            // unconfirmed picks everywhere.
            for (item in staffList) {
                item.isSelected = false
            }
        }

        val ivOk = requireView().findViewById<ImageView>(R.id.ivOk)
        ivOk.setOnClickListener {
            dismiss()
            // Selections on the Staff objects are left set when the listener is notified.
            mListener?.onClickDone()
        }

        // If the fragment has no context, nothing is loaded and the list stays empty.
        val context = context
        if (context != null) {
            val pbCreatedBy = requireView().findViewById<ProgressBar>(R.id.pbCreatedBy)
            pbCreatedBy.visible()
            val baseServerDataHelper = BaseServerDataHelper(context)
            baseServerDataHelper.getAllPmContacts(object : BaseServerDataHelper.UsersDataListener {
                override fun onUsersLoaded(staffList: java.util.ArrayList<UserContact>?) {
                    // The view is looked up again because the callback can arrive after the view
                    // is destroyed; in that case it returns without building the list.
                    val pbCreatedBy = this@CreatedByFragment.view?.findViewById<ProgressBar>(R.id.pbCreatedBy) ?: return
                    pbCreatedBy.gone()
                    // A null list only hides the progress bar and leaves the dialog empty.
                    if (staffList != null) {
                        initStaffList(staffList)
                    }
                }

                override fun onUserDataFailed() {
                    val pbCreatedBy = this@CreatedByFragment.view?.findViewById<ProgressBar>(R.id.pbCreatedBy) ?: return
                    pbCreatedBy.gone()
                }
            })
        }
    }

    fun clearList() {
        // Only staffList is emptied; searchResult, which backs the adapter, keeps its items until
        // the next search.
        staffList.clear()
        adapter?.notifyDataSetChanged()
    }

    open fun initStaffList(list: ArrayList<UserContact>) {
        val propertyIds: MutableList<String> = mutableListOf()
        // Collects non-null property IDs from the user's associated properties; if dbHelper,
        // userData or the list is null, no contact passes the filter below.
        dbHelper?.userData?.associatedProperties?.forEach { associatedProperty ->
            if (associatedProperty?.propertyId != null) {
                propertyIds.add(associatedProperty.propertyId!!)
            }
        }
        // With user properties [p1], a contact (p1, id 7) is kept, while (p2, id 8) and (p1, null
        // id) are dropped.
        list.forEach { contact ->
            if (propertyIds.contains(contact.propertyId) && contact.id != null) {
                // The same instance is shared so selections survive filtering
                val staff = Staff(contact.userDisplayName, contact.id!!, false)
                staffList.add(staff)
                searchResult.add(staff)
            }
        }
        // Entries are appended without clearing first, so a second call adds duplicates.
        adapter = StaffListAdapter(searchResult)

        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvStaffList).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvStaffList).adapter = adapter

        RvItemClickSupport.addTo(requireView().findViewById(R.id.rvStaffList)).setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // The position indexes searchResult, which is what the adapter shows, so the tap
                // maps to the filtered row; the shared object means the change is also visible in
                // staffList.
                searchResult[position].isSelected = !searchResult[position].isSelected
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Both sides are lowercased with the app locale, so "an" matches "Dan" and "ANNA", and an
     * empty query matches every entry and restores the full list. A new adapter is attached each
     * time.
     */
    fun search(query: String) {
        searchResult.clear()
        for (staff in staffList) {
            if (staff.name.toLowerCase(LocaleHelper.appLocale).contains(query.lowercase(LocaleHelper.appLocale))) {
                searchResult.add(staff)
            }
        }
        adapter = StaffListAdapter(searchResult)
        view!!.findViewById<RecyclerView>(R.id.rvStaffList).adapter = adapter
    }

    companion object {
        const val TAG = "search_criteria_search"
    }

    interface Listener {
        /**
         * Called only from the OK button, after the dialog is dismissed.
         */
        fun onClickDone()
    }
}
