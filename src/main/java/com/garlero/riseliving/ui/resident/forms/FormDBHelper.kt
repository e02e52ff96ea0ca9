/*
 * Writes and reads form list items through a Realm given to the second constructor; an instance
 * built with the empty constructor skips every write and returns null from every lookup.
 */
package com.garlero.riseliving.ui.resident.forms

import android.content.Context

import com.garlero.riseliving.models.common.forms.FormListItem

import io.realm.Realm

class FormDBHelper {
    var mRealm: Realm? = null
    var context: Context? = null

    constructor()
    constructor(context: Context, realm: Realm) {
        this.context = context
        mRealm = realm
    }

    fun writeOrUpdateToDB(formListItem: FormListItem) {
        if (null != mRealm) {
            // Inserts the item, or overwrites the row with the same primary key.
            mRealm!!.executeTransaction { _ ->
                mRealm?.copyToRealmOrUpdate(formListItem)
            }
        }
    }

    fun getFormById(id: String): FormListItem? {
        return mRealm?.where(FormListItem::class.java)?.equalTo("id", id)?.findFirst()
    }
}
