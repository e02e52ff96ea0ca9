/*
 * Wraps the staff package endpoints in LiveData so screens can observe results. Each public method
 * builds a Retrofit call, hands it to ApiHelper.enqueueWithRetry and returns a new MutableLiveData
 * at once; the listener fills it later. Success paths use postValue, while the error helpers at
 * the end assign value directly, so they must run on the main thread. Picking or unpicking also
 * rewrites local NotificationsStaffItem rows through dbHelper. Creating a package reports mainly
 * through the EventBus, dataManager and toasts rather than through its returned LiveData.
 */
package com.garlero.riseliving.ui.staff.packagesList.repository

import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.staff.AddSignatureRequest
import com.garlero.riseliving.models.staff.AddSignatureResponse
import com.garlero.riseliving.models.staff.newpackage.NewPackageRequest
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateRequest
import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateResponse
import com.garlero.riseliving.models.staff.visitors.RegisterServiceResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.staff.packagesList.PackagesListActivity
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil

import java.io.File

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call

/**
 * Locations and details go through serverResidentAPI; signatures, creation, location moves and
 * lists go through serverAPI. Every method is open, so a subclass can replace any call.
 */
open class PackageRepository @Inject constructor(
    private val serverAPI: ServerAPI,
    private val serverResidentAPI: ServerResidentAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) {
    //--------------------------------------------------------------------------------------------------------------------
    //region getPackageLocations
    open fun getPackageLocations(propertyId: String): MutableLiveData<PackageRoomResponse> {
        val mutablePackageLocationLiveData = MutableLiveData<PackageRoomResponse>()
        // The bearer header is built on each call from App.dataManager, not from the injected
        // dataManager field.
        val call: Call<PackageRoomResponse> = serverResidentAPI.getPackageLocations("Bearer ${App.dataManager?.authToken}", propertyId)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PackageRoomResponse> {
            override fun onResponse(response: PackageRoomResponse?) {
                // A null body posts nothing, so observers get no value at all. Only a failure
                // reaches the error helper.
                if (response != null) {
                    mutablePackageLocationLiveData.postValue(response)
                }
            }

            override fun onFailure(call: Call<PackageRoomResponse?>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The errorModel is not passed on, so observers always see the generic
                // unexpected-error text here.
                setPackageLocationErrorDataValue(mutablePackageLocationLiveData)
            }
        })

        return mutablePackageLocationLiveData
    }

    //endregion
    //--------------------------------------------------------------------------------------------------------------------
    //region getPackageDetail
    open fun getPackageDetail(packageId: String): MutableLiveData<PackageDetailsResponse> {
        val mutablePackageDetailLiveData = MutableLiveData<PackageDetailsResponse>()
        // Unlike getPackageLocations, this call is made without a bearer header argument.
        val call = serverResidentAPI.getPackageDetail(packageId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PackageDetailsResponse> {
            override fun onResponse(response: PackageDetailsResponse?) {
                if (response != null) {
                    mutablePackageDetailLiveData.postValue(response)
                } else {
                    // A null body is treated as a failure, so the observer always gets a value,
                    // either data or an errorMessage.
                    setPackageDetailErrorDataValue(mutablePackageDetailLiveData)
                }
            }

            override fun onFailure(call: Call<PackageDetailsResponse?>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                setPackageDetailErrorDataValue(mutablePackageDetailLiveData)
            }
        })
        return mutablePackageDetailLiveData
    }

    //endregion
    //--------------------------------------------------------------------------------------------------------------------
    //region changePackageStatusPickedOrUnpicked
    open fun changePackageStatusPickedOrUnpicked(addSignatureRequest: AddSignatureRequest): MutableLiveData<PackagePickedUnPickedResponse> {
        val mutableMarkPickedUnPickedPackageSuccess = MutableLiveData<PackagePickedUnPickedResponse>()
        // The request goes out as parts named "data" and "package_id", each serialized with
        // BaseUtil.toJson, plus an optional "image" file part.
        val multiPartList = ArrayList<MultipartBody.Part>()

        multiPartList.add(
            MultipartBody.Part.createFormData(
                "data",
                BaseUtil.toJson(addSignatureRequest.addSignatureData)
            )
        )
        multiPartList.add(
            MultipartBody.Part.createFormData(
                "package_id",
                BaseUtil.toJson(addSignatureRequest.packageId)
            )
        )
        // A null or empty signature path adds no image part. The data and package ids are still
        // sent.
        addSignatureRequest.signatureImage?.let { addImage ->
            if (addImage.isNotEmpty()) {
                val mime = MimeTypeMap.getSingleton()
                val file = File(addImage)
                // Takes the text after the last dot, for example "/files/sig.png" gives "png".
                // With no dot, lastIndexOf returns -1 and substring(0) keeps the whole path.
                val ext =
                    addImage.substring(addImage.lastIndexOf(".") + 1)
                var type = mime.getMimeTypeFromExtension(ext)
                // An extension MimeTypeMap does not know yields null, which falls back to
                // image/jpeg.
                type = type ?: "image/jpeg"

                // The body reads the file when the request is written. The file's existence is not
                // checked here.
                val requestfile =
                    file.asRequestBody(type.toMediaTypeOrNull())
                multiPartList.add(
                    MultipartBody.Part.createFormData(
                        "image", file.name,
                        requestfile
                    )
                )
            }
        }

        val call: Call<ArrayList<AddSignatureResponse>> = serverAPI.addSignatureForMultiSignOff(multiPartList)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ArrayList<AddSignatureResponse>> {
            override fun onResponse(response: ArrayList<AddSignatureResponse>?) {
                // A null body posts nothing. The AddSignatureResponse items themselves are never
                // read.
                if (response != null) {
                    // Only success updates the local records, as unsigned when the request was an
                    // unpick with isSigned set to 0, and as signed otherwise.
                    addSignatureRequest.packageId.forEach {
                        // Because the test is "!= 0", a null isSigned counts as signed. For
                        // example, 0 stores false, while 1 or null stores true.
                        updateStatusInDb(it, addSignatureRequest.addSignatureData.isSigned != 0)
                    }
                    val packagePickedUnPickedResponse = PackagePickedUnPickedResponse()
                    packagePickedUnPickedResponse.message =
                        if(addSignatureRequest.addSignatureData.isSigned != null && addSignatureRequest.addSignatureData.isSigned == 0) {
                            // With no ResourceProvider.context the message is null, but the
                            // response is still posted.
                            ResourceProvider.context?.getString(R.string.package_mark_as_unpicked_message)
                        }
                        else {
                            ResourceProvider.context?.getString(R.string.package_mark_as_picked_message)
                        }

                    mutableMarkPickedUnPickedPackageSuccess.postValue(packagePickedUnPickedResponse)
                }
            }

            override fun onFailure(call: Call<ArrayList<AddSignatureResponse>?>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A failure without a message posts the generic unexpected-error text.
                setPackageErrorMessageDataValue(mutableMarkPickedUnPickedPackageSuccess, errorModel?.msg)
            }
        })

        return mutableMarkPickedUnPickedPackageSuccess
    }

    //endregion
    //--------------------------------------------------------------------------------------------------------------------
    //region createNewPackage
    open fun createNewPackage(newPackageRequest: NewPackageRequest): MutableLiveData<NewPackageRequest> {
        // Success never posts to this LiveData. It only receives the original request back when
        // the server answers with a null body, so an observer can tell that case apart.
        val packageSubmitResponse = MutableLiveData<NewPackageRequest>()
        val multipartList = ArrayList<MultipartBody.Part>()
        val data = newPackageRequest.data
        multipartList.add(
            MultipartBody.Part.createFormData(
                "data",
                BaseUtil.toJson(data)
            )
        )
        val imagesList: List<String> = newPackageRequest.packageImages

        val mime = MimeTypeMap.getSingleton()
        // Each image becomes its own part under the shared name "packageImages". An empty list
        // sends only the "data" part.
        for (imageUri: String in imagesList) {
            val file = File(imageUri)
            val ext = imageUri.substring(imageUri.lastIndexOf(".") + 1)
            var type = mime.getMimeTypeFromExtension(ext)
            // Unknown extensions fall back to image/jpeg, as in the signature upload.
            if (type == null) type = "image/jpeg"

            val requestfile = file.asRequestBody(type.toMediaTypeOrNull())
            val imageBody =
                MultipartBody.Part.createFormData(
                    "packageImages", file.name,
                    requestfile
                )
            multipartList.add(imageBody)
        }

        val call = serverAPI.registerPackageNative(multipartList)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<RegisterServiceResponse> {
            override fun onResponse(response: RegisterServiceResponse?) {
                if (response != null) {
                    try {
                        // The flag is set and the submitted event fired first, so both still
                        // happen if the lines after them throw.
                        dataManager.featureListUpdateNeeded = true
                        EventBus.passEvent(Event().getPackageSubmittedEvent())
                        // If the context is not an App, this cast throws. The catch below prints
                        // the exception and drops it, so no toast is shown.
                        val isTop = (ResourceProvider.context as App).currentActivity is PackagesListActivity 
                        // The toast shows when the listing is not active or when a different
                        // activity is current. It is skipped only when the listing is active and
                        // on top.
                        if (!PackagesListActivity.isPackageListingActive() || !isTop) {
                            Toast.makeText(
                                ResourceProvider.context, ResourceProvider.getString(R.string.package_for) + " " + 
                                        newPackageRequest.data.residentName + " " + ResourceProvider.getString(R.string.common_successfully_created),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    packageSubmitResponse.postValue(newPackageRequest)
                }
            }

            override fun onFailure(
                call: Call<RegisterServiceResponse?>,
                errorModel: ErrorModel?,
                isRetryOption: Boolean
            ) {
                // Failures post nothing to packageSubmitResponse. They toast the server message,
                // and stay silent when no message exists.
                errorModel?.msg?.let {
                    Toast.makeText(
                        ResourceProvider.context,
                        it, Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
        return packageSubmitResponse
    }

    //endregion
    //--------------------------------------------------------------------------------------------------------------------
    //region changePackageLocation
    open fun changePackageLocation(
        packageServiceId: String,
        packageLocationUpdateRequest: PackageLocationUpdateRequest
    ): MutableLiveData<String> {
        // An empty string means failure or a null body. A success without result or message posts
        // nothing.
        val packageLocationUpdated = MutableLiveData<String>()
        val call: Call<PackageLocationUpdateResponse> = serverAPI.updatePackageLocation("Bearer ${App.dataManager?.authToken}",
            packageServiceId, packageLocationUpdateRequest)

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<PackageLocationUpdateResponse> {
            override fun onResponse(response: PackageLocationUpdateResponse?) {
                if (response != null) {
                    // Only the nested result message is forwarded. Other fields of the response
                    // are dropped.
                    response.result?.let {
                        it.message?.let { message ->
                            packageLocationUpdated.postValue(message)
                        }
                    }
                } else {
                    // The same empty-string signal is used for a null body, so observers cannot
                    // tell it apart from a network failure.
                    packageLocationUpdated.postValue("")
                }
            }

            override fun onFailure(call: Call<PackageLocationUpdateResponse?>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                packageLocationUpdated.postValue("")
            }
        })
        return packageLocationUpdated
    }
    //endregion

    //--------------------------------------------------------------------------------------------------------------------
    //region getPackageList
    open fun getPackageList(url: String): MutableLiveData<AdditionalPackageResponse> {
        val mutableAdditionalPackageLiveData = MutableLiveData<AdditionalPackageResponse>()
        // The caller passes the url through unchanged to getAdditionalPackage, together with the
        // bearer header.
        val call: Call<AdditionalPackageResponse> = serverAPI.getAdditionalPackage("Bearer ${App.dataManager?.authToken}",url)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AdditionalPackageResponse> {
            override fun onResponse(response: AdditionalPackageResponse?) {
                if (response != null) {
                    // As with locations, a null body posts nothing.
                    mutableAdditionalPackageLiveData.postValue(response)
                }
            }

            override fun onFailure(call: Call<AdditionalPackageResponse?>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Unlike the location and detail helpers, the server message is passed on, and the
                // generic text is used only when msg is null.
                setAdditionalPackageErrorDataValue(mutableAdditionalPackageLiveData, errorModel?.msg)
            }
        })
        return mutableAdditionalPackageLiveData
    }
    //endregion

    //--------------------------------------------------------------------------------------------------------------------
    //region Helpers

    fun updateStatusInDb(serviceId: String, isSigned: Boolean?) {
        // A missing row gives null, and null is still handed to saveObjectToDB.
        val dbObj: NotificationsStaffItem? =
            dbHelper.getObjectById(serviceId, NotificationsStaffItem())
        // When no row matches, the safe call skips the assignment and dbObj stays null.
        dbObj?.signed = isSigned
        dbHelper.saveObjectToDB(dbObj)
    }

    /**
     * Each error helper builds an otherwise empty response carrying only errorMessage. A null msg
     * becomes common_unexpected_error. Because value is set directly, callers must be on the main
     * thread.
     */
    fun setPackageLocationErrorDataValue(data: MutableLiveData<PackageRoomResponse>, msg: String? = null) {
        val packageRoomResponse = PackageRoomResponse()
        packageRoomResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        // Observers tell errors from data by checking errorMessage on the same response type.
        data.value = packageRoomResponse
    }

    fun setPackageDetailErrorDataValue(data: MutableLiveData<PackageDetailsResponse>, msg: String? = null) {
        val packageDetailsResponse = PackageDetailsResponse()
        packageDetailsResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = packageDetailsResponse
    }

    fun setAdditionalPackageErrorDataValue(data: MutableLiveData<AdditionalPackageResponse>, msg: String? = null) {
        val additionalPackageResponse = AdditionalPackageResponse()
        additionalPackageResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = additionalPackageResponse
    }

    /**
     * Used by the pick and unpick failure path. Passing errorModel?.msg there means a null model
     * or a null message both fall back to the generic text.
     */
    fun setPackageErrorMessageDataValue(data: MutableLiveData<PackagePickedUnPickedResponse>, msg: String? = null) {
        val packagePickedUnPickedResponse = PackagePickedUnPickedResponse()
        packagePickedUnPickedResponse.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = packagePickedUnPickedResponse
    }
    //endregion
}
