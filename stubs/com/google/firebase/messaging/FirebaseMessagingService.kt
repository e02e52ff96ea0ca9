// Stand-in for Firebase Cloud Messaging's service base (com.google.firebase:firebase-messaging):
// the library's own class hands messages on through firebase-iid's internal classes, which are not
// here (the instance id is a stand-in), and no Google service sends push messages to this device.
// Whoever delivers a message or a new token calls onMessageReceived or onNewToken on the service,
// as Firebase does. Only the members the app calls; RemoteMessage is the library's own.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    /** A data message for this device arrived. */
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    /** This installation's push token changed. */
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
