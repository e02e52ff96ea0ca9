/*
 * Shared holder of MutableLiveData fields, kept as var so they can be swapped for new objects;
 * observeOnCommentCount exposes the count read-only.
 */
package com.garlero.riseliving.ui.common.comments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Filled in by the sign-in/home work.
 *
 * Shared by a screen's comment bar and its comment list: the bar posts the typed text or the
 * picked images, the list reports that it has changed.
 */
class CommentSharedViewModel : ViewModel() {

    var mutableCommentPostLiveData = MutableLiveData<String>()
    var mutableCommentPostMediaLiveData = MutableLiveData<ArrayList<String>>()
    var mutableIsCommentListUpdate = MutableLiveData<Boolean>()
    var mutableCommentCount = MutableLiveData<Int>()
    var mutableReloadCommentList = MutableLiveData<Boolean>()

    fun observeOnCommentCount(): LiveData<Int> = mutableCommentCount

    /**
     * Replaces the LiveData objects, so values left by an earlier screen are not delivered again.
     */
    fun resetPreviousInstances() {
        // Observers attached to the old objects see nothing more, so they must observe the new
        // ones after a reset; the count and reload fields are not replaced.
        mutableCommentPostLiveData = MutableLiveData()
        mutableCommentPostMediaLiveData = MutableLiveData()
        mutableIsCommentListUpdate = MutableLiveData()
    }
}
