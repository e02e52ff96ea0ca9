/*
 * Opens a Realm database for a given context, running Realm initialisation and building its
 * configuration anew on every call.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

class RealmHelper {

  companion object {
    fun getRealm(context: Context): Realm {
      Realm.init(context)
      // When the stored schema no longer matches the model classes, the database file is wiped
      // rather than migrated, so cached rows are lost.
      val realmConfig = RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build()
      return Realm.getInstance(realmConfig)
    }
  }
}
