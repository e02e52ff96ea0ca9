/*
 * A Realm-stored chat summary keyed by id, whose showLoading, isItemSelected and avatar fields
 * drive ChatAdapter's rows.
 */
package com.garlero.riseliving.ui.resident.messages.chats

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Chat : RealmObject() {
	@PrimaryKey
	var id = ""

	var type = 0

	var userName = ""

	var comment = ""

	var time = ""

	var showLoading = false

	var isItemSelected = false

	var isHaveUnread = false

	var avatar = ""

	var symbolsName = ""
}
