/*
 * Contract for sending one access-log entry. The answer comes back in the returned LiveData, which
 * HidHelper does not observe.
 */
package com.garlero.riseliving.ui.resident.automation.common.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.AccessLogResponse

interface IAccessLogRepository {
    fun saveAccessLog(accessLogRequest: AccessLogRequest): MutableLiveData<AccessLogResponse>
}
