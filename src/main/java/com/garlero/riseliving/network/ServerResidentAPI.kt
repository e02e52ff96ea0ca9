package com.garlero.riseliving.network

import com.google.gson.JsonElement
import com.garlero.riseliving.models.common.GetQRCodeResponse
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.models.common.mobilekey.AccessLogResponse
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoCreateUserRequest
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.models.common.packages.PackageDetailsResponse
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.models.common.APIResponse
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.common.user.SignUpRequest
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeRequest
import com.garlero.riseliving.models.resident.common.GenerateAddPinCodeResponse
import com.garlero.riseliving.models.resident.common.GetProfileInfoResponse
import com.garlero.riseliving.models.resident.common.MarkPickUpPackageRequest
import com.garlero.riseliving.models.resident.common.MarkPickUpPackageResponse
import com.garlero.riseliving.models.resident.common.NotificationsRequest
import com.garlero.riseliving.models.resident.common.NotificationsResponse
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.common.ServiceDetailsResponse
import com.garlero.riseliving.models.resident.common.UpdateLikePostRequest
import com.garlero.riseliving.models.resident.common.UpdateLikePostResponse
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesRequest
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesResponse
import com.garlero.riseliving.models.resident.concierge.CreateReservationForConciergeServiceRequest
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentRequest
import com.garlero.riseliving.models.resident.concierge.MakeServiceReservationsBookingPaymentResponse
import com.garlero.riseliving.models.resident.concierge.OrderHistoryItem
import com.garlero.riseliving.models.resident.concierge.OrderHistoryResponse
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.ProductListResponse
import com.garlero.riseliving.models.resident.concierge.ServiceListResponse
import com.garlero.riseliving.models.resident.concierge.Vendor
import com.garlero.riseliving.models.resident.concierge.VendorListRequest
import com.garlero.riseliving.models.resident.concierge.VendorListResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeRequest
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardRequest
import com.garlero.riseliving.models.resident.hid.subscription.HidSubscriptionInvitationCodeRequest
import com.garlero.riseliving.models.resident.hid.subscription.SaveHidSubscriptionCardRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.models.resident.home.property.HomePageResponse
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.models.resident.home.weather.WeatherAPIResponse
import com.garlero.riseliving.models.resident.marketplace.AddCommentMarketplcaceRequest
import com.garlero.riseliving.models.resident.marketplace.AddCommentMarketplcaceResponse
import com.garlero.riseliving.models.resident.marketplace.UpdateMatketplaceSoldStatusRequest
import com.garlero.riseliving.models.resident.marketplace.UpdateMatketplaceSoldStatusResponse
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.models.resident.payments.AddCardRequest
import com.garlero.riseliving.models.resident.payments.MakePaymentRequest
import com.garlero.riseliving.models.resident.payments.MakePaymentResponse
import com.garlero.riseliving.ui.resident.concierge.cartManagement.CartProductsRequest
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitRequest
import com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseSubmitResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RenewalOfferListResponse
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItemsResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.AddBankEnvVariables
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteBankAccountResponse
import com.garlero.riseliving.models.resident.payments.DeleteCardResponse
import com.garlero.riseliving.models.resident.payments.GetCountriesResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerBalanceResponse
import com.garlero.riseliving.models.resident.payments.GetLedgerResponse
import com.garlero.riseliving.models.resident.payments.GetPaymentSourcesResponse
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.GetPublicKeyResponse
import com.garlero.riseliving.models.resident.payments.GetRecurringPaymentsInfoResponse
import com.garlero.riseliving.models.resident.payments.GetTransactionsResponse
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsRequest
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsResponse
import com.garlero.riseliving.models.resident.payments.VerifyBankAccountRequest
import com.garlero.riseliving.models.resident.payments.VerifyBankAccountResponse
import com.garlero.riseliving.models.resident.reservations.BookingItemRequest
import com.garlero.riseliving.models.resident.reservations.BookingItemResponse
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetRequest
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.models.resident.vinCard.SaveVingCardCredentialVisionLineResponse
import com.garlero.riseliving.models.resident.vinCard.SaveVingcardCredentialVisionLineRequest
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeRequest
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsResponse
import com.garlero.riseliving.models.resident.visitors.AddGuestRequest
import com.garlero.riseliving.models.resident.visitors.AddSingleGuestResponse
import com.garlero.riseliving.models.resident.visitors.DeclineGuestEntryRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.resident.visitors.UpdateGuestDataRequest
import com.garlero.riseliving.models.resident.workorder.AddEmergencyWorkorderRequest
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderRequest
import com.garlero.riseliving.models.resident.workorder.AddNormalWorkorderResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateResponse
import com.garlero.riseliving.models.resident.workorder.GetDisclaimerRequest
import com.garlero.riseliving.models.resident.workorder.GetDisclaimerResponse
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRequest
import com.garlero.riseliving.models.resident.workorder.GetRiseLocationsRespose
import com.garlero.riseliving.models.staff.NewsListRequest
import com.garlero.riseliving.models.staff.NewsListResponse
import com.garlero.riseliving.models.staff.reservations.AddReservationsResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.comments.model.CommentListResponse
import com.garlero.riseliving.ui.common.comments.model.CommentPostResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.CredentialsResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigInfoResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.resident.contacts.model.PropertyContactResponse
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit interface for the resident side of the backend. Paths follow ServerAPI: "/rise_api/..."
 * for the request-body endpoints and "/api/..." for the REST ones. Where callers pass ids that may
 * be null, the parameter is nullable; a null @Path value fails the call in onFailure, a null @Query
 * value leaves the query out.
 */
interface ServerResidentAPI {

    /** Creates a resident account in the chosen unit; sign-up step two then signs in with it. */
    @Headers("Accept: application/json")
    @POST("/api/app/sign_up")
    fun signUp(@Body param: SignUpRequest): Call<APIResponse>


    // Home

    @GET("/api/home/feeds")
    fun getHomePageFeeds(
        @Query("users_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("resident_roles_id") residentRolesId: String?
    ): Call<HomeNewsListResponse>

    @GET("/api/home/quick_actions")
    fun getQuickActionList(
        @Query("users_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("resident_roles_id") residentRolesId: String?
    ): Call<HomePageResponse>

    @GET("/api/home/social_feeds")
    fun getSocialFeeds(@Query("users_id") userId: String?): Call<SocialFeedResponse>

    @GET("/api/home/weather")
    fun getCurrentWeather(@Query("users_id") userId: String?): Call<WeatherAPIResponse>

    // Profile and QR code

    @GET("/api/users/{userId}/profile")
    fun getProfileInfo(@Path("userId") userId: String?): Call<GetProfileInfoResponse>

    @GET("/api/users/qr_code")
    fun getQRCode(): Call<GetQRCodeResponse>

    @POST("/rise_api/update_pin_code")
    fun updatePinCode(@Body param: GenerateAddPinCodeRequest): Call<GenerateAddPinCodeResponse>

    // Services, notifications and news

    @POST("/rise_api/services")
    fun getServices(
        @Header("Authorization") authorization: String,
        @Body param: NotificationsRequest?
    ): Call<NotificationsResponse>

    @POST("/rise_api/service_details")
    fun getServiceDetails(
        @Header("Authorization") authorization: String,
        @Body param: ServiceDetailsRequest
    ): Call<ServiceDetailsResponse>

    @POST("/rise_api/news_listing")
    fun getNews(@Body param: NewsListRequest): Call<NewsListResponse>

    @POST("/rise_api/update_like_post")
    fun updateLikePost(@Body param: UpdateLikePostRequest): Call<UpdateLikePostResponse>

    @POST("/rise_api/add_comment_marketplace")
    fun addComentMarketPlace(@Body param: AddCommentMarketplcaceRequest): Call<AddCommentMarketplcaceResponse>

    @POST("/rise_api/update_marketplace_sold_status")
    fun updateMarketplaceSoldStatus(@Body param: UpdateMatketplaceSoldStatusRequest): Call<UpdateMatketplaceSoldStatusResponse?>

    // Work orders

    @POST("/rise_api/add_nm_workorder")
    fun addNormalWorkOrder(@Body param: AddNormalWorkorderRequest): Call<AddNormalWorkorderResponse>

    @POST("/rise_api/add_em_workorder")
    fun addEmergencyWorkOrder(@Body param: AddEmergencyWorkorderRequest): Call<AddNormalWorkorderResponse>

    @POST("/rise_api/workorder_disclaimer")
    fun getDisclaimerWorkOrder(@Body param: GetDisclaimerRequest): Call<GetDisclaimerResponse>

    @POST("/rise_api/workorder_locations")
    fun getRiseLocations(@Body param: GetRiseLocationsRequest): Call<GetRiseLocationsRespose>

    @POST("/rise_api/add_rating")
    fun addRaitingToService(@Body param: AddRaitingRequest): Call<AddRaitingResponse>

    @POST("/rise_api/approve_estimate")
    fun approveEstimate(@Body param: ApproveEstimateRequest): Call<ApproveEstimateResponse>

    // Packages

    @GET("/api/packages/{packageId}")
    fun getPackageDetail(@Path("packageId") packageId: String): Call<PackageDetailsResponse>

    @GET("/api/package_rooms")
    fun getPackageLocations(
        @Header("Authorization") authorization: String,
        @Query("property_id") propertyId: String
    ): Call<PackageRoomResponse>

    @POST("/rise_api/mark_picked_up_package")
    fun markPickedUpPackage(@Body param: MarkPickUpPackageRequest): Call<MarkPickUpPackageResponse>

    // Visitors

    @POST("/rise_api/add_guest")
    fun addGuest(@Body param: AddGuestRequest): Call<JsonElement?>

    @POST("/rise_api/add_bulk_guests")
    fun addBulkGuests(@Body param: AddBulkGuestsRequest): Call<AddBulkGuestsResponse?>

    @POST("/rise_api/update_guest")
    fun updateGuestData(@Body param: UpdateGuestDataRequest): Call<AddSingleGuestResponse>

    @POST("/rise_api/guest_details")
    fun getGuestDetails(@Body param: GuestDetailsRequest): Call<GuestDetailsResponse>

    @POST("/rise_api/guest_contact_details")
    fun getGuestDetails2(@Body param: GuestDetails2Request): Call<GuestDetails2Response>

    @POST("/rise_api/delete_guest_authorization")
    fun deleteGuestAuthorization(@Body param: DeleteGuestAuthorizationRequest): Call<DeleteGuestAuthorizationResponse>

    @POST("/rise_api/decline_guest_entry")
    fun declineGuestEntry(@Body param: DeclineGuestEntryRequest): Call<JsonElement?>

    @POST("/rise_api/allow_guest_entry")
    fun allowGuestEntry(@Body param: DeclineGuestEntryRequest): Call<JsonElement?>

    /** Sets the pass of a guest: for a new guest guest_schedule_id is the guest's id, else the schedule's. */
    @POST("/rise_api/edit_guest_scheduling")
    fun editGuestScheduling(@Body param: com.garlero.riseliving.models.resident.visitors.EditGuestSchedulingRequest): Call<com.garlero.riseliving.models.resident.visitors.AddSheduleResponse>

    @GET("/api/units/{unitsId}/residents")
    fun getUnitResident(@Path("unitsId") unitsId: String?): Call<UnitResidentResponse>

    // Reservations

    @GET("/api/amenities")
    fun getListAmenity(
        @Header("Authorization") authorization: String,
        @Query("property_id") propertyId: String?
    ): Call<ListAmenityResponse>

    @GET("/api/amenities")
    fun getCategoryAmenityList(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int?,
        @Query("per_page") perPage: Int?,
        @Query("property_id") propertyId: String?,
        @Query("category_id") categoryId: String?
    ): Call<ListAmenityResponse>

    @POST("/rise_api/booking_item")
    fun bookingItem(@Body param: BookingItemRequest): Call<BookingItemResponse?>

    @Multipart
    @POST("/api/reservations")
    fun addReservations(@Part requestData: List<MultipartBody.Part>): Call<AddReservationsResponse>

    /** The resident withdraws or cancels their own booking. */
    @POST("/rise_api/cancel_booking")
    fun removeBookingResident(@Body param: com.garlero.riseliving.models.resident.reservations.CancelBookingRequest): Call<com.garlero.riseliving.models.resident.reservations.CancelBookingResponse>

    /** The unit's approver answers a booking that waits for them; status 2 approves it. */
    @PUT("/api/reservations/{reservationId}/approval")
    fun confirmByApproverReservation(
        @Path("reservationId") reservationId: String,
        @Query("status") status: Int
    ): Call<com.garlero.riseliving.models.staff.reservations.ConfirmReservationResponse>

    @POST("/api/reservations/{reservationId}/reject")
    fun rejectByApproverReservation(
        @Path("reservationId") reservationId: String,
        @Body param: com.garlero.riseliving.models.staff.reservations.RejectReservationRequest
    ): Call<com.garlero.riseliving.models.staff.reservations.RejectReservationResponse>

    // Valet

    @POST("/rise_api/service_details")
    fun getResidentValetDetails(@Body param: ResidentValetDetailsRequest): Call<ResidentValetDetailsResponse?>

    @POST("/api/valets")
    fun addValetRequest(@Body param: AddValetRequest): Call<AddValetResponse?>

    @PUT("/api/valets/{valetId}")
    fun cancelValetRequest(
        @Path("valetId") valetId: String?,
        @Body param: ResidentCancelValetRequest
    ): Call<ResidentCancelValetResponse?>

    @Multipart
    @POST("/api/valets/{valetId}/comments")
    fun addValetComment(
        @Path(value = "valetId", encoded = true) valetId: String?,
        @Part requestData: ArrayList<MultipartBody.Part>
    ): Call<CommentPostResponse>

    @GET("/api/valets/{valetId}/comments")
    fun getValetCommentsList(@Path(value = "valetId", encoded = true) valetId: String?): Call<CommentListResponse>

    /** The signed-in resident's valet requests, open ones first. */
    @GET("/api/valets")
    fun getValetRequestListing(): Call<ValetListResponse?>

    /** The cars of the property's valet assignment category that a request can name. */
    @GET("/api/valets/assignments")
    fun getValetAssignmentCategories(@Query("category_id") categoryId: String?): Call<ValetAssignmentsCategoryResponse?>

    // Lease renewal

    /** The renewal offers of the signed-in resident's lease. */
    @get:GET("/api/lease_renewal/offers")
    val renewalOfferList: Call<RenewalOfferListResponse?>

    /** The add-ons (parking, storage, ...) that can be rented with a renewed lease. */
    @get:GET("/api/lease_renewal/rentable_items")
    val rentableItems: Call<RentableItemsResponse>

    /** Accepts one offer, with the add-ons picked. */
    @POST("/api/lease_renewal/submit")
    fun submitLeaseRequest(@Body param: LeaseSubmitRequest): Call<LeaseSubmitResponse?>

    // Concierge

    @POST("/api/concierges/vendors")
    fun getVendorList(@Body param: VendorListRequest): Call<VendorListResponse>

    @GET("/api/concierges/{vendorId}")
    fun getVendorDetails(
        @Header("Authorization") authorization: String,
        @Path("vendorId") vendorId: String?
    ): Call<Vendor>

    @GET("/api/concierges/{vendorId}/services")
    fun getVendorServices(
        @Header("Authorization") authorization: String,
        @Path("vendorId") vendorId: String?,
        @Query("page") page: Int,
        @Query("property_id[]") propertyIds: ArrayList<String>
    ): Call<ServiceListResponse>

    @GET("/api/concierges/{vendorId}/services/{serviceId}")
    fun getServiceDetail(
        @Header("Authorization") authorization: String,
        @Path("vendorId") vendorId: String,
        @Path("serviceId") serviceId: String?
    ): Call<VendorService>

    @GET("/api/concierges/{vendorId}/products")
    fun getProductsList(
        @Path("vendorId") vendorId: String?,
        @Query("property_id") propertyId: String?,
        @Query("page") page: Int
    ): Call<ProductListResponse>

    @GET("/api/concierges/{vendorId}/products/{productId}")
    fun getProductDetail(
        @Header("Authorization") authorization: String,
        @Path("vendorId") vendorId: String,
        @Path("productId") productId: String?
    ): Call<Product>

    /** The caller builds the whole reservations URL of a vendor service, query string included. */
    @GET
    fun getConciergeReservations(
        @Header("Authorization") authorization: String,
        @Url url: String
    ): Call<ArrayList<VendorServiceReservation>>

    @POST("/api/concierges/{vendorId}/{serviceId}/reservations")
    fun createReservationForConciergeService(
        @Header("Authorization") authorization: String,
        @Path("vendorId") vendorId: String?,
        @Path("serviceId") serviceId: String?,
        @Body param: CreateReservationForConciergeServiceRequest
    ): Call<VendorServiceReservation>

    @POST("/api/concierges/{vendorId}/calculate_cost")
    fun calculateCostWithAmountFees(
        @Header("Authorization") authorization: String,
        @Path("vendorId") vendorId: String?,
        @Body param: CalculateCostWithAmountFeesRequest
    ): Call<CalculateCostWithAmountFeesResponse>

    @POST("/api/concierges/{vendorId}/payment")
    fun makeServiceReservationsBookingPayment(
        @Header("Authorization") authorization: String,
        @Path("vendorId") vendorId: String?,
        @Body param: MakeServiceReservationsBookingPaymentRequest
    ): Call<List<MakeServiceReservationsBookingPaymentResponse>>

    @POST("/api/concierges/products/calculate_cost")
    fun calculateCostForAllProducts(
        @Header("Authorization") authorization: String,
        @Body param: CalculateCostWithAmountFeesRequest
    ): Call<CalculateCostWithAmountFeesResponse>

    @POST("/api/concierges/products/payment")
    fun makePaymentConciergeVendor(
        @Header("Authorization") authorization: String,
        @Body param: MakeServiceReservationsBookingPaymentRequest
    ): Call<List<MakeServiceReservationsBookingPaymentResponse>>

    @GET("/api/concierges/orders")
    fun getOrderHistoryList(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int
    ): Call<OrderHistoryResponse>

    @GET("/api/concierges/orders/{conciergeServiceId}/{serviceId}")
    fun getOrderDetails(
        @Header("Authorization") authorization: String,
        @Path("conciergeServiceId") conciergeServiceId: String?,
        @Path("serviceId") serviceId: String?
    ): Call<OrderHistoryItem>

    /** The resident's cart: one result per vendor, each with its products and quantities. */
    @GET("/api/concierges/cart")
    fun getCart(@Header("Authorization") authorization: String): Call<OrderHistoryResponse>

    /** Adds one product to the cart, or changes its quantity when it is there already. */
    @POST("/api/concierges/cart")
    fun addProductToCart(
        @Header("Authorization") authorization: String,
        @Body param: CartProductsRequest
    ): Call<OrderHistoryResponse>

    /** Replaces the cart with the given products; products left out are removed. */
    @PUT("/api/concierges/cart")
    fun updateCart(
        @Header("Authorization") authorization: String,
        @Body param: CartProductsRequest
    ): Call<OrderHistoryResponse>

    // Rent and payments

    @get:GET("/api/payments/public_key")
    val publicKey: Call<GetPublicKeyResponse?>

    @get:GET("/api/payments/sources")
    val paymentSources: Call<GetPaymentSourcesResponse?>

    @GET("/api/payments/settings")
    fun getPropertyPaymentSetting(): Call<PaymentSetting>

    @GET("/api/payments/ledger_balance")
    fun getLedgerBalance(
        @Query("users_id") userId: String?,
        @Query("units_id") unitsId: String?,
        @Query("refresh") refresh: String,
        @Query("property_id") propertyId: String?
    ): Call<GetLedgerBalanceResponse?>

    @GET("/api/payments/ledgers")
    fun getLedgers(
        @Query("users_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("units_id") unitsId: String?,
        @Query("page") page: Int?,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?,
        @Query("ledger_balance") ledgerBalance: Float?
    ): Call<GetLedgerResponse?>

    @GET("/api/payments/transactions")
    fun getTransactions(
        @Query("users_id") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("units_id") unitsId: String?,
        @Query("page") page: Int?,
        @Query("from_date") fromDate: String?,
        @Query("to_date") toDate: String?
    ): Call<GetTransactionsResponse?>

    @GET("/api/payments/processing_fee")
    fun getProcessingFee(
        @Query("amount") amount: String,
        @Query("payment_source") paymentSource: String,
        @Query("payment_type") paymentType: String,
        @Query("property_id") propertyId: String?,
        @Query("users_id") userId: String?,
        @Query("user_type_id") userTypeId: String?,
        @Query("payment_type_id") paymentTypeId: String
    ): Call<GetProcessingFeeResponse>

    @GET("/api/users/{userId}/bank_accounts")
    fun getBankAccounts(
        @Path("userId") userId: String?,
        @Query("payment_source") paymentSource: Int?
    ): Call<BankAccountList?>

    @POST("/api/properties/{propertyId}/users/{userId}/bank_accounts")
    fun addNewBankAccount(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Body param: AddNewBankAccountRequest
    ): Call<AddNewBankAccountResponse?>

    @DELETE("/api/properties/{propertyId}/users/{userId}/bank_accounts/{bankAccountId}")
    fun deleteBankAccount(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("bankAccountId") bankAccountId: String
    ): Call<DeleteBankAccountResponse>

    @POST("/api/properties/{propertyId}/users/{userId}/bank_accounts/{bankAccountId}/verify")
    fun verifyBankAccount(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("bankAccountId") bankAccountId: String,
        @Query("amount1") amount1: String,
        @Query("amount2") amount2: String,
        @Body param: VerifyBankAccountRequest
    ): Call<VerifyBankAccountResponse>

    @DELETE("/api/properties/{propertyId}/users/{userId}/cards/{cardId}")
    fun deleteCard(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("cardId") cardId: String?
    ): Call<DeleteCardResponse>

    @PUT("/api/properties/{propertyId}/users/{userId}/default_payment_source")
    fun setDefaultPaymentSource(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Body param: DefaultPaymentCardRequest
    ): Call<AddCardResponse>

    @GET("/api/countries")
    fun getCountries(): Call<GetCountriesResponse?>

    @GET("/api/users/{userId}/recurring_payments")
    fun getRecurringPaymentsInfo(
        @Path("userId") userId: String?,
        @Query("units_id") unitsId: String?,
        @Query("property_id") propertyId: String?
    ): Call<GetRecurringPaymentsInfoResponse>

    @POST("/api/users/{userId}/recurring_payments")
    fun saveRecurringPaymentsDetails(
        @Path("userId") userId: String?,
        @Body param: SaveRecurringPaymentsDetailsRequest
    ): Call<SaveRecurringPaymentsDetailsResponse>

    @POST("/api/properties/{propertyId}/users/{userId}/cards")
    fun addCard(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Body param: AddCardRequest
    ): Call<AddCardResponse>

    @PUT("/api/properties/{propertyId}/users/{userId}/cards/{cardId}")
    fun updateCard(
        @Path("propertyId") propertyId: String?,
        @Path("userId") userId: String?,
        @Path("cardId") cardId: String?,
        @Body param: AddCardRequest
    ): Call<AddCardResponse>

    @POST("/api/payments/charge")
    fun makePayment(@Body param: MakePaymentRequest): Call<MakePaymentResponse>

    @GET("/api/payments/plaid")
    fun getPlaidEnvVariables(@Header("Authorization") authorization: String): Call<AddBankEnvVariables?>

    @POST("/api/payments/plaid/verify")
    fun verifyBankAccountWithPlaid(
        @Header("Authorization") authorization: String?,
        @Body param: VerifyBankRequest
    ): Call<VerificationBankAccountResponse?>

    // Door access: access log

    @POST("/api/access_logs")
    fun saveAccessLog(@Body param: AccessLogRequest): Call<AccessLogResponse>

    // Door access: Schlage

    @get:GET("/api/schlage/config")
    val schlageConfigInfo: Call<SchlageConfigInfoResponse>

    @POST("/api/schlage/credentials")
    fun generateCredentials(@Query("endpoint_id") endPointId: String?): Call<CredentialsResponse>

    @GET("/api/schlage/devices")
    fun getSchlageDeviceList(@Query("property_id") propertyId: String?): Call<SchlageDeviceResponse>

    @POST("/api/schlage/devices/{deviceId}/unlock")
    fun unlockSchlageDevice(@Path("deviceId") deviceId: String): Call<UnlockDeviceResponse>

    // Door access: HID

    @POST("/api/users/{userId}/hid/invitation_code")
    fun getHIDInvitationCode(
        @Path("userId") userId: String?,
        @Body param: HidInvitationCodeRequest
    ): Call<HidInvitationCodeResponse>

    @POST("/api/hid/subscription/invitation_code")
    fun getHIDSubscriptionInvitationCode(@Body param: HidSubscriptionInvitationCodeRequest): Call<HidInvitationCodeResponse>

    @POST("/api/users/{userId}/hid/cards")
    fun saveHIDCardCodeToAccessControlSystem(
        @Path("userId") userId: String?,
        @Body param: SaveHidCardRequest
    ): Call<SaveHidCardCodeToAccessControlResponse>

    @POST("/api/hid/subscription/cards")
    fun saveHIDSubscriptionCard(@Body param: SaveHidSubscriptionCardRequest): Call<SaveHidCardCodeToAccessControlResponse>

    // Door access: VingCard

    @POST("/api/users/{userId}/vingcard/invitation_code")
    fun getVinCardInvitationCode(
        @Path("userId") userId: String?,
        @Body param: VingCardInvitationCodeRequest
    ): Call<VingCardInvitationCodeResponse>

    @POST("/api/users/{userId}/vingcard/visionline_credentials")
    fun createCredsForVisionlineVingCard(
        @Path("userId") userId: String?,
        @Body param: SaveVingcardCredentialVisionLineRequest
    ): Call<SaveVingCardCredentialVisionLineResponse>

    @DELETE("/api/users/{userId}/vingcard/key")
    fun revokeKeyVingCard(
        @Path("userId") userId: String?,
        @Query("property_id") propertyId: String?,
        @Query("endpoint_id") endPointId: String?,
        @Query("user_type_id") userTypeId: String?
    ): Call<VingCardInvitationCodeResponse>

    @PUT("/api/vingcard/device_info")
    fun putInfoAboutVingCard(
        @Query("endpoint_id") endPointId: String?,
        @Query("property_id") propertyId: String?,
        @Query("user_type_id") userTypeId: String?,
        @Query("users_id") userId: String?,
        @Query("sdk_version") sdkVersion: String,
        @Query("last_communication_time") lastCommunicationTime: String?,
        @Query("battery_status") batteryStatus: String?
    ): Call<VingCardInvitationCodeResponse>

    // Door access: OpenPath

    @POST("/api/open_path/users")
    fun addUserOnOpenPath(@Body param: HashMap<String, String?>): Call<AddOpenPathUserResponse>

    @GET("/api/open_path/token")
    fun getOpenPathMobileCredentialToken(@Query("endpoint_id") endPointId: String?): Call<AddOpenPathUserResponse>

    // Door access: Salto

    @GET("/api/salto/sdk_api_key")
    fun getSaltoSdkApiKey(): Call<SaltoSdkApiKeyResponse>

    @POST("/api/salto/users")
    fun registerUserOnSalto(@Body request: SaltoCreateUserRequest): Call<SaltoCreateUserResponse>

    @POST("/api/salto/users/verification")
    fun resendVerificationLink(): Call<SaltoCreateUserResponse>

    @POST("/api/salto/login")
    fun loginUserOnSalto(@Body request: SaltoLoginRequest): Call<SaltoMkeyDataResponse>

    @GET("/api/salto/mkey")
    fun getMkeyData(
        @Query("endpoint_id") endpointId: String?,
        @Query("salto_sdk_public_key") saltoSDKPublicKey: String?
    ): Call<SaltoMkeyDataResponse>

    // Door access: Salto SVN

    @POST("/api/salto_svn/users")
    fun registerUserOnSaltoSvn(): Call<SaltoSvnMKeyDataResponse?>

    @get:GET("/api/salto_svn/mkey")
    val saltoSvnMkeyData: Call<SaltoSvnMKeyDataResponse?>

    @get:GET("/api/salto_svn/doors")
    val saltoSvnDoorList: Call<SaltoSvnDoorResponse?>

    @POST("/api/salto_svn/doors/{doorId}/open")
    fun openSaltoSvnDoor(@Path("doorId") doorId: String): Call<SaltoSvnDoorResponse?>

    // Door access: beacons

    /** Reports a beacon seen nearby: uuid, major, minor and is_background. */
    @POST("/api/beacons/nearby")
    fun addNearIBeacon(@Body param: HashMap<String, Any?>): Call<AddNearIBeaconResponse>

    // Elevators

    @GET("/api/elevators/terminals")
    fun getTerminalList(): Call<TerminalResponse>

    @GET("/api/elevators/terminals/{terminalId}")
    fun getTerminalDetail(@Path("terminalId") terminalId: String): Call<TerminalDetailResponse>

    @GET("/api/elevators/terminals/{terminalId}/floors")
    fun getOnGoingFloor(@Path("terminalId") terminalId: String): Call<FloorResponse>

    @GET("/api/elevators/recent")
    fun getRecentElevatorList(): Call<RecentElevatorResponse>

    @POST("/api/elevators/call")
    fun callElevator(@Body param: CallElevatorRequest): Call<CallElevatorResponse>

    // Contacts

    @GET("/api/property_contacts")
    fun getPropertyContactList(@Query("property_id") propertyId: String?): Call<PropertyContactResponse>

    // Notifications

    /** The signed-in resident's notifications, newest first; a null serviceId leaves the category filter out. */
    @GET("/api/notifications")
    fun getNotificationsList(
        @Query("page") page: Int,
        @Query(value = "services_category_id[]", encoded = true) serviceId: String?
    ): Call<NotificationsRecentResponse>
}
