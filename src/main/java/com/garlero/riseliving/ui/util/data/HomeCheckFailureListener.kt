package com.garlero.riseliving.ui.util.data

import android.content.Context
import com.google.android.gms.tasks.OnFailureListener
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.BaseUtil
import timber.log.Timber

/**
 * Handles failure to obtain the Firebase instance id by giving the listener a user-facing message.
 */
internal class HomeCheckFailureListener constructor(
    private val context: Context, private val listener: BaseServerDataHelper.Listener?) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Timber.e("Instance id failed to get: " + exception.message)
        exception.printStackTrace()
        // The message depends on the connection check: the enable-internet text when it returns
        // false, the try-again text otherwise.
        val message =
            if (!BaseUtil.checkConnection(context)) context.resources.getString(R.string.common_enable_internet)
            else context.resources.getString(R.string.oops_please_try_again_in_a_few_minutes)
        listener?.onUserDataFailed(message)
    }
}
