/*
 * On every object change, hands the changed RealmModel to onDBObjectLoad. No field-level change
 * details are passed on because the change set is never read.
 */
package com.garlero.riseliving.ui.util.data

import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import io.realm.ObjectChangeSet
import io.realm.RealmModel
import io.realm.RealmObjectChangeListener

internal class ObjectByIdChangeListener<T : RealmModel>(private val dbObjectLoadListener: OnDBObjectLoadListener) : RealmObjectChangeListener<RealmModel> {

    override fun onChange(realmModel: RealmModel, changeSet: ObjectChangeSet?) {
        dbObjectLoadListener.onDBObjectLoad(realmModel)
    }
}
