/*
 * Sends a like or unlike for a news post to the resident API asynchronously and returns the Call
 * it built. Results are only written to the debug log, so nothing about success or failure reaches
 * the caller.
 */
package com.garlero.riseliving.ui.resident.community.newsfeed

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.models.resident.common.UpdateLikePostResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

class NewsAPIHelper {
  companion object {
    fun updateLikeStatus(idPost: String, isLiked: Boolean): Call<UpdateLikePostResponse> {
      val request = UpdateLikePostRequest()
      request.newsId = idPost
      // The user id is read from App.dataManager with a safe call, so it is sent as null whenever
      // dataManager is null.
      request.usersId = App.dataManager?.userId
      request.likeStatus = isLiked
      val updateLikePostCall: Call<UpdateLikePostResponse> = App.serverResidentAPI.updateLikePost(request)
        ApiHelper.enqueueWithRetry(updateLikePostCall, object : OnCallbackListener<UpdateLikePostResponse> {
        override fun onResponse(mResponse: UpdateLikePostResponse?) {
          Timber.d(" message "+ mResponse?.message)
        }

        override fun onFailure(call: Call<UpdateLikePostResponse>, mError: ErrorModel?, isRetryOption: Boolean) {
          Timber.d(" message "+ mError?.msg)
        }
      })
      // The returned Call is the same object handed to enqueueWithRetry, so callers receive a call
      // that has already been queued.
      return updateLikePostCall
    }
  }
}
