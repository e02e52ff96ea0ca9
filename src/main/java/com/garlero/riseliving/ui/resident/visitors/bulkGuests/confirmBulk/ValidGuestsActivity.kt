/*
 * Submits the bulk guest list held in DBGuestsHelper to the server, sorts the reply into valid
 * guests and invalid guests (already scheduled, with a server message), and shows them in two
 * RecyclerViews. The two lists and guestIdsList are shared state: the adapters wrap the same list
 * instances, the edit fragment reads guestIdsList, and the watchlist dialog checks it to decide
 * whether to leave. Edits from EditValidGuestFragment come back through its Listener, which
 * updates an entry in place or moves it between lists, then refreshes visibility and adapters. The
 * schedule button hands both lists, through DBGuestsHelper, to GuestDetailsScheduleActivity.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.dismissDialog
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsResponse
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import kotlinx.android.synthetic.main.activity_valid_guests.*
import org.jetbrains.anko.alert
import retrofit2.Call
import timber.log.Timber

/**
 * Screen that confirms a bulk guest upload and lets the user edit or drop entries before moving on
 * to scheduling.
 */
class ValidGuestsActivity : BaseActivity() {

    /**
     * Null until initAdapter runs, so the response and edit handlers reach it only through safe
     * calls.
     */
    var validGuestsAdapter: ValidGuestsAdapter? = null
    var invalidGuestsAdapter: InvalidGuestsAdapter? = null
    /**
     * Kept so a new watchlist alert can first dismiss the previous one, leaving at most one open
     * from this field.
     */
    internal var watchlistAlertDialog: AlertDialog? = null

    /**
     * The adapters hold this exact instance, so it must be changed in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    var validList: ArrayList<Guest> = arrayListOf()
    var invalidList: ArrayList<Guest> = arrayListOf()
    /**
     * One fragment instance is reused for every edit; onEditClicked overwrites its fields before
     * each show.
     */
    val editValidGuestFragment: EditValidGuestFragment = EditValidGuestFragment()
    /**
     * Ids of every guest currently in either list; it is added to and removed from alongside
     * validList and invalidList.
     */
    var guestIdsList: ArrayList<String> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_valid_guests)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The upload request starts before the views are hidden and before initAdapter creates the
        // adapters.
        addBulkGuests()

        // Headers and lists stay hidden until the response or an edit shows that a list has
        // entries.
        tvAlreadyGuests.gone()
        tvValidGuests.gone()
        tvInvalid.gone()

        rvDataValid.gone()
        rvDataAlready.gone()
        rvDataInvalid.gone()

        val residentUserId = intent.getStringExtra("resident_id")

        // Falls back to the signed-in user's id when the intent carries no resident_id.
        editValidGuestFragment.setGuestsResidentId(residentUserId ?: dataManager.userId)

        editValidGuestFragment.mListener = object : EditValidGuestFragment.Listener {
            override fun onGuestUpdateError(errorMessage: String?) {
                if (errorMessage != null) {
                    SnackbarUtil.displaySnackbarLongTime(btnAddShedule, errorMessage)
                }
            }

            override fun onVisitorWatchListError(errorMessage: String?) {
                if (errorMessage != null) {
                    watchlistAlertDialog?.dismissDialog()
                    watchlistAlertDialog = alert(errorMessage) {
                        positiveButton(resources.getString(R.string.common_ok)) {}
                    }.show()
                }
            }

            // Called by the fragment when an edit is confirmed; guestData holds the server's view
            // of the saved guest.
            override fun onClickConfirm(
                isEdited: Boolean, scheduleId: String?,
                guestData: AddSingleGuestResponse.GuestData?
            ) {
                // When isEdited is false the lists are left exactly as they were.
                if (isEdited) {

                    val dataGuest = Guest()
                    dataGuest.guestId = guestData?.id

                    val removeGuest = Guest()
                    removeGuest.guestId = editValidGuestFragment.guestId

                    // An edit that kept the same guest id is applied to the row it came from. Any
                    // other result replaces the old entry. Example: editing valid row 2, id "a",
                    // that returns id "a" updates row 2; a return of id "b" removes "a" from all
                    // three lists and appends "b".
                    if (validList.isNotEmpty() && editValidGuestFragment.isValidGuestEdit && validList[editValidGuestFragment.position].guestId == guestData?.id) {
                        updateListItemWithGuestData(
                            editValidGuestFragment.position,
                            validList,
                            guestData
                        )
                    } else if (invalidList.isNotEmpty() && !editValidGuestFragment.isValidGuestEdit && invalidList[editValidGuestFragment.position].guestId == guestData?.id) {
                        updateListItemWithGuestData(
                            editValidGuestFragment.position,
                            invalidList,
                            guestData
                        )
                    } else {
                        // Removes entries matching a new Guest that carries only the edited
                        // guest's id.
                        invalidList.remove(removeGuest)
                        validList.remove(removeGuest)
                        guestIdsList.remove(removeGuest.guestId)
                        // With no scheduleId the guest is added to the valid list; with one it
                        // goes to the invalid list together with the server message.
                        if (scheduleId.isNullOrEmpty()) {
                            validList.add(
                                Guest().apply {
                                    guestData?.firstname?.let { firstname = it }
                                    guestData?.lastname?.let { lastname = it }
                                    guestData?.email?.let { email = it }
                                    guestData?.phoneNo?.let { phoneNo = it }
                                    guestData?.id?.let { guestId = it }
                                }
                            )
                            guestData?.id?.let {
                                guestIdsList.add(it)
                            }
                        } else {
                            invalidList.add(
                                Guest().apply {
                                    guestData?.firstname?.let { firstname = it }
                                    guestData?.lastname?.let { lastname = it }
                                    guestData?.email?.let { email = it }
                                    guestData?.phoneNo?.let { phoneNo = it }
                                    guestData?.id?.let { guestId = it }
                                    guestData?.message?.let { message = it }
                                }
                            )
                            guestData?.id?.let {
                                guestIdsList.add(it)
                            }
                        }
                    }

                    // Visibility is recomputed for both sections, because moving a guest can empty
                    // one list and fill the other.
                    if (invalidList.isEmpty()) {
                        tvAlreadyGuests.gone()
                        rvDataAlready.gone()
                    } else {
                        tvAlreadyGuests.visible()
                        rvDataAlready.visible()
                    }

                    if (validList.isEmpty()) {
                        tvValidGuests.gone()
                        rvDataValid.gone()
                    } else {
                        tvValidGuests.visible()
                        rvDataValid.visible()
                    }

                    //Update views after the guest was edited
                    validGuestsAdapter?.notifyDataSetChanged()
                    invalidGuestsAdapter?.notifyDataSetChanged()

                }
            }
        }

        // Blocks moving on when neither list has entries.
        btnAddShedule.setOnClickListener {
            if (validList.isEmpty() && invalidList.isEmpty()) {
                SnackbarUtil.displaySnackbar(
                    btnAddShedule,
                    resources.getString(R.string.visitor_no_records_error_message)
                )
                return@setOnClickListener
            }
            // The lists travel through DBGuestsHelper rather than the Bundle; the unit and
            // resident extras are copied from this screen's intent.
            BaseUtil.startActivity(
                applicationContext,
                GuestDetailsScheduleActivity::class.java,
                Bundle().apply {
                    DBGuestsHelper.setValidGuestList(validList)
                    // The valid and invalid lists are passed to their matching slots.
                    DBGuestsHelper.setInValidGuestList(invalidList)
                    putString("unit_id_extra", intent.getStringExtra("unit_id_extra"))
                    putString(
                        "unit_number_extra",
                        intent.getStringExtra("unit_number_extra")
                    )
                    putString(
                        "resident_id",
                        intent.getStringExtra("resident_id")
                    )
                    putBoolean("is_bulk_guests", true)
                })
        }

        initAdapter()

    }

    /**
     * Logs a screen view whose name depends on whether the user is a resident or staff.
     */
    override fun onResume() {
        super.onResume()

        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentValidVisitor)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffValidVisitor)
        }

    }

    /**
     * The toolbar's up arrow behaves the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Overwrites only name, email and phone with trimmed values; guestId and message stay as they
     * were. A null guestData sets all four fields to null.
     */
    fun updateListItemWithGuestData(
        index: Int,
        list: ArrayList<Guest>,
        guestData: AddSingleGuestResponse.GuestData?
    ) {
        list[index].firstname = guestData?.firstname?.trim()
        list[index].lastname = guestData?.lastname?.trim()
        list[index].email = guestData?.email?.trim()
        list[index].phoneNo = guestData?.phoneNo?.trim()
    }


    /**
     * Loads the chosen entry into the shared fragment, recording its position and source list so
     * onClickConfirm can find it again. The fragment gets the same guestIdsList instance, not a
     * copy.
     */
    fun onEditClicked(index: Int, isValidGuestEdit: Boolean, list: ArrayList<Guest>) {
        editValidGuestFragment.firstName = list[index].firstname
        editValidGuestFragment.lastName = list[index].lastname
        editValidGuestFragment.email = list[index].email
        editValidGuestFragment.phone = list[index].phoneNo
        editValidGuestFragment.guestId = list[index].guestId
        editValidGuestFragment.position = index
        editValidGuestFragment.isValidGuestEdit = isValidGuestEdit
        editValidGuestFragment.existingGuestIdsList = guestIdsList
        editValidGuestFragment.show(supportFragmentManager, "editValidGuestFragment")
    }

    fun initAdapter() {
        validGuestsAdapter = ValidGuestsAdapter(validList, applicationContext)
        // The valid list uses WrapContentLinearLayoutManager, and the invalid list a plain
        // LinearLayoutManager.
        val layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvDataValid.adapter = validGuestsAdapter
        rvDataValid.setHasFixedSize(true)
        rvDataValid.layoutManager = layoutManager
        rvDataValid.isNestedScrollingEnabled = false
        RvItemClickSupport.addTo(rvDataValid)
            .setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
                // The bounds check skips positions outside validList, such as a negative position.
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, itemView: View) {
                    if (position >= 0 && validList.size > position) {
                        onEditClicked(position, true, validList)
                    }
                }
            })

        // Invalid rows are edited and deleted through callbacks exposed by their adapter, not
        // through row clicks.
        invalidGuestsAdapter = InvalidGuestsAdapter(invalidList, applicationContext)
        invalidGuestsAdapter?.setOnDeleteListener(object :
            InvalidGuestsAdapter.OnDeleteClickListener {
            override fun onDeleteClick(position: Int) {
                // The entry is read before removeAt so its id can also be dropped from
                // guestIdsList.
                val selectedItem = invalidList[position]
                invalidList.removeAt(position)
                guestIdsList.remove(selectedItem.guestId)
                invalidGuestsAdapter?.notifyDataSetChanged()

                // Only hides the section once it is empty; it never shows it again.
                if (invalidList.isEmpty()) {
                    tvAlreadyGuests.gone()
                    rvDataAlready.gone()
                }
            }
        })

        invalidGuestsAdapter?.setOnEditClickListener(object :
            InvalidGuestsAdapter.OnEditClickListener {
            override fun onEditClick(position: Int) {
                if (position >= 0 && invalidList.size > position) {
                    onEditClicked(position, false, invalidList)
                }
            }
        })



        val layoutManagerAlready =
            LinearLayoutManager(
                applicationContext,
                RecyclerView.VERTICAL,
                false
            )

        rvDataAlready.adapter = invalidGuestsAdapter
        rvDataAlready.setHasFixedSize(true)
        rvDataAlready.layoutManager = layoutManagerAlready
        rvDataAlready.isNestedScrollingEnabled = false

        RvItemClickSupport.addTo(rvDataAlready)
            .setOnItemClickListener(object : RvItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, itemView: View) {

                }
            })

    }

    /**
     * Builds the bulk request and fills both lists from the reply.
     */
    private fun addBulkGuests() {
        progressBar.visible()
        val request = AddBulkGuestsRequest()
        val serverRequest = App.appResidentComponent.getServerResidentAPI()

        // A resident acts for themself, so their own id is used for both notifyId and residentId;
        // staff take the resident and unit from the intent extras.
        if(dataManager.isResident) {
            request.notifyId = dataManager.userId
            request.residentId = dataManager.userId
        }  else {
            request.residentId =
                intent.getStringExtra("resident_id")
            request.notifyId =
                intent.getStringExtra("resident_id")
            request.unitNumber =
                intent.getStringExtra("unit_number_extra")
            request.unitsId =
                intent.getStringExtra("unit_id_extra")
        }

        // Copies each stored guest's contact fields into the request.
        for (data in DBGuestsHelper.getBulkGuestList()) {

            Timber.d("ValidGuestsActivity, guest: $data")

            request.guestsData.add(
                AddBulkGuestsRequest.GuestsDatum().apply {
                    email = data.email
                    phone = data.phoneNo
                    firstname = data.firstname
                    lastname = data.lastname
                }
            )
        }
        // The shared store is emptied before the call is sent; from here on only the request holds
        // these guests.
        DBGuestsHelper.clearBulkGuestListData()

        val issue = serverRequest.addBulkGuests(request)

        // The callback may come after the activity has started closing, which is why the later
        // dialog step checks isFinishing.
        ApiHelper.enqueueWithRetry(issue,object :
            OnCallbackListener<AddBulkGuestsResponse?> {
            override fun onResponse(data: AddBulkGuestsResponse?) {
                // Any exception from hiding the progress bar is ignored, so the rest of the
                // handler still runs.
                try {
                    progressBar.invisible()
                } catch (e: Exception) {
                }

                // Only code 200 fills the lists; on any other reply they stay empty, but the
                // watchlist step below still runs.
                if (data != null) {
                    if (data.code == 200) {
                        if(!data.validIds.isNullOrEmpty()) {
                            tvValidGuests.visible()
                            rvDataValid.visible()
                        }
                        if(!data.inValidIds.isNullOrEmpty()) {
                            tvAlreadyGuests.visible()
                            rvDataAlready.visible()
                        }

                        // Fields are set only when present, so a null from the server leaves the
                        // Guest default in place; an id, when present, is also recorded in
                        // guestIdsList.
                        data.validIds?.forEach { entity ->
                            validList.add(
                                Guest().apply {
                                    entity.firstname?.let { firstname = it }
                                    entity.lastname?.let { lastname = it }
                                    entity.email?.let { email = it }
                                    entity.phoneNo?.let { phoneNo = it }
                                    entity.guestId?.let { guestId = it }
                                }
                            )
                            entity.guestId?.let {
                                guestIdsList.add(it)
                            }
                        }
                        data.inValidIds?.forEach { entity ->
                            invalidList.add(
                                Guest().apply {
                                    entity.firstname?.let { firstname = it }
                                    entity.lastname?.let { lastname = it }
                                    entity.email?.let { email = it }
                                    entity.phoneNo?.let { phoneNo = it }
                                    entity.guestId?.let { guestId = it }
                                    entity.message?.let { message = it }
                                }
                            )
                            entity.guestId?.let {
                                guestIdsList.add(it)
                            }
                        }

                        validGuestsAdapter?.notifyDataSetChanged()
                        invalidGuestsAdapter?.notifyDataSetChanged()


                    }
                }

                // Joins the watchlist names with commas; entries without a name are skipped.
                // Example: names "A", null, "B" give "A, B".
                var strUsers = ""
                data?.watchListGuests?.forEach { entity ->
                    entity.name?.let { name ->
                        strUsers += "${if (strUsers.isEmpty()) "" else ", "}$name"
                    }
                }
                // Also runs when data is null; the empty name string then means no dialog is
                // shown.
                displayWatchListError(strUsers, data?.watchListMessage)

            }

            // A failure only hides the progress bar; the lists stay empty and no message is shown
            // here.
            override fun onFailure(callback: Call<AddBulkGuestsResponse?>, model: ErrorModel, isRetryAllowed: Boolean) {
                try {
                    progressBar.invisible()
                } catch (e: Exception) {
                }
            }
        })
    }


    /**
     * Shows the dialog only when there is at least one name and a non-empty message; the message
     * is the title and the names are the body. Pressing OK goes back when guestIdsList is empty,
     * meaning no guest ended up in either list.
     */
    private fun displayWatchListError(watchListUsers: String, message: String?) {
        if (watchListUsers.isNotEmpty() && !message.isNullOrEmpty()) {
            val builder = AlertDialog.Builder(this).setMessage(watchListUsers)
                .setTitle(message)
                .setPositiveButton(R.string.common_ok) { dialog, _ ->
                    dialog.dismiss()
                    if (guestIdsList.isEmpty()) {
                        onBackPressed()
                    }
                }
            // A custom title view gives the title its size, colour and bold style.
            val titleTextView = TextView(this)
            titleTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.dimen_18sp)
            )
            titleTextView.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
            titleTextView.setTypeface(null, Typeface.BOLD)
            val padding: Int
            val value = TypedValue()
            // Uses the theme's dialogPreferredPadding when it resolves and dimen_25dp otherwise;
            // the bottom padding is always dimen_8dp.
            padding = if (theme.resolveAttribute(
                    android.R.attr.dialogPreferredPadding,
                    value,
                    true
                )
            ) {
                TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(R.dimen.dimen_25dp)
            }
            titleTextView.setPadding(
                padding, padding, padding,
                resources.getDimensionPixelSize(R.dimen.dimen_8dp)
            )
            titleTextView.text = message
            builder.setCustomTitle(titleTextView)
            val alertDialog = builder.create()
            // Back presses and outside taps cannot close it, so OK is the only way out, and the
            // empty-list check always runs.
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            // Not shown once the activity is finishing, since the response can arrive after the
            // user has left.
            if (!isFinishing) {
                alertDialog.show()
            }
        }
    }
    }
