/*
 * Receives a news list result: the parsed response, or a bare failure signal.
 */
package com.garlero.riseliving.network

import com.garlero.riseliving.models.staff.NewsListResponse

interface NewsLoadingCallBack {
    fun onNewsListLoaded(response: NewsListResponse)
    fun onLoadFailed()
}
