/*
 * Sends the current user's new locale to the server on the IO dispatcher. It returns the outcome
 * as a Result rather than throwing, so callers only need to branch on Success or Failure.
 */
package com.garlero.riseliving.ui.common.change_language

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.ChangeLanguageRequest
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChangeLanguageRepositoryImpl @Inject constructor(
    val context: Context,
    val serverAPI: ServerAPI,
    val dataManager: DataManager) : IChangeLanguageRepository {

    override suspend fun updateLanguage(languageMaster: LanguageMaster): Result<ChangeLanguageResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val languageRequest = ChangeLanguageRequest()
                languageRequest.setLocale(languageMaster.requestLocale)

                // A null user id is sent as an empty string; the call is still made.
                val service = serverAPI.updateLanguage(dataManager.userId.orEmpty(), languageRequest)
                val response = processNetworkCall(context, service)
                return@withContext Result.Success(response)
            } catch (e: Exception) {
                // Any exception, including those thrown inside processNetworkCall, becomes a
                // Failure. A null message falls back to the localized generic error string.
                return@withContext Result.Failure(Exception(e.message
                    ?: context.resources.getString(R.string.something_went_wrong)))
            }
        }
    }
}
