/*
 * Realm record of a do-not-disturb setting, one per user id as primary key, with start and end
 * times stored as display text.
 */
package com.garlero.riseliving.ui.common.doNotDisturb

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class DoNotDisturbModel(
    var name: String = "",
    var date: Date = Date(0L),
    var type: Int = 0,
    var startTime: String = "",
    var endTime: String = "",
    var isSelected: Boolean = false,
    @PrimaryKey
    var userId: String = ""
) : RealmObject()
