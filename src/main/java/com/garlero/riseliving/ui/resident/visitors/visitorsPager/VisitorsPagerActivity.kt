/*
 * Hosts a two-page pager, with the guest list on page 0 and visit history on page 1. It also runs
 * a search bar whose typed or spoken queries go straight to the guest list fragment. The fragments
 * call back through the VisitorsOwner methods here to save to the database, open detail screens
 * and start the add-guest picker. isSearchCall is shared by the debounced text watcher and the
 * voice result handler, so that a spoken query is searched only once.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.speech.RecognizerIntent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.gone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.NotificationsResidentItem
import com.garlero.riseliving.R
import com.garlero.riseliving.showKeyboard
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.addGuestManually.AddGuestManuallyActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.BulkGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.GuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.AddGuestFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsDetails.VisitorsDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.history.VisitorsHistoryFragment
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized.GuestListFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.visible
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.realm.RealmObject
import kotlinx.android.synthetic.main.activity_visitors_history_pager.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import timber.log.Timber
import java.util.concurrent.TimeUnit

class VisitorsPagerActivity : BaseActivity(), VisitorsOwner {

    /**
     * Created with supportFragmentManager when the field is set up, but it gets its pages only in
     * initAdapter, before being attached to vpPager.
     */
    private var pagerAdapter = VisitorsPagerAdapter(supportFragmentManager, this)

    /**
     * The same instances are added to the adapter and used for search calls, so queries reach the
     * page the adapter shows.
     */
    private val guestListFragment = GuestListFragment.newInstance()
    private val visitorsHistoryFragment = VisitorsHistoryFragment.newInstance()

    // Cleared while a voice result is put into the search field, so the debounced text watcher skips it
    private var isSearchCall: Boolean = true
    private var mName: String? = null
    private var mPhone: String? = null
    private var mEmail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_history_pager)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        initAdapter()

        // Opening search hides the tabs and locks swiping, so the user cannot page away while the
        // search bar is showing.
        ivSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clSearch.visible()
                etSearchQuery.requestFocus()
                showKeyboard(etSearchQuery)

                ivSearch.gone()
                visitorsHistoryTabs.gone()
                ivCloseSearch.visible()
                vpPager.setSwipeLocked(true)
            }
        })

        // Clearing the text still fires the debounced watcher, but by then ivSearch is visible
        // again, so the watcher skips it; the explicit search("") resets the list right away
        // instead.
        ivCloseSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isSearchCall = true
                if (etSearchQuery.text.isNotEmpty()) {
                    etSearchQuery.setText("")
                }
                hideKeyboard()
                clSearch.gone()
                ivSearch.visible()
                visitorsHistoryTabs.visible()
                ivCloseSearch.gone()
                vpPager.setSwipeLocked(false)
                guestListFragment.search("")
            }
        })

        // Only the last change within one second is searched, so typing "ann" quickly gives one
        // search for "ann". The check on ivSearch also skips the current text that textChanges
        // emits when it subscribes, since the search bar starts closed.
        RxTextView.textChanges(etSearchQuery).debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<CharSequence> {
            override fun accept(t: CharSequence?) {
                if (!ivSearch.isVisible() && isSearchCall) {
                    guestListFragment.search(etSearchQuery.text.toString())
                }
            }
        })

        // Request code 1 sends the recognised speech to onActivityResult.
        ivVoiceSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val voiceIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
                voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Voice searching...")
                startActivityForResult(voiceIntent, 1)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentVisitors)
    }

    private fun initAdapter() {
        // The flag is passed only when the extra is true; otherwise the fragment's arguments are
        // left unchanged.
        if (intent.hasExtra("showAddNewVisitor") && intent.getBooleanExtra("showAddNewVisitor", false)) {
            val arguments = Bundle()
            arguments.putBoolean("showAddNewVisitor", true)
            guestListFragment.arguments = arguments
        }
        // Adding in this order makes guest list position 0 and history position 1, which the tab
        // listener below relies on.
        pagerAdapter.addFragment(guestListFragment)
        pagerAdapter.addFragment(visitorsHistoryFragment)
        visitorsHistoryTabs?.setTabTextColors(ContextCompat.getColor(this, R.color.inactiveTabTextColor),
                ContextCompat.getColor(this, R.color.activeTabTextColor))


        visitorsHistoryTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Search is offered only on the guest list tab; tab 1 hides the search icon.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position) {
                    0 -> {
                        ivSearch.visible()
                    }
                    1 -> {
                        ivSearch.gone()
                    }
                }
            }
        })
        vpPager.adapter = pagerAdapter

        // Called after the adapter is set, so the tabs take their titles from
        // VisitorsPagerAdapter.getPageTitle.
        visitorsHistoryTabs.setupWithViewPager(vpPager)
    }

    override fun onClickAddNewGuest() {
        // All three permissions are requested together, although the contacts path checks only
        // READ_CONTACTS.
        val perm = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE)
        val fragment = AddGuestFragment()
        fragment.mListener = object: AddGuestFragment.Listener {
            override fun onAddMulti() {
                fragment.dismiss()
                BaseUtil.startActivity(applicationContext, BulkGuestsActivity::class.java, null)
            }

            override fun onSelectContacts() {
                fragment.dismiss()
                try {
                    // Without contacts permission it requests the whole perm array with code 0,
                    // and onRequestPermissionsResult passes the answer on to the guest list
                    // fragment. With permission it opens the system contact picker under request
                    // code 0.
                    if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this@VisitorsPagerActivity, perm, 0)
                    } else {
                        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                        startActivityForResult(intent, 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.d("onSelectContacts Exception: ${e.message}")
                }
            }

            override fun onEnterManually() {
                fragment.dismiss()
                BaseUtil.startActivityWhithoutHistory(applicationContext, AddGuestManuallyActivity::class.java, null)
            }
        }
        // Each choice dismisses the picker before starting its own screen or request.
        fragment.show(supportFragmentManager, "add_guest_picker")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            // GuestDetailsActivity is also started with code 1, so its result lands here too. It
            // is acted on only if it is OK and holds a non-empty EXTRA_RESULTS list.
            1 -> {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val matches: ArrayList<String>? = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    if (!matches.isNullOrEmpty()) {
                        // The flag is cleared before setText, so the debounced watcher ignores the
                        // spoken text and search(query, false) runs once. It is set back after
                        // 1000 ms, the same length as the debounce.
                        isSearchCall = false
                        val query = matches[0]
                        etSearchQuery.setText(query)
                        guestListFragment.search(query, false)
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                isSearchCall = true
                            }
                        }, 1000)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The result goes to the guest list fragment first, which covers the code-0 request made
        // in onSelectContacts.
        guestListFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun saveArrayToDbAsync(list: ArrayList<out Any>?) {
        dbHelper.saveArrayToDBAsync(list)
    }

    override fun getName(): String? = mName

    override fun getPhone(): String? = mPhone

    override fun getEmail(): String? = mEmail

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun startVisitorsDetail(serviceId: String?) {
        startActivity<VisitorsDetailsActivity>(
                "service_id" to serviceId
        )
    }

    override fun startGuestDetail(serviceId: String?) {
        startActivityForResult<GuestDetailsActivity>(
                1,
                "service_id" to serviceId
        )
    }

    /**
     * Returns false when shimmeringLayout is null, because null never equals View.GONE.
     */
    override fun shimmeringIsHided(): Boolean {
        return shimmeringLayout?.visibility == View.GONE
    }

    override fun addObjectToDb(item: NotificationsResidentItem) {
        // The cast throws ClassCastException for any item that is not a RealmObject.
        dbHelper.saveObjectToDB(item as RealmObject)
    }

    override fun getActivityOwner(): Activity = this

}
