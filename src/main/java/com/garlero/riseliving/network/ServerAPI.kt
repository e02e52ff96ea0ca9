/*
 * Declares the app's HTTP API as a Retrofit service interface, with no implementation of its own.
 * Retrofit builds one at runtime, and each method returns an unsent Call that runs only when the
 * caller executes or enqueues it. Each Call can run once, so repeating a request needs clone() or
 * a fresh method call. The first three methods are untyped: they take a URL and a JSON tree and
 * return a JSON tree. The rest bind fixed paths, path placeholders, query parameters, multipart
 * parts and per-call headers to typed request and response models. The interface holds no state,
 * so calls may be made in any order.
 */
package com.garlero.riseliving.network

import com.google.gson.JsonElement
import com.garlero.riseliving.models.common.APIResponse
import com.garlero.riseliving.models.common.ChangeLanguageRequest
import com.garlero.riseliving.models.common.ChangeLanguageResponse
import com.garlero.riseliving.models.common.UpdateAuthTokenRequest
import com.garlero.riseliving.models.common.UpdateAuthTokenResponse
import com.garlero.riseliving.models.common.WorkordersCategoriesResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentResponse
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.models.common.assignments.DeleteAssignmentResponse
import com.garlero.riseliving.models.common.forms.EditFormResponse
import com.garlero.riseliving.models.common.forms.FormsDetailsResponse
import com.garlero.riseliving.models.common.forms.FormsListResponse
import com.garlero.riseliving.models.common.forms.SubmittedFormsListResponse
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.BookingCostPriceResponse
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.workorders.AddEmergencyWorkorderRequest
import com.garlero.riseliving.models.common.workorders.AddEmergencyWorkorderResponse
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.AddLaborResponse
import com.garlero.riseliving.models.common.workorders.AddMaterialRequest
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.AssignmentGroupsResponse
import com.garlero.riseliving.models.common.workorders.EditLaborRequest
import com.garlero.riseliving.models.common.workorders.EditLaborResponse
import com.garlero.riseliving.models.common.workorders.EditMaterialRequest
import com.garlero.riseliving.models.common.workorders.EditMaterialResponse
import com.garlero.riseliving.models.common.workorders.GetEquipmentsResponse
import com.garlero.riseliving.models.common.workorders.GetIssuesListResponse
import com.garlero.riseliving.models.common.workorders.LaborRateResponse
import com.garlero.riseliving.models.common.workorders.LaborsRateListResponse
import com.garlero.riseliving.models.common.workorders.MaterialsListResponse
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderRequest
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderResponse
import com.garlero.riseliving.models.common.workorders.StartWorkorderRequest
import com.garlero.riseliving.models.common.workorders.WorkOrderCompleteResponse
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseResponse
import com.garlero.riseliving.models.newApi.common.GetServicesStaffResponseNew
import com.garlero.riseliving.models.resident.chat.AddChatMessageResponse
import com.garlero.riseliving.models.resident.chat.AddChatRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatImageResponse
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberRequest
import com.garlero.riseliving.models.resident.chat.AddGroupChatMemberResponse
import com.garlero.riseliving.models.resident.chat.ChatListResponse
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.models.resident.chat.ExitChatRequest
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameRequest
import com.garlero.riseliving.models.resident.chat.UpdateGroupChatNameResponse
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.models.resident.common.AllWOStaffUserContactsResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.common.HomeCheckRequest
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.resident.common.NotificationsCount
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfilePictureResponse
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.models.resident.common.UpdateUserProfileResponse
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetRequest
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderRequest
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderResponse
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRespose
import com.garlero.riseliving.models.staff.AddActivityRequest
import com.garlero.riseliving.models.staff.AddActivityResponse
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.models.staff.AddSignatureResponse
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.AddThreadResponse
import com.garlero.riseliving.models.staff.AddUserAppRequest
import com.garlero.riseliving.models.staff.AddUserAppResponse
import com.garlero.riseliving.models.staff.ChangePasswordRequest
import com.garlero.riseliving.models.staff.ChangePasswordResponse
import com.garlero.riseliving.models.staff.ClearNotificationsReesponse
import com.garlero.riseliving.models.staff.ClearNotificationsRequest
import com.garlero.riseliving.models.staff.CreateNewsRequest
import com.garlero.riseliving.models.staff.CreateNewsResponse
import com.garlero.riseliving.models.staff.ForgotPasswordRequest
import com.garlero.riseliving.models.staff.ForgotPasswordResponse
import com.garlero.riseliving.models.staff.GetServicesStaffRequest
import com.garlero.riseliving.models.staff.GetServicesStaffResponse
import com.garlero.riseliving.models.staff.LogOutRequest
import com.garlero.riseliving.models.staff.LogOutResponse
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.models.staff.LoginResponse
import com.garlero.riseliving.models.staff.NewsListRequest
import com.garlero.riseliving.models.staff.NewsListResponse
import com.garlero.riseliving.models.staff.PollsListRequest
import com.garlero.riseliving.models.staff.PropertiesRequest
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsRequest
import com.garlero.riseliving.models.staff.SaveNotificationsSettingsResponse
import com.garlero.riseliving.models.staff.UnitsListResponse
import com.garlero.riseliving.models.staff.WorkorderDetailsResponse
import com.garlero.riseliving.models.staff.activity.AddActivityComentRequest
import com.garlero.riseliving.models.staff.activity.AddActivityCommentResponse
import com.garlero.riseliving.models.staff.details.ActivityDetailsRequest
import com.garlero.riseliving.models.staff.details.ActivityDetailsResponse
import com.garlero.riseliving.models.staff.details.NewsDetailsRequest
import com.garlero.riseliving.models.staff.details.NewsDetailsResponse
import com.garlero.riseliving.models.staff.details.ReservationsDetailsRequest
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse
import com.garlero.riseliving.models.staff.details.ValetDetailsRequest
import com.garlero.riseliving.models.staff.details.ValetDetailsResponse
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsRequest
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.models.staff.lists.ActivitiesListResponse
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.models.staff.newsfeed.AddComentAppRequest
import com.garlero.riseliving.models.staff.newsfeed.AddComentAppResponse
import com.garlero.riseliving.models.staff.newsfeed.AddImagesNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.AddImagesNewsResponse
import com.garlero.riseliving.models.staff.newsfeed.DeleteNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.DeleteNewsResponse
import com.garlero.riseliving.models.staff.newsfeed.EditNewsRequest
import com.garlero.riseliving.models.staff.newsfeed.EditNewsResponse
import com.garlero.riseliving.models.staff.newsfeed.PollDetailsRequest
import com.garlero.riseliving.models.staff.newsfeed.PollDetailsResponse
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollRequest
import com.garlero.riseliving.models.staff.newsfeed.SubmitPollResponse
import com.garlero.riseliving.models.staff.notification.NotificationCountResponse
import com.garlero.riseliving.models.staff.packages.AdditionalPackageResponse
import com.garlero.riseliving.models.staff.polls.PollsListResponse
import com.garlero.riseliving.models.staff.reservations.CancelReservationsRequest
import com.garlero.riseliving.models.staff.reservations.CancelReservationsResponse
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationRequest
import com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse
import com.garlero.riseliving.models.staff.reservations.ListReservationsRequest
import com.garlero.riseliving.models.staff.reservations.ListReservationsResponse
import com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
import com.garlero.riseliving.models.staff.reservations.RejectReservationResponse
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.models.staff.tasks.CompleteTaskResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.models.staff.tasks.EstimateTaskRequest
import com.garlero.riseliving.models.staff.tasks.EstimateTaskResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse
import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateRequest
import com.garlero.riseliving.models.staff.visitors.PackageLocationUpdateResponse
import com.garlero.riseliving.models.staff.visitors.RegisterServiceRequest
import com.garlero.riseliving.models.staff.visitors.RegisterServiceResponse
import com.garlero.riseliving.models.staff.visitors.ValidingVisitorsRequest
import com.garlero.riseliving.models.staff.visitors.ValidingVisitorsResponse
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyRequest
import com.garlero.riseliving.models.staff.visitors.VisitorsListForPropertyResponse
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventActionUpdateResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDeleteResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.common.events.detail.model.EventOccurrenceAttendanceUpdateStatusRequest
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrenceResponse
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatThreadResponse
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatDetailsResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.discover.model.DiscoverCategoryDetailResponse
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.WorkOrderAssigneeResponse
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitesListResponse

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Paths starting with "/" replace any path in the base URL, while paths without one, such as
 * "api/door_access/{doorId}", are resolved relative to the base URL's path. The two forms give the
 * same URL only when the base URL ends at the host root.
 */
interface ServerAPI {

    /**
     * Sends any JSON tree to any URL, bypassing the typed models. The response is also returned as
     * a raw JsonElement, so mapping it onto a model is left to the caller. Kotlin callers that
     * omit headers get an empty map and so add no extra headers. A null key or value inside a
     * supplied map makes Retrofit throw when the request is built.
     */
    @POST
    fun makePostRequest(
        @Url url: String,
        @Body postBody: JsonElement,
        @HeaderMap headers: Map<String, String> = HashMap()
    ): Call<JsonElement>

    /**
     * The PUT counterpart of makePostRequest, with the same raw JSON body, raw JSON result and
     * optional header map.
     */
    @PUT
    fun makePutRequest(
        @Url url: String,
        @Body putBody: JsonElement,
        @HeaderMap headers: Map<String, String> = HashMap()
    ): Call<JsonElement>

    // DELETE with a request body needs hasBody = true
    @HTTP(method = "DELETE", hasBody = true)
    fun makeDeleteRequest(
        @Url url: String,
        @Body deleteBody: JsonElement,
        @HeaderMap headers: Map<String, String> = HashMap()
    ): Call<JsonElement>

    @GET
    fun getTasks(@Url url: String): Call<TaskListResponse>

    /**
     * This path is shared by getDetailsReservations, getDetailsValets and
     * getStaffNormalWorkOrderDetails. Only the request model decides what is serialized and only
     * the response model decides how the reply is parsed. The lowercase header name still reaches
     * the server as the same header, because HTTP header names are case-insensitive.
     */
    @POST("/rise_api/service_details")
    fun getValetDetailsResidentRequest(
        @Header("authorization") s: String,
        @Body param: ResidentValetDetailsRequest
    ): Call<ResidentValetDetailsResponse>

    /**
     * Takes no authorization parameter, so any credentials must come from the Retrofit client this
     * interface is built on.
     */
    @POST("/rise_api/add_cab_light")
    fun addValetRequest(@Body param: AddValetRequest): Call<AddValetResponse>

    @PUT("/api/valets/{valetId}")
    fun cancelValetRequest(
        @Path("valetId") valetId: String,
        @Body param: ResidentCancelValetRequest
    ): Call<ResidentCancelValetResponse>

    /**
     * Has no parameters, so every call requests the same fixed path.
     */
    @GET("/api/door_list")
    fun getDoorsAccessList(): Call<DoorBeaconAccessResponse>

    /**
     * Sends is_nfc as the literal text true or false, so the server can tell an NFC scan from
     * other ways of opening the door.
     */
    @GET("api/door_access/{doorId}")
    fun openAuthenticatedDoor(
        @Path("doorId") doorId: String,
        @Query("is_nfc") isNFCScan: Boolean
    ): Call<OpenAuthenticatedDoorResponse>

    /**
     * The news and poll methods that follow are all POSTs with a typed body and no per-call
     * header, so they carry whatever headers the underlying client adds.
     */
    @POST("/rise_api/add_news_app")
    fun createNews(@Body param: CreateNewsRequest): Call<CreateNewsResponse>

    @POST("/rise_api/news_listing_app")
    fun getNews(@Body param: NewsListRequest): Call<NewsListResponse>

    @POST("/rise_api/news_details")
    fun getNewsDetails(@Body param: NewsDetailsRequest): Call<NewsDetailsResponse>

    @POST("/rise_api/polls_listing_app")
    fun getPolls(@Body param: PollsListRequest): Call<PollsListResponse>

    /**
     * Sits at the host root rather than under /rise_api, like getProperties, forgotPassword and
     * logOut. Changing the base URL's path does not move these endpoints.
     */
    @POST("/add_user_app")
    fun addUserApp(@Body param: AddUserAppRequest): Call<AddUserAppResponse>

    @POST("/rise_api/updateAppUser")
    fun updateUserProfile(@Body param: UpdateUserProfileRequest): Call<UpdateUserProfileResponse>

    @POST("/rise_api/updateProfilePic")
    fun updateUserProfilePicture(@Body param: UpdateUserProfilePictureRequest): Call<UpdateUserProfilePictureResponse>

    /**
     * The request model is serialized as the JSON body; properties are looked up through that body
     * and not through query parameters.
     */
    @POST("/getPropertiesByIdentifier")
    fun getProperties(@Body param: PropertiesRequest): Call<PropertiesResponse>

    @POST("/rise_api/updateAppUserPassword")
    fun changePassword(@Body param: ChangePasswordRequest): Call<ChangePasswordResponse>

    @POST("/rise_api/submit_poll_app")
    fun submitPoll(@Body param: SubmitPollRequest): Call<SubmitPollResponse>

    @POST("/rise_api/poll_details")
    fun getPollDetails(@Body param: PollDetailsRequest): Call<PollDetailsResponse>

    @POST("/rise_api/saveNotificationSettings")
    fun saveNotificationsSettings(@Body param: SaveNotificationsSettingsRequest): Call<SaveNotificationsSettingsResponse>

    @POST("/rise_api/addActivityApp")
    fun addActivity(@Body param: AddActivityRequest): Call<AddActivityResponse>

    @POST("/rise_api/addActivityCommentApp")
    fun addActivityComent(@Body param: AddActivityComentRequest): Call<AddActivityCommentResponse>

    @POST("/rise_api/add_images_news")
    fun addImagesNews(@Body param: AddImagesNewsRequest): Call<AddImagesNewsResponse>

    @POST("/rise_api/edit_news_app")
    fun editNews(@Body param: EditNewsRequest): Call<EditNewsResponse>

    @POST("/rise_api/delete_news")
    fun deleteNews(@Body param: DeleteNewsRequest): Call<DeleteNewsResponse>

    @POST("/rise_api/add_thread")
    fun addThread(@Body param: AddThreadRequest): Call<AddThreadResponse>

    @POST("/rise_api/add_comment_app")
    fun addCommentApp(@Body param: AddComentAppRequest): Call<AddComentAppResponse>

    /**
     * Uses the same request model as getServices, so a field added to GetServicesStaffRequest is
     * sent to both endpoints.
     */
    @POST("/rise_api/activitiesListApp")
    fun getActivitiesList(@Body param: GetServicesStaffRequest): Call<ActivitiesListResponse>

    @POST("/rise_api/activity_detail_app")
    fun getActivityDetails(@Body param: ActivityDetailsRequest): Call<ActivityDetailsResponse>

    @POST("/rise_api/estimate_task")
    fun estimateTask(@Body param: EstimateTaskRequest): Call<EstimateTaskResponse>

    @POST("/rise_api/complete_task")
    fun completeTask(@Body param: CompleteTaskRequest): Call<CompleteTaskResponse>

    @POST("/rise_api/list_rvst_itemList")
    fun getListReservations(@Body param: ListReservationsRequest): Call<ListReservationsResponse>

    /**
     * Shares the service_details path with getDetailsValets but sends no Authorization header of
     * its own.
     */
    @POST("/rise_api/service_details")
    fun getDetailsReservations(@Body param: ReservationsDetailsRequest): Call<ReservationsDetailsResponse>

    /**
     * The caller must pass the complete Authorization header value, since Retrofit adds nothing in
     * front of it.
     */
    @POST("/rise_api/service_details")
    fun getDetailsValets(
        @Header("Authorization") authToken: String,
        @Body param: ValetDetailsRequest
    ): Call<ValetDetailsResponse>

    @POST("/rise_api/cancel_bookingStaff")
    fun cancelBookingStaff(@Body param: CancelReservationsRequest): Call<CancelReservationsResponse>

    @POST("/rise_api/reject_booking_staff")
    fun rejectReservation(@Body param: RejectReservationRequest): Call<RejectReservationResponse>

    /**
     * The fixed Accept header is added on top of any headers the client attaches. It asks the
     * server for a JSON reply, which the response model needs in order to parse.
     */
    @Headers("Accept: application/json")
    @POST("/rise_api/confirm_booking_staff")
    fun confirmReservation(@Body param: ConfirmReservationRequest): Call<ConfirmReservationResponse>

    @POST("/forgotpassword")
    fun forgotPassword(@Body param: ForgotPasswordRequest): Call<ForgotPasswordResponse>

    /**
     * Login needs no token, so only the fixed Accept header and the credentials in the body are
     * sent.
     */
    @Headers("Accept: application/json")
    @POST("/api/app/login")
    fun logIn(@Body param: LoginRequest): Call<LoginResponse>

    @POST("/logout_app")
    fun logOut(@Body param: LogOutRequest): Call<LogOutResponse>

    /**
     * The per-call Authorization header goes only on this request. Other methods in this interface
     * that lack such a parameter do not receive it.
     */
    @POST("/rise_api/passValidityNotification")
    fun validingGuest(
        @Header("Authorization") authorization: String,
        @Body param: ValidingVisitorsRequest
    ): Call<ValidingVisitorsResponse>

    /**
     * Sends the scanned code inside the request body and relies on the client's own headers, since
     * there is no per-call Authorization parameter.
     */
    @POST("/rise_api/recognozedQRViaDoorman")
    fun getGuestDetailsFromBarcode(
        @Body param: GuestDetailsFromBarcodeRequest
    ): Call<GuestDetailsFromBarcodeResponse>

    @POST("/rise_api/VisitorsListForProperty")
    fun getVisitorsListForProperty(
        @Header("Authorization") authorization: String,
        @Body param: VisitorsListForPropertyRequest
    ): Call<VisitorsListForPropertyResponse>

    /**
     * Its reply is parsed as the same WorkorderDetailsResponse that workOrderApprovalAction
     * returns, so the two screens share one response model.
     */
    @POST("/rise_api/start_workorder_staff")
    fun startWorkOrder(@Body param: StartWorkorderRequest): Call<WorkorderDetailsResponse>

    @POST("/rise_api/reopen_workorder_staff")
    fun reopenWorkOrder(@Body param: ReopenWorkorderRequest): Call<ReopenWorkorderResponse>

    @PUT("/api/workorders/{workOrderID}/complete")
    @Headers("Accept: application/json")
    fun updateCompleteWorkOrder(
        @Header("Authorization") authorization: String,
        @Path("workOrderID") param: String
    ): Call<WorkOrderCompleteResponse>

    /**
     * Closing a work order is a POST with a typed body, while completing one
     * (updateCompleteWorkOrder) is a PUT on the work order's path.
     */
    @POST("/rise_api/close_workorder_staff")
    fun updateCloseWorkOrder(@Body param: WorkorderEmergencyUpdateCloseRequest): Call<WorkorderEmergencyUpdateCloseResponse>

    /**
     * Combines a fixed Accept header, a caller-supplied Authorization value and a typed body. All
     * three are needed for this request.
     */
    @Headers("Accept: application/json")
    @POST("/api/app/validate_settings")
    fun homeCheck(
        @Header("Authorization") authorization: String,
        @Body param: HomeCheckRequest
    ): Call<HomeCheckResponse>

    /**
     * Takes the current Authorization value as a header and the data the server needs for the
     * refresh as the body. The returned Call must still be run to obtain a new token.
     */
    @Headers("Accept: application/json")
    @POST("/api/refresh_bearer_token")
    fun updateAuthBearerToken(
        @Header("Authorization") authorization: String,
        @Body param: UpdateAuthTokenRequest
    ): Call<UpdateAuthTokenResponse>

    /**
     * The caller builds the full contacts URL, including any query string, because no path or
     * query is fixed here.
     */
    @GET
    fun getAllUserContacts(@Url url: String): Call<AllUserContactsResponse>

    @GET
    fun getAllWOStaffUserContacts(@Url url: String): Call<AllWOStaffUserContactsResponse>

    /**
     * POSTs the same request model as getActivitiesList, but the reply is parsed as a service
     * list.
     */
    @POST("/rise_api/services_staff")
    fun getServices(@Body param: GetServicesStaffRequest): Call<GetServicesStaffResponse>

    @GET
    fun getAdditionalPackage(
        @Header("Authorization") authorization: String,
        @Url param: String
    ): Call<AdditionalPackageResponse>

    /**
     * The fixed query flag stays part of the path template, and the list's parts are sent in list
     * order as one multipart body. Because formId is marked encoded, it is inserted as is, so the
     * caller must escape any reserved characters first.
     */
    @Multipart
    @POST("rise_api/api/forms/{formId}/response?is_signature_question_include=true")
    fun submitFormDetails(
        @Path(value = "formId", encoded = true) formId: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<EditFormResponse>

    /**
     * Has the same shape as submitFormDetails but uses another path without the signature flag.
     * Its reply is parsed into the same EditFormResponse.
     */
    @Multipart
    @POST("rise_api/api/forms/{formId}/user/response")
    fun editFormDetails(
        @Path(value = "formId", encoded = true) formId: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<EditFormResponse>

    /**
     * Carries the same signature flag as submitFormDetails, so the form that is fetched and the
     * form that is submitted line up.
     */
    @GET("/rise_api/api/forms/{formId}?is_signature_question_include=true")
    fun getFormDetails(
        @Path(value = "formId", encoded = true) formId: String,
    ): Call<FormsDetailsResponse>

    /**
     * Nullable Int parameters that are null are left out of the URL entirely. clearNotification is
     * a plain Boolean, so clear_notification=false is sent even when the caller omits it. For
     * example, userTypeId null and page 2 yields user_id, form_type, page_number=2 and
     * clear_notification=false.
     */
    @GET("/rise_api/api/forms")
    fun getFormsList(
        @Query("user_id") userId: String,
        @Query("user_type_id") userTypeId: Int?,
        @Query("form_type") formType: String,
        @Query("page_number") numberOfPages: Int?,
        @Query("clear_notification") clearNotification: Boolean = false
    ): Call<FormsListResponse>

    /**
     * Page size is fixed at 10 by the path template, so callers can only choose which page to
     * fetch, through page_number.
     */
    @GET("/rise_api/api/forms/responses?records_per_page=10&search=")
    fun getSubmittedFormsList(
        @Query("user_id") userId: String,
        @Query("user_type_id") userTypeId: Int?,
        @Query("form_type") formType: String,
        @Query("page_number") numberOfPages: Int?
    ): Call<SubmittedFormsListResponse>

    /**
     * The problemId argument fills {ISSUE_ID} and propertyId fills {PROPERTY_ID}. Both are
     * percent-encoded because encoded is not set.
     */
    @GET("/rise_api/wo_problems/issues/{ISSUE_ID}/{PROPERTY_ID}")
    fun getIssues(
        @Path("ISSUE_ID") problemId: String,
        @Path("PROPERTY_ID") propertyId: String
    ): Call<GetIssuesListResponse>


    /**
     * The argument named problemId is what is sent as property_id, so callers must pass a property
     * id here.
     */
    @GET("/rise_api/wo_labors")
    fun getLabors(
        @Query(value = "property_id", encoded = true) problemId: String,
    ): Call<LaborsRateListResponse>

    /**
     * The staff id goes into the path. The user type and property are added as query parameters in
     * the order they are declared.
     */
    @GET("/rise_api/wo_labors/staff/{staffId}")
    fun getLaborRateStaff(
        @Path(value = "staffId", encoded = true) staffId: String,
        @Query(value = "user_type_id", encoded = true) userType: String,
        @Query(value = "property_id", encoded = true) propertyId: String,
    ): Call<LaborRateResponse>

    /**
     * Both values are inserted into the query as is, so the caller must escape any reserved
     * characters first.
     */
    @GET("/rise_api/pm_equipments_categories?")
    fun getEquipments(
        @Query(value = "user_type_id", encoded = true) userTypeId: String,
        @Query(value = "property_id", encoded = true) propertyId: String
    ): Call<GetEquipmentsResponse>

    /**
     * The argument order is property first, then user type, which is the reverse of getEquipments.
     * Positional calls must follow each method's own order.
     */
    @GET("/rise_api/wo_materials/categories")
    fun getMaterials(
        @Query(value = "property_id", encoded = true) propertyId: String,
        @Query(value = "user_type_id", encoded = true) userTypeId: String
    ): Call<MaterialsListResponse>

    /**
     * Adds an emergency work order through a POST with a typed body. A normal one is added through
     * addNormalWorkOrderStaff.
     */
    @POST("/rise_api/add_em_workorder_staff")
    fun addEmergencyWorkOrder(@Body param: AddEmergencyWorkorderRequest): Call<AddEmergencyWorkorderResponse>

    /**
     * Combines a per-call Authorization header, the package service id in the path and a JSON
     * body. The trailing comma after the last parameter is allowed by Kotlin.
     */
    @PUT("/api/packages/{packageServiceId}/assign_room")
    fun updatePackageLocation(
        @Header("Authorization") authorization: String,
        @Path("packageServiceId") param: String,
        @Body body: PackageLocationUpdateRequest,
    ): Call<PackageLocationUpdateResponse>

    /**
     * The caller builds the full work-order list URL, including filters and paging, and supplies
     * the Authorization value.
     */
    @GET
    fun getWorkOrdersSuperStaff(
        @Header("Authorization") token: String,
        @Url param: String
    ): Call<GetServicesStaffResponseNew>

    /**
     * The fourth method bound to service_details. Here the reply is parsed as normal work-order
     * details, with an Authorization header supplied per call.
     */
    @POST("/rise_api/service_details")
    fun getStaffNormalWorkOrderDetails(
        @Header("Authorization") authToken: String,
        @Body param: WorkorderNormalDetailsRequest
    ): Call<WorkorderNormalDetailsResponse>

    /**
     * Its AddNormalWorkorderResponse model is reused by editWorkOrder, so a change to that model
     * affects both add and edit.
     */
    @POST("/rise_api/add_nm_workorderStaff")
    fun addNormalWorkOrderStaff(@Body param: AddNormalWorkorderRequest): Call<AddNormalWorkorderResponse>

    /**
     * Labor and material changes are each a POST with its own request model under
     * /rise_api/workorders. Deleting either goes through a separate DELETE under /api/workorders.
     */
    @POST("/rise_api/workorders/add_labor")
    fun addLabor(@Body param: AddLaborRequest): Call<AddLaborResponse>

    @POST("/rise_api/workorders/edit_labor")
    fun editLabor(@Body param: EditLaborRequest): Call<EditLaborResponse>

    @POST("/rise_api/workorders/edit_material")
    fun editMaterial(@Body param: EditMaterialRequest): Call<EditMaterialResponse>

    /**
     * The reply is parsed as EditLaborResponse, the same type editLabor returns, so changing that
     * model changes how both replies are read.
     */
    @POST("/rise_api/workorders/add_material")
    fun addMaterial(@Body param: AddMaterialRequest): Call<EditLaborResponse>

    /**
     * The argument named authToken is sent as users_id, and the one named staffId is sent as
     * property_id. The fixed is_app=1 is always part of the query.
     */
    @GET("/rise_api/wo_categories/problems?is_app=1")
    fun getCategories(
        @Query(value = "users_id", encoded = true) authToken: String,
        @Query(value = "property_id", encoded = true) staffId: String
    ): Call<WorkordersCategoriesResponse>

    /**
     * Posts an approval decision and receives the work order's details back, using the same model
     * as startWorkOrder.
     */
    @POST("/rise_api/api/workorders/approval_action")
    fun workOrderApprovalAction(
        @Body param: ApprovalActionRequest
    ): Call<WorkorderDetailsResponse>

    /**
     * Uses the same request and response models as updateGroupChatMembers. The path suffix alone
     * decides whether admins or participants are replaced.
     */
    @PUT("/api/chat/{chatId}/admins")
    fun addGroupChatAdmins(
        @Path(value = "chatId", encoded = true) id: String,
        @Body body: AddGroupChatMemberRequest
    ): Call<AddGroupChatMemberResponse>

    /**
     * Shares RegisterServiceResponse with registerPackageNative, so the JSON and multipart
     * registration calls parse replies the same way.
     */
    @POST("/rise_api/add_bffd")
    fun registerService(
        @Body param: RegisterServiceRequest,
    ): Call<RegisterServiceResponse>

    /**
     * Sends the list's parts in order as one multipart body. The path has no leading slash, so it
     * resolves relative to the base URL's path.
     */
    @Multipart
    @POST("api/packages/store")
    fun registerPackageNative(
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<RegisterServiceResponse>

    @Headers("Accept: application/json, Content-Type:application/json")
    @DELETE("/api/workorders/{workorderId}/labors/{workorderLaborId}")
    fun deleteLaborFromWorkOrder(
        @Header("Authorization") token: String,
        @Path("workorderId") workorderId: String,
        @Path("workorderLaborId") workorderLaborId: String,
    ): Call<APIResponse>

    /**
     * Mirrors deleteLaborFromWorkOrder, with the material id in the second path segment and the
     * same generic APIResponse result.
     */
    @Headers("Accept: application/json, Content-Type:application/json")
    @DELETE("/api/workorders/{workorderId}/materials/{workorderMaterialId}")
    fun deleteMaterialFromWorkOrder(
        @Header("Authorization") token: String,
        @Path("workorderId") workorderId: String,
        @Path("workorderMaterialId") workorderMaterialId: String,
    ): Call<APIResponse>

    /**
     * The arguments go out under other names: authToken is sent as units_id, staffId as
     * work_order_category_id, and propertyId as property_id.
     */
    @GET("/api/workorders/assignments/assignee")
    fun getWorkOrderAssignee(
        @Query(value = "units_id", encoded = true) authToken: String,
        @Query(value = "work_order_category_id", encoded = true) staffId: String,
        @Query(value = "property_id", encoded = true) propertyId: String,
    ): Call<WorkOrderAssigneeResponse>


    /**
     * Editing a work order is a multipart POST, and its reply is parsed like the reply from adding
     * a normal work order.
     */
    @Multipart
    @POST("/rise_api/api/work_order/{serviceId}")
    fun editWorkOrder(
        @Path("serviceId") serviceId: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<AddNormalWorkorderResponse>

    /**
     * The comment endpoints for reservations, tasks, assignments, packages and events all post
     * multipart parts and return CommentPostResponse. Their lists all return CommentListResponse,
     * so these models are shared across features.
     */
    @Multipart
    @POST("/api/reservations/{reservationId}/comments")
    fun addReservationsComment(
        @Path(value = "reservationId", encoded = true) id: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<CommentPostResponse>

    /**
     * The relative path resolves against the base URL's path, while addReservationsComment uses a
     * root path for the same resource.
     */
    @GET("api/reservations/{reservationId}/comments")
    fun getReservationsCommentsList(
        @Path(value = "reservationId", encoded = true) id: String,
    ): Call<CommentListResponse>

    // edit task
    @PUT("/api/tasks/{taskId}")
    fun editTask(@Path("taskId") taskId: String, @Body param: AddEditTaskRequest): Call<ResultTasks>

    /**
     * Shares a PUT path with editTask and closeTaskStaff. Only the body differs: here it is a map
     * of strings that is serialized as a JSON object, so the keys chosen by the caller decide
     * which task fields change.
     */
    @PUT("/api/tasks/{taskId}")
    fun updateTaskAssignee(@Path("taskId") taskId: String, @Body param: HashMap<String, String>): Call<ResultTasks>

    /**
     * Creates a task under a work order. It reuses the AddEditTaskRequest model from editTask, and
     * the task comes back as ResultTasks.
     */
    @POST("/api/workorders/{workorderId}/tasks")
    fun addTaskStaff(@Path("workorderId") workorderId: String, @Body param: AddEditTaskRequest): Call<ResultTasks>

    /**
     * The argument named workorderId fills the {taskId} placeholder, so a task id must be passed.
     */
    @GET("/api/tasks/{taskId}")
    fun getTaskDetails(@Path("taskId") workorderId: String): Call<ResultTasks>

    /**
     * Like updateTaskAssignee, but the map's values are integers, so the JSON object carries
     * numbers instead of strings.
     */
    @PUT("/api/tasks/{taskId}")
    fun closeTaskStaff(@Path("taskId") taskId: String, @Body param: HashMap<String, Int>): Call<ResultTasks>

    /**
     * Deletes by task id alone with no body, and has its own response model, unlike the other task
     * methods.
     */
    @DELETE("/api/tasks/{taskId}")
    fun deleteTaskStaff(@Path("taskId") taskId: String): Call<DeleteTaskStaffResponse>

    /**
     * The task id is inserted into the path as is, because it is marked encoded.
     */
    @Multipart
    @POST("/api/tasks/{taskId}/comments")
    fun addTaskComment(
        @Path(value = "taskId", encoded = true) taskId: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<CommentPostResponse>

    /**
     * The relative form of the task comments path, the read counterpart of addTaskComment.
     */
    @GET("api/tasks/{taskId}/comments")
    fun getTaskCommentsList(
        @Path(value = "taskId", encoded = true) taskId: String,
    ): Call<CommentListResponse>

    /**
     * With the default null, the services_category_id[] key is left out entirely. Passing a value
     * adds it once, inserted as is.
     */
    @GET("/api/notifications/count")
    fun getNotificationCount(
        @Query(value = "services_category_id[]", encoded = true) notificationType: String? = null
    ): Call<NotificationsCount>

    /**
     * The fixed show_tasks_count=true means every call also asks the server for task counts.
     */
    @GET("/api/notifications/features-count?show_tasks_count=true")
    fun notificationsCountFeatures(): Call<NotificationCountResponse>

    /**
     * The request body says which notifications to clear. Its result is parsed into its own
     * response model.
     */
    @POST("/rise_api/clearnotification")
    fun clearNotifications(@Body body: ClearNotificationsRequest): Call<ClearNotificationsReesponse>


    /**
     * The fixed query selects the fields, includes the floor, turns paging off and sorts by
     * creation time, newest first. Only the property and unit filters vary per call.
     */
    @GET("/api/suites?select_fields[]=floor_id&select_fields[]=name&select_fields[]=created&select_fields[]=status&select_fields[]=property_id&populate_fields[]=floor&skip_pagination=true&sort_field=created&sort_order=desc")
    fun getSuits(
        @Query(value = "filters[property_id][]", encoded = true) propertyId: String,
        @Query(value = "filters[unit_id][]", encoded = true) unit_id: String
    ): Call<SuitesListResponse>

    /**
     * The default false for isFromSignUp is still sent as is_sign_up_list=false. Units are limited
     * by the fixed status filter and come back without paging.
     */
    @GET("/api/units?skip_pagination=true&select_fields[]=unit_number&select_fields[]=property_id&filters[status][]=true")
    fun getUnitList(
        @Query(value = "filters[property_id][]", encoded = true) propertyId: String,
        @Query(value = "is_sign_up_list", encoded = true) isFromSignUp: Boolean = false
    ): Call<UnitsListResponse>

    /**
     * Each nullable paging or type parameter is left out when null. Those values are appended
     * after the fixed field and unread-check options.
     */
    @GET("api/chat?populate_fields[]=chat_users&populate_fields[]=chat_admin_users&select_fields[]=last_message&select_fields[]=chat_groupname&select_fields[]=chat_group_image&check_unread_notification=true")
    fun getChatList(
        @Query("page") page: Int?,
        @Query("per_page") per_page: Int?,
        @Query("filters[chat_type]") type: Int?,
    ): Call<ChatListResponse>

    /**
     * Sorting by _id in descending order returns the newest messages first, so page 1 is the
     * latest batch.
     */
    @GET("/api/chat/{chatId}/threads?select_fields[]=users_id&select_fields[]=created&select_fields[]=message&select_fields[]=images&populate_fields[]=author&sort_field=_id&sort_order=desc")
    fun getChatThreads(
        @Path("chatId") actionItemId: String,
        @Query(value = "page", encoded = true) page: Int?,
        @Query(value = "per_page", encoded = true) per_page: Int?,
    ): Call<ChatThreadResponse>

    /**
     * Posts a message and its attachments as ordered multipart parts into the chat given by
     * chatId.
     */
    @Multipart
    @POST("api/chat/{chatId}/threads")
    fun addChatThread(
        @Path(value = "chatId", encoded = true) id: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<AddChatMessageResponse>

    /**
     * Creating a chat sends JSON and returns AddChatResponse. The first message is sent separately
     * through addChatThread.
     */
    @POST("/api/chat")
    fun addChat(@Body body: AddChatRequest): Call<AddChatResponse>

    /**
     * The assignment id is inserted into the path as is, because it is marked encoded.
     */
    @Multipart
    @POST("api/assignments/{assignmentId}/comments")
    fun addAssignmentComment(
        @Path(value = "assignmentId", encoded = true) id: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<CommentPostResponse>

    /**
     * The relative path reads the comments that addAssignmentComment posts.
     */
    @GET("api/assignments/{assignmentId}/comments")
    fun getAssignmentCommentsList(
        @Path(value = "assignmentId", encoded = true) assignmentId: String,
    ): Call<CommentListResponse>

    /**
     * Fetches every category at once, since paging is skipped, and keeps only the fields named in
     * the fixed query.
     */
    @GET("/api/assignments/categories?skip_pagination=true&select_fields[]=name&select_fields[]=is_resident_facing&select_fields[]=custom_fields")
    fun getAssignmentCategories(
        @Query(value = "filters[property_id][]", encoded = true) propertyId: String
    ): Call<CategoriesResponse>

    /**
     * Each String filter is non-nullable, so its key is always present in the URL. Only page,
     * perPage and assignmentStatus can be left out by passing null. Results are sorted newest
     * first by _id.
     */
    @GET("/api/assignments?sort_field=_id&sort_order=desc")
    fun getAssignmentList(
        @Query(value = "filters[property_id][]", encoded = true) propertyId: String,
        @Query(value = "page", encoded = true) page: Int?,
        @Query(value = "per_page", encoded = true) perPage: Int?,
        @Query(value = "filters[assignment_category_id]", encoded = true) categoryId: String,
        @Query(value = "filters[units_id]", encoded = true) unitsId: String,
        @Query(value = "filters[notify_id]", encoded = true) notifyId: String,
        @Query(value = "filters[_id]", encoded = true) assignmentId: String,
        @Query(value = "filters[service_number]", encoded = true) serviceNumber: String,
        @Query(value = "filters[creation_start_date]", encoded = true) startDate: String,
        @Query(value = "filters[creation_end_date]", encoded = true) endDate: String,
        @Query(value = "filters[status]", encoded = true) assignmentStatus: Boolean?,
    ): Call<AssignmentListResponse>

    /**
     * Creates an assignment from a typed JSON body. editAssignment returns the same response
     * model.
     */
    @POST("/api/assignments")
    fun addAssignment(
        @Body body: AddAssignmentsRequest
    ): Call<AddAssignmentResponse>

    /**
     * The chat id is inserted into the path as is, because it is marked encoded.
     */
    @GET("/api/chat/{chatId}")
    fun getChatDetails(
        @Path(value = "chatId", encoded = true) chatId: String
    ): Call<ChatDetailsResponse>

    /**
     * Deletes through the groups sub-path, and the id is percent-encoded because encoded is not
     * set.
     */
    @DELETE("/api/chat/groups/{id}")
    fun deleteChat(@Path("id") id: String): Call<DeleteGroupResponse>

    /**
     * Returns a single assignment, addressed by the id in the path.
     */
    @GET("/api/assignments/{assignmentId}")
    fun getAssignmentDetail(
        @Path(value = "assignmentId", encoded = true) assignmentId: String
    ): Call<AssignmentDetailResponse>

    /**
     * Takes a prebuilt RequestBody, so Retrofit sends it as is without the JSON converter. The
     * caller sets both the bytes and the media type.
     */
    @PUT("/api/assignments/{assignmentId}")
    fun editAssignment(
        @Path(value = "assignmentId", encoded = true) assignmentId: String,
        @Body body: RequestBody
    ): Call<AddAssignmentResponse>

    /**
     * The relative path resolves against the base URL's path, unlike the root path used by
     * getAssignmentDetail.
     */
    @DELETE("api/assignments/{assignmentId}")
    fun deleteAssignment(
        @Path(value = "assignmentId", encoded = true) assignmentId: String
    ): Call<DeleteAssignmentResponse>

    /**
     * Shares its request and response models with addGroupChatAdmins and differs only in the path
     * suffix.
     */
    @PUT("/api/chat/{chatId}/participants")
    fun updateGroupChatMembers(
        @Path(value = "chatId", encoded = true) chatId: String,
        @Body body: AddGroupChatMemberRequest
    ): Call<AddGroupChatMemberResponse>

    /**
     * Sends the new name as a typed JSON body in a PUT.
     */
    @PUT("api/chat/{chatId}/name")
    fun updateGroupChatName(
        @Path(value = "chatId", encoded = true) chatId: String,
        @Body body: UpdateGroupChatNameRequest
    ): Call<UpdateGroupChatNameResponse>

    /**
     * Takes exactly one multipart part, the image, unlike the list-based multipart methods.
     */
    @Multipart
    @PUT("api/chat/{chatId}/image")
    fun addGroupChatImage(
        @Path(value = "chatId", encoded = true) chatId: String,
        @Part requestData: MultipartBody.Part
    ): Call<AddGroupChatImageResponse>

    /**
     * Shares ExitChatRequest and ExitChatResponse with removeAdmin, so one body shape serves both
     * leaving a chat and removing an admin.
     */
    @POST("/api/chat/{chatId}/exit")
    fun exitChat(
        @Path(value = "chatId", encoded = true) chatId: String,
        @Body body: ExitChatRequest
    ): Call<ExitChatResponse>

    /**
     * Same body and result models as exitChat, with a different path suffix.
     */
    @POST("/api/chat/{chatId}/remove_admin")
    fun removeAdmin(
        @Path(value = "chatId", encoded = true) chatId: String,
        @Body body: ExitChatRequest
    ): Call<ExitChatResponse>


    /**
     * The user id fills {userId} after percent-encoding, and the body carries the chosen language.
     */
    @PUT(" /api/users/{userId}/locales")
    fun updateLanguage(
        @Path("userId") userId: String,
        @Body param: ChangeLanguageRequest
    ): Call<ChangeLanguageResponse>

    /**
     * The reply is parsed as a JSON array into a list, one element per returned signature entry.
     */
    @Multipart
    @POST("api/packages/sign")
    fun addSignatureForMultiSignOff(
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<ArrayList<AddSignatureResponse>>

    /**
     * Adds a fixed Accept header and a caller-supplied Authorization value to a URL built entirely
     * by the caller.
     */
    @GET
    @Headers("Accept: application/json")
    fun getAssignmentGroups(
        @Header("Authorization") param: String,
        @Url url: String): Call<AssignmentGroupsResponse>


    /**
     * The package id is inserted into the path as is, because it is marked encoded.
     */
    @Multipart
    @POST("/api/packages/{packageId}/comments")
    fun addPackageComment(
        @Path(value = "packageId", encoded = true) packageId: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<CommentPostResponse>

    /**
     * The relative path reads the comments that addPackageComment posts.
     */
    @GET("api/packages/{packageId}/comments")
    fun getPackageCommentsList(
        @Path(value = "packageId", encoded = true) packageId: String,
    ): Call<CommentListResponse>

    /**
     * Retrofit appends query parameters and never replaces them. The URL always carries the fixed
     * filters[display_link][]=3, and a non-null linkType adds a second entry with the same key;
     * with linkType 2 both values 3 and 2 are sent. Null paging or count values are left out.
     */
    @GET("/api/discover_links/categories/list?sort_field=rank&sort_order=asc&expand_links=true&filters[display_link][]=3&select_fields[]=title&select_fields[]=images&select_fields[]=link_title&select_fields[]=subtitle&select_fields[]=link_subtitle&select_fields[]=pdfs&select_fields[]=_id&select_fields[]=link_type&select_fields[]=rank")
    fun getDiscoverLinkList(
        @Query(value = "page", encoded = true) page: Int?,
        @Query(value = "per_page", encoded = true) perPage: Int?,
        @Query(value = "uncategorized_links_count", encoded = true) unCategorizedLinksCount: Int?,
        @Query(value = "categories_count", encoded = true) categoriesCount: Int?,
        @Query(value = "filters[property_id][]", encoded = true) propertyId: String,
        @Query(value = "filters[display_link][]", encoded = true) linkType: Int?,
    ): Call<DiscoverLinksResponse>

    /**
     * As in getDiscoverLinkList, the fixed display_link value 3 is always sent, and a non-null
     * sectionType adds another value for the same key.
     */
    @GET("/api/discover_links/category/{categoryId}?filters[display_link][]=3&sort_field=rank&sort_order=asc&select_fields[]=description&select_fields[]=title&select_fields[]=images&select_fields[]=link_title&select_fields[]=subtitle&select_fields[]=link_subtitle&select_fields[]=pdfs&select_fields[]=_id&select_fields[]=link_type&select_fields[]=rank")
    fun getDiscoverCategoryDetail(
        @Path(value = "categoryId", encoded = true) categoryId: String,
        @Query(value = "filters[display_link][]", encoded = true) sectionType: Int?,
    ): Call<DiscoverCategoryDetailResponse>

    /**
     * The fixed generate_dynamic_link=true asks the server to generate a dynamic link with every
     * detail request.
     */
    @GET("/api/discover_links/{linkId}?generate_dynamic_link=true")
    fun getDiscoverLinkDetail(@Path(value = "linkId", encoded = true) linkId: String): Call<DiscoverLinkDetailResponse>


    /**
     * The start and end values are inserted as is, so characters such as "+" or "&" must be
     * percent-encoded by the caller. The fixed flag limits the result to non-restricted dates.
     */
    @GET("api/amenities/{amenityId}/dates-availability?onlyNonRestrictedDates=true")
    fun getAmenityDateAvailability(
        @Path("amenityId") actionItemId: String,
        @Query(value = "startDate", encoded = true) startDate: String,
        @Query(value = "endDate", encoded = true) endDate: String,
    ): Call<AmenityDateAvailabilityResponse>

    /**
     * Uses the same date-range parameters as getAmenityDateAvailability but without the
     * restriction flag, and returns slot-level availability.
     */
    @GET("api/amenities/{amenityId}/slots-availability")
    fun getSlotsAvailability(
        @Path("amenityId") actionItemId: String,
        @Query(value = "startDate", encoded = true) startDate: String,
        @Query(value = "endDate", encoded = true) endDate: String,
    ): Call<ListSlotAvailabilityResponse>

    /**
     * All five values are inserted as is, so a time zone or time text containing reserved
     * characters must be escaped by the caller first.
     */
    @GET("api/amenities/{amenityId}/reservation-cost")
    fun getBookingCostPrice(
        @Path("amenityId") actionItemId: String,
        @Query(value = "timefrom", encoded = true) timeFrom: String,
        @Query(value = "timeto", encoded = true) timeTo: String,
        @Query(value = "timezone", encoded = true) timeZone: String,
        @Query(value = "slot_id", encoded = true) slotId: String,
    ): Call<BookingCostPriceResponse>


    /**
     * The fixed query already has its brackets percent-encoded as %5B%5D. The nullable filters and
     * paging values are left out when null.
     */
    @GET("/api/schlage/devices?only_linked=true&select_field%5B%5D=name&select_field%5B%5D=device_id&select_field%5B%5D=mac_addr&select_field%5B%5D=model_type&select_field%5B%5D=is_lock")
    fun getSchlageDeviceList(
        @Query("only_unit_locks") unitLocksOnly: Boolean?,
        @Query("only_locks") onlyLocks: Boolean?,
        @Query(value = "page", encoded = true) page: Int?,
        @Query(value = "per_page", encoded = true) perPage: Int?,
        @Query("filters[name]") searchTerm: String?,
    ): Call<SchlageDeviceResponse>

    /**
     * The id fills {locationId} after percent-encoding, and the locations for it are returned.
     */
    @GET("/api/workorders-problems/{locationId}/locations")
    fun getEntrataLocation(@Path("locationId") id: String): Call<GetRiseLocationsRespose>

    /**
     * The three Boolean filters with a default of false are always sent, as false when the caller
     * omits them. Nullable values are left out when null. Results are fixed to active events
     * sorted by start time, earliest first.
     */
    @GET("/api/events?filters[status]=true&sort_field=timefrom&sort_order=asc&data[my_events_attending_status]=true")
    fun getEventsList(
        @Query(value = "page", encoded = true) page: Int?,
        @Query(value = "per_page", encoded = true) perPage: Int?,
        @Query(value = "filters[startdate][]", encoded = true) startDate: String?,
        @Query(value = "filters[enddate][]", encoded = true) endDate: String?,
        @Query(value = "filters[property_id][]", encoded = true) propertyId: String?,
        @Query(value = "filters[fetchPastEvent]", encoded = true) fetchPastEvents: Boolean?,
        @Query(value = "filters[fetch_my_events][]", encoded = true) fetchMyEventsOnly: Boolean = false,
        @Query(value = "filters[is_featured][]", encoded = true) fetchFeaturedEventsOnly: Boolean = false,
        @Query(
            value = "filters[fetch_attending_events][]",
            encoded = true
        ) fetchAttendingEventsOnly: Boolean = false,
    ): Call<EventsListResponse>

    /**
     * Returns a single event by id. addEvent and editEvent parse their replies into the same
     * model.
     */
    @GET("/api/events/{eventId}")
    fun getEventDetails(
        @Path(value = "eventId", encoded = true) eventId: String
    ): Call<EventDetailResponse>

    /**
     * The fixed filters exclude cancelled and inactive occurrences. The start-time value is
     * required and is inserted as is.
     */
    @GET("/api/events/{eventId}/event-occurrences?filters[is_cancelled]=false&filters[status]=true")
    fun getEventOccurrences(
        @Path(value = "eventId", encoded = true) eventId: String,
        @Query(value = "filters[start_time]", encoded = true) postingStartTime: String,
        @Query(value = "page", encoded = true) page: Int?,
        @Query(value = "per_page", encoded = true) perPage: Int?,
    ): Call<EventOccurrenceResponse>

    /**
     * Creates an event from ordered multipart parts, and the created event is parsed as
     * EventDetailResponse.
     */
    @Multipart
    @POST("api/events")
    fun addEvent(
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<EventDetailResponse>

    /**
     * Editing is a multipart PUT rather than a POST, and it returns the same model as addEvent.
     */
    @Multipart
    @PUT("api/events/{eventId}")
    fun editEvent(
        @Path(value = "eventId", encoded = true) eventId: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<EventDetailResponse>

    /**
     * Deletes by event id alone, with no body.
     */
    @DELETE("/api/events/{eventId}")
    fun deleteEvent(
        @Path(value = "eventId", encoded = true) eventId: String,
    ): Call<EventDeleteResponse>

    /**
     * Reads the comments that addEventComment posts, using a root path.
     */
    @GET("/api/events/{eventId}/comments")
    fun getEventCommentsList(
        @Path(value = "eventId", encoded = true) eventId: String,
    ): Call<CommentListResponse>

    /**
     * The event id is inserted into the path as is, because it is marked encoded.
     */
    @Multipart
    @POST("/api/events/{eventId}/comments")
    fun addEventComment(
        @Path(value = "eventId", encoded = true) eventId: String,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<CommentPostResponse>

    /**
     * Attendance for a whole event and for a single occurrence return the same
     * EventActionUpdateResponse, but each sends its own request model.
     */
    @POST("/api/events/{eventId}/attend-event")
    fun updateEventAttendanceStatus(
        @Path(value = "eventId", encoded = true) eventId: String,
        @Body bodyData: EventAttendanceUpdateStatusRequest
    ): Call<EventActionUpdateResponse>

    /**
     * Both ids are inserted into the path as is, and the occurrence id comes second, as the path
     * requires.
     */
    @POST("/api/events/{eventId}/attend-occurrence/{occurrenceId}")
    fun updateEventOccurrenceAttendanceStatus(
        @Path(value = "eventId", encoded = true) eventId: String,
        @Path(value = "occurrenceId", encoded = true) occurrenceId: String,
        @Body bodyData: EventOccurrenceAttendanceUpdateStatusRequest
    ): Call<EventActionUpdateResponse>

    /**
     * The fixed is_attending filter returns only attending users. A null occurrenceId leaves the
     * occurrenceId key out of the URL.
     */
    @GET("/api/events/{eventId}/rsvp-users-list?filters[is_attending][]=1")
    fun getEventAttendingUserList(
        @Path(value = "eventId", encoded = true) eventId: String,
        @Query(value = "occurrenceId", encoded = true) occurrenceId: String?,
        @Query(value = "page", encoded = true) page: Int?,
        @Query(value = "per_page", encoded = true) perPage: Int?,
    ): Call<EventAttendingUserResponse>
}
