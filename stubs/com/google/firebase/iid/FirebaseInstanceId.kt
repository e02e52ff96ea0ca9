// Stand-in for Firebase's instance id (com.google.firebase:firebase-iid): no Firebase app or Google
// service runs here, so the push token is made on the device, a random one that lasts until
// deleteInstanceId. Only the members the app calls.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseInstanceId private constructor() {

    private var token: String? = null

    /** A task that has already succeeded with this installation's token, made on first use. */
    val instanceId: Task<InstanceIdResult>
        get() {
            val current = synchronized(this) {
                token ?: newToken().also { token = it }
            }
            return Tasks.forResult(Result(current))
        }

    /** Forgets the token; the next getInstanceId makes a new one. */
    fun deleteInstanceId() {
        // This returns at once and cannot fail, unlike the library's deleteInstanceId, which
        // blocks on a network call and throws IOException.
        synchronized(this) { token = null }
    }

    private fun newToken(): String = UUID.randomUUID().toString().replace("-", "") +
        UUID.randomUUID().toString().replace("-", "")

    private class Result(override val token: String) : InstanceIdResult

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
