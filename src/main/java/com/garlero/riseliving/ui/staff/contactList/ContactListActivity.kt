/*
 * Owns a `ResidentContactsListFragment` and drives it. The search text is forwarded to it, and it
 * reloads from the database whenever the stored contacts change. On the first `onStart` it loads
 * the stored contacts and then asks the server for fresh ones. Both calls are skipped while the
 * fragment has no view. The Realm results are held in a field with a change listener, and that
 * listener is removed in `onDestroy`.
 */
package com.garlero.riseliving.ui.staff.contactList

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseActivity

import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * The staff's contact list of one user type (extra "user_type_id", residents by default) with a
 * search field. The list shows the stored contacts and is reloaded whenever the stored contacts
 * change; the first start asks the server for them. A super staff member sees the contacts of the
 * selected [properties], all of the account's properties at first.
 */
class ContactListActivity : BaseActivity() {

    var properties: List<AssociatedProperty> = emptyList()
    /**
     * `setClassLoadFirstTime(true)` makes the next `onStart` load and refresh again.
     */
    private var isClassLoadFirstTime = true
    private var contactsFragment: ResidentContactsListFragment? = null
    private var storedContacts: RealmResults<UserContact>? = null
    /**
     * Any write to the stored contacts reloads the fragment's list, but not while the fragment has
     * no view.
     */
    private val storedContactsListener = RealmChangeListener<RealmResults<UserContact>> {
        contactsFragment?.takeIf { it.view != null }?.getContactsFromDB(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_list)
        // `copyFromRealm` gives unmanaged copies, so `properties` does not depend on the open
        // Realm instance.
        dbHelper.userData?.associatedProperties?.let { properties = mRealm.copyFromRealm(it) }

        val userType = intent.getIntExtra("user_type_id", RESIDENT_USER_TYPE)
        // After recreation the existing fragment is reused instead of adding a second one.
        // `commitNow` makes sure it is attached before `onStart` calls it.
        contactsFragment = supportFragmentManager.findFragmentById(R.id.flContacts) as? ResidentContactsListFragment
            ?: ResidentContactsListFragment().newInstance(userType).also {
                supportFragmentManager.beginTransaction().replace(R.id.flContacts, it).commitNow()
            }

        findViewById<EditText>(R.id.etSearchQuery).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null text is searched as an empty query.
                contactsFragment?.takeIf { it.view != null }?.search(s?.toString() ?: "")
            }
        })

        // Kept in a field so the same results object can have its listener removed in `onDestroy`.
        storedContacts = mRealm.where(UserContact::class.java).findAll().also {
            it.addChangeListener(storedContactsListener)
        }
    }

    override fun onStart() {
        super.onStart()
        if (isClassLoadFirstTime) {
            isClassLoadFirstTime = false
            contactsFragment?.let {
                // Stored contacts are shown first, then the server refresh is started.
                it.getContactsFromDB(true)
                it.onRefresh()
            }
        }
    }

    fun setClassLoadFirstTime(isFirstTime: Boolean) {
        isClassLoadFirstTime = isFirstTime
    }

    override fun onDestroy() {
        storedContacts?.removeChangeListener(storedContactsListener)
        super.onDestroy()
    }

    companion object {
        /**
         * The resident user type. It is the default here and is also what the features menu
         * passes.
         */
        const val RESIDENT_USER_TYPE = 4
    }
}
