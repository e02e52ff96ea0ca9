// Stand-in for Firebase's instance id result (com.google.firebase:firebase-iid): the push token of
// this installation, as FirebaseInstanceId.getInstanceId hands it over.
package com.google.firebase.iid

interface InstanceIdResult {
    /**
     * The library's result also gives getId; this one has only the token.
     */
    val token: String
}
