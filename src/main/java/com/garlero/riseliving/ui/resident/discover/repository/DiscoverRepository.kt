/*
 * Every method creates a LiveData, starts its call through ApiHelper.enqueueWithRetry and returns
 * the LiveData at once; the callback sets the value later, once per call. Successful payloads are
 * prepared before they are published: link results get their profile image and PDF title set, and
 * link details get their dynamic links set. The value is assigned with setValue, which LiveData
 * allows only on the main thread.
 */
package com.garlero.riseliving.ui.resident.discover.repository

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.models.resident.discover.DynamicLink
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.discover.model.DiscoverCategoryDetailResponse
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

import retrofit2.Call

/**
 * Discover links and categories of the user's property. Each call answers on a fresh LiveData; a
 * failure arrives as a response whose errorMessage is set.
 */
class DiscoverRepository @Inject constructor(
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager,
) {

    fun getDiscoverLinkList(
        page: Int?,
        perPage: Int?,
        categoriesCount: Int?,
        linkType: Int?,
        unCategorizedLinksCount: Int?,
    ): MutableLiveData<DiscoverLinksResponse> {
        val data = MutableLiveData<DiscoverLinksResponse>()
        // serverAPI takes unCategorizedLinksCount before categoriesCount, the reverse of this
        // method's parameter order. A missing property id is sent as an empty string.
        ApiHelper.enqueueWithRetry(
            serverAPI.getDiscoverLinkList(
                page, perPage, unCategorizedLinksCount, categoriesCount, dataManager.propertyId ?: "", linkType
            ),
            object : OnCallbackListener<DiscoverLinksResponse> {
                override fun onResponse(response: DiscoverLinksResponse?) {
                    // A response with no link list is published as an error, even if the server
                    // sent a message.
                    if (response?.discoverLinkList != null) {
                        response.discoverLinkList?.forEach { prepareItem(it) }
                        data.value = response
                    } else {
                        data.value = DiscoverLinksResponse().apply { errorMessage = unexpectedError() }
                    }
                }

                override fun onFailure(call: Call<DiscoverLinksResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    data.value = DiscoverLinksResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
                }
            },
        )
        return data
    }

    fun getDiscoverCategoryDetail(categoryId: String, linkType: Int?): MutableLiveData<DiscoverCategoryDetailResponse> {
        val data = MutableLiveData<DiscoverCategoryDetailResponse>()
        ApiHelper.enqueueWithRetry(
            serverAPI.getDiscoverCategoryDetail(categoryId, linkType),
            object : OnCallbackListener<DiscoverCategoryDetailResponse> {
                override fun onResponse(response: DiscoverCategoryDetailResponse?) {
                    val detail = response?.discoverCategoryDetailData
                    // When data is missing, the server's msg becomes the error text, unlike the
                    // link-list call above.
                    if (detail != null) {
                        detail.categoryDetail?.let { prepareItem(it) }
                        detail.discoverLinkList?.forEach { prepareItem(it) }
                        data.value = response
                    } else {
                        data.value = DiscoverCategoryDetailResponse().apply { errorMessage = response?.message ?: unexpectedError() }
                    }
                }

                override fun onFailure(call: Call<DiscoverCategoryDetailResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    data.value = DiscoverCategoryDetailResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
                }
            },
        )
        return data
    }

    fun getDiscoverDynamicLink(linkId: String?): MutableLiveData<DiscoverLinkDetailResponse> {
        val data = MutableLiveData<DiscoverLinkDetailResponse>()
        ApiHelper.enqueueWithRetry(
            serverAPI.getDiscoverLinkDetail(linkId ?: ""),
            object : OnCallbackListener<DiscoverLinkDetailResponse> {
                override fun onResponse(response: DiscoverLinkDetailResponse?) {
                    if (response?.discoverDynamicLinkData != null) {
                        response.discoverDynamicLinkData?.setDynamicLinks()
                        data.value = response
                    } else {
                        data.value = DiscoverLinkDetailResponse().apply { errorMessage = unexpectedError() }
                    }
                }

                override fun onFailure(call: Call<DiscoverLinkDetailResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    data.value = DiscoverLinkDetailResponse().apply { errorMessage = errorModel?.msg ?: unexpectedError() }
                }
            },
        )
        return data
    }

    /**
     * Sends the request a dynamic link names (POST, PUT or DELETE, empty JSON body) and answers
     * with the message to show: the server's "msg", else a plain success or error text.
     */
    fun generateDynamicLinkRequest(url: String?, method: String?, dynamicLink: DynamicLink?): MutableLiveData<String> {
        val data = MutableLiveData<String>()
        // The url argument takes priority over the link's own url, and the method argument over
        // the link's method. With no url at all, no request is made and the error text is
        // published before returning.
        val target = url ?: dynamicLink?.url
        if (target.isNullOrEmpty()) {
            data.value = unexpectedError()
            return data
        }
        val body = JsonObject()
        // Any method other than an exact "PUT" or "DELETE", including null or lowercase, is sent
        // as POST.
        val call = when (method ?: dynamicLink?.method) {
            "PUT" -> serverAPI.makePutRequest(target, body)
            "DELETE" -> serverAPI.makeDeleteRequest(target, body)
            else -> serverAPI.makePostRequest(target, body)
        }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<JsonElement> {
            override fun onResponse(response: JsonElement?) {
                // Only a primitive msg counts. A reply that isn't an object, or has no msg, or has
                // msg as an object, falls back to the generic success text.
                val msg = (response as? JsonObject)?.get("msg")?.takeIf { it.isJsonPrimitive }?.asString
                data.value = msg ?: ResourceProvider.getString(R.string.discover_request_sent)
            }

            override fun onFailure(call: Call<JsonElement>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The error model's msg is shown when present; otherwise the generic
                // unexpected-error text.
                data.value = errorModel?.msg ?: unexpectedError()
            }
        })
        return data
    }

    /**
     * Fills in an item's derived fields in place before it is published.
     */
    private fun prepareItem(item: DiscoverLinkResult) {
        item.setDiscoverProfileImage()
        item.setDiscoverPdfTitle()
    }

    private fun unexpectedError(): String = ResourceProvider.getString(R.string.common_unexpected_error)
}
