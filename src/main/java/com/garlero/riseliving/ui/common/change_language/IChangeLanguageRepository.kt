/*
 * Contract for sending the chosen LanguageMaster to the server as a suspend call whose outcome
 * comes back wrapped in Result.
 */
package com.garlero.riseliving.ui.common.change_language

import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.models.common.Result

interface IChangeLanguageRepository {

    suspend fun updateLanguage(languageMaster: LanguageMaster): Result<ChangeLanguageResponse>
}
