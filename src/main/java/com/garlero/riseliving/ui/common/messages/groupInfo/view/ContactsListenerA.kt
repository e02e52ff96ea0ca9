package com.garlero.riseliving.ui.common.messages.groupInfo.view

import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataListTransaction
import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * Realm change listener that passes the loaded results to [dbDataLoadedListener]
 * when all of them are [UserContact]s, then runs the helper's async transaction
 */
class ContactsListenerA<T>(private val helper: DBHelper,
                           val dbDataLoadedListener: OnCacheLoadListener
): RealmChangeListener<RealmResults<T>> {

    /**
     * Each result set is reported to the listener only once it has loaded, and only as a list of
     * UserContact items.
     */
    override fun onChange(results: RealmResults<T>) {
        if (results.isLoaded) {
            // The list is passed on only when every result is a UserContact. One item of another
            // type makes it null, so nothing is reported. An empty result still passes as an empty
            // list.
            val list = if (results.filterIsInstance<UserContact>().size == results.size) {
                results.filterIsInstance<UserContact>()
            } else null

            if (list != null && results.isValid) {
                dbDataLoadedListener.onResponse(list as ArrayList<*>?)
            }
        }
        // Runs on every change, whether or not results were loaded or reported.
        helper.mRealm.executeTransactionAsync(DataListTransaction())
    }

}
