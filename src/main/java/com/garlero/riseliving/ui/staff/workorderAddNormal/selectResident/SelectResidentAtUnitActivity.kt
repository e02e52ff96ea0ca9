/*
 * A variant of the resident picker that lists every resident of the property rather than one
 * unit's. Rows are labelled and searched by unit number plus name. It starts or joins a server
 * load, and while the load is running it appends a showLoading sentinel that the adapter draws as
 * a spinner. Each "resident_contact_loaded" event from EventBus rebuilds the lists from the local
 * database and reapplies the last query.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper

import io.reactivex.disposables.Disposable

open class SelectResidentAtUnitActivity : SelectResidentActivity() {

    /**
     * searchText keeps the last query, so a reload can filter again with it.
     */
    private var searchText = ""
    private var disposable: Disposable? = null
    private val loadingItem = UserContact()

    override fun getAdapterInstance() {
        adapter = ResidentsAdapter(searchResult, this)
    }

    /**
     * getUsers marks loadingItem as a loader row before any loading starts.
     */
    override fun getUsers() {
        loadingItem.showLoading = true
        getAllResidents()
    }

    override fun search(query: String) {
        searchText = query
        searchResult.clear()
        for (x in residentList) {
            // The searched text is "unit name" with a space between. For example, "12b ann"
            // matches unit 12B resident Ann, but the on-screen form "12b - ann" does not.
            val name = "${x.unit?.unitNumber} ${x.userDisplayName}".toLowerCase(LocaleHelper.appLocale)
            if (name.contains(query.toLowerCase(LocaleHelper.appLocale))) {
                searchResult.add(x)
            }
        }
        addOrRemoveLoader()
        adapter?.notifyDataSetChanged()
    }

    private fun getAllResidents() {
        // A fetch starts only when none is running and none has finished. Otherwise this screen
        // joins the load that is already running or reads stored data.
        if ((!dataManager.isResidentUsersLoading) && (!dataManager.isResidentUsersLoaded)) {
            App.baseServerDataHelper.getAllResidentsContacts(page = dataManager.residentLoadingCurrentPage)
        }
        if (dataManager.isResidentUsersLoaded) {
            loadContacts()
        } else {
            showProgress()
            addObservableEventBus()
        }
    }

    private fun addObservableEventBus() {
        disposable = EventBus.events.subscribe { event ->
            when (event.event) {
                "resident_contact_loaded" -> {
                    loadContacts()
                }
            }
        }
    }

    private fun loadContacts() {
        hideProgress()
        addItemsInList()
    }

    /**
     * The lists are cleared and refilled from all stored residents. They are sorted by unit number
     * text upper-cased, which is a string order, so "10" sorts before "9".
     */
    private fun addItemsInList() {
        residentList.clear()
        searchResult.clear()
        val usersWithSections = dbHelper.allResidents
        if (usersWithSections != null) {
            val users = mRealm.copyFromRealm(usersWithSections)
            val temp = users as? ArrayList<UserContact>
            if (temp != null) {
                if (temp.size > 1) {
                    temp.sortBy {
                        "${it.unit?.unitNumber}".toUpperCase()
                    }
                }
                residentList.addAll(temp)
                searchResult.addAll(temp)
            }
        }
        addOrRemoveLoader()
        // A non-empty saved query is reapplied through search, which also refreshes the loader
        // row.
        if (searchText.isEmpty()) {
            adapter?.notifyDataSetChanged()
        } else
            search(searchText)
        adapter?.notifyDataSetChanged()
    }

    private fun addOrRemoveLoader() {
        // The sentinel is appended at the end while loading is still running. Once loading stops,
        // every showLoading item is removed.
        if (!dataManager.isResidentUsersLoaded && dataManager.isResidentUsersLoading) {
            searchResult.add(loadingItem)
        } else {
            searchResult.removeAll{ it.showLoading }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing ends the EventBus subscription, so later load events no longer reach this
        // screen.
        disposable?.dispose()
    }

}
