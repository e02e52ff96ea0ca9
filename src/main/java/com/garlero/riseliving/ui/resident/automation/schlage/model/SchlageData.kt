/*
 * Realm record keyed by id that stores a user id, an organisation id and two raw response strings.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SchlageData : RealmObject() {

    @PrimaryKey
    var id: String? = ""
    var userId: String? = null
    var organisationId: String = ""
    var provisionResponse: String = ""
    var startResponse: String = ""
}
