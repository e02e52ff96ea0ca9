/*
 * Every constructor parameter has a default, which gives the no-argument constructor Realm needs;
 * notificationId is declared in the body instead, so it starts at 0 and is set after construction.
 */
package com.garlero.riseliving.network.notifications

import io.realm.RealmList
import io.realm.RealmObject

/**
 * The pushes of one category gathered into one notification: every message and title received
 * so far, and the payload of the latest push as JSON text.
 */
open class PushNotificationModel(
    var category: String? = null,
    var title: String? = null,
    var message: String? = null,
    var emergencyType: String? = null,
    var isNewVisitor: Boolean = false,
    var msgList: RealmList<String> = RealmList(),
    var titleList: RealmList<String> = RealmList(),
    var remoteMessage: String? = null
) : RealmObject() {

    var notificationId: Int = 0
}
