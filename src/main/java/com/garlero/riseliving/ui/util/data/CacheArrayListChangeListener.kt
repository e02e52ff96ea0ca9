/*
 * Listens for changes on a Realm query's results. When the results have loaded, it hands an
 * unmanaged copy to the cache-load listener. On every call, loaded or not, it then starts
 * GetCacheArrayListTransaction asynchronously on helper.mRealm.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDbCacheLoadListener
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

class CacheArrayListChangeListener<T: RealmModel>(private val helper: DBHelper,
                                     private val dbCacheLoadListener: OnDbCacheLoadListener) : RealmChangeListener<RealmResults<T>> {

    override fun onChange(results: RealmResults<T>) {
        if (results.isLoaded) {
            // Only an ArrayList copy is handed on; any other list type becomes null
            dbCacheLoadListener.onResponse(helper.mRealm.copyFromRealm(results) as? ArrayList<T>)
        }
        // This runs on every change notification, including ones that arrive before the results
        // have loaded.
        helper.mRealm.executeTransactionAsync(GetCacheArrayListTransaction)
    }

}
