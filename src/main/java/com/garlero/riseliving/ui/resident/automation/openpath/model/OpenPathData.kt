/*
 * Realm-persisted record, keyed by id, holding a user and organisation id plus stored provision
 * and start response strings.
 */
package com.garlero.riseliving.ui.resident.automation.openpath.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class OpenPathData : RealmObject() {

    @PrimaryKey
    var id: String? = ""
    var userId: String? = null
    var organisationId: String = ""
    var provisionResponse: String = ""
    var startResponse: String = ""

}
