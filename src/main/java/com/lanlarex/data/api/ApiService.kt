/*
 * Declares the app's HTTP API as a Retrofit interface, grouped by area: auth, user, region,
 * credit, certification, tasks, orders, disputes, wallet, recharge, withdrawal, notifications,
 * help, version and file upload. Every call is a suspend function returning
 * Response<ApiResponse<T>>, so the caller must check the HTTP status and then unwrap the
 * ApiResponse envelope. The paths have no leading slash, so Retrofit appends them to the path of
 * the configured base URL rather than replacing it. Optional query arguments default to null and
 * are then left out of the request, while paging arguments always send their defaults.
 */
package com.lanlarex.data.api

import com.lanlarex.data.model.ApiResponse
import com.lanlarex.data.model.AppVersion
import com.lanlarex.data.model.AuditRequest
import com.lanlarex.data.model.AvatarRequest
import com.lanlarex.data.model.BindPhoneRequest
import com.lanlarex.data.model.CancelTaskRequest
import com.lanlarex.data.model.CertStatus
import com.lanlarex.data.model.ChangePasswordRequest
import com.lanlarex.data.model.ChangePayPasswordRequest
import com.lanlarex.data.model.CreateDisputeRequest
import com.lanlarex.data.model.CreateRechargeRequest
import com.lanlarex.data.model.CreateRechargeResponse
import com.lanlarex.data.model.CreditActionRequest
import com.lanlarex.data.model.CreditEvent
import com.lanlarex.data.model.CreditImproveAction
import com.lanlarex.data.model.CreditRecoveryTask
import com.lanlarex.data.model.CreditSummary
import com.lanlarex.data.model.Dispute
import com.lanlarex.data.model.DisputeDetail
import com.lanlarex.data.model.EnterpriseCertRequest
import com.lanlarex.data.model.HelpContent
import com.lanlarex.data.model.LoginRequest
import com.lanlarex.data.model.LoginResponse
import com.lanlarex.data.model.Notification
import com.lanlarex.data.model.PageResult
import com.lanlarex.data.model.PhoneChangeConfirmRequest
import com.lanlarex.data.model.PhoneChangeSendRequest
import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.data.model.RealCertRequest
import com.lanlarex.data.model.RechargeOrder
import com.lanlarex.data.model.RegionItem
import com.lanlarex.data.model.RegisterRequest
import com.lanlarex.data.model.ResetPasswordRequest
import com.lanlarex.data.model.ResetPayPasswordRequest
import com.lanlarex.data.model.SetPayPasswordRequest
import com.lanlarex.data.model.SmsRequest
import com.lanlarex.data.model.SubmitProofRequest
import com.lanlarex.data.model.TaskDetail
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.model.TaskType
import com.lanlarex.data.model.UpdateProfileRequest
import com.lanlarex.data.model.UserProfile
import com.lanlarex.data.model.WalletFlow
import com.lanlarex.data.model.WalletInfo
import com.lanlarex.data.model.WithdrawRecord
import com.lanlarex.data.model.WithdrawRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Because each method returns retrofit2.Response, a non-2xx status does not throw; it arrives as a
 * Response whose isSuccessful is false. Network and conversion failures still throw from the
 * suspend call.
 */
interface ApiService {

    // ===== Auth =====
    @POST("app-api/xsb/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<LoginResponse>>

    /**
     * Returns the same LoginResponse type as login.
     */
    @POST("app-api/xsb/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<ApiResponse<LoginResponse>>

    @POST("app-api/xsb/auth/sms/send")
    suspend fun sendSms(@Body request: SmsRequest): Response<ApiResponse<Boolean>>

    /**
     * The config arrives as an untyped map, so callers must cast each value themselves.
     */
    @GET("app-api/xsb/auth/register-config")
    suspend fun getRegisterConfig(): Response<ApiResponse<Map<String, Any>>>

    /**
     * Binds a phone number through the auth endpoints; the user/profile endpoints are separate.
     */
    @POST("app-api/xsb/auth/bind-phone")
    suspend fun bindPhone(@Body request: BindPhoneRequest): Response<ApiResponse<Boolean>>

    @PUT("app-api/xsb/user/password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): Response<ApiResponse<Boolean>>

    @POST("app-api/xsb/auth/reset-password")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): Response<ApiResponse<Boolean>>

    /**
     * The request has no body.
     */
    @POST("app-api/xsb/auth/logout")
    suspend fun logout(): Response<ApiResponse<Boolean>>

    // ===== User =====
    @GET("app-api/xsb/user/profile")
    suspend fun getUserProfile(): Response<ApiResponse<UserProfile>>

    @PUT("app-api/xsb/user/profile")
    suspend fun updateUserProfile(@Body request: UpdateProfileRequest): Response<ApiResponse<Boolean>>

    /**
     * Unlike updateUserProfile, the location goes in query parameters and not a JSON body, so both
     * ids are always sent.
     */
    @PUT("app-api/xsb/user/location")
    suspend fun updateUserLocation(
        @Query("provinceId") provinceId: Long,
        @Query("cityId") cityId: Long
    ): Response<ApiResponse<Boolean>>

    /**
     * The server's reply to the avatar upload is a String.
     */
    @POST("app-api/xsb/user/avatar")
    suspend fun uploadAvatar(@Body request: AvatarRequest): Response<ApiResponse<String>>

    // ===== Region =====
    @GET("app-api/xsb/region/provinces")
    suspend fun getProvinces(): Response<ApiResponse<List<RegionItem>>>

    /**
     * Returns the regions whose parent is parentId; passing a province id from getProvinces lists
     * its children.
     */
    @GET("app-api/xsb/region/children")
    suspend fun getRegionChildren(@Query("parentId") parentId: Long): Response<ApiResponse<List<RegionItem>>>

    // ===== Credit =====
    @GET("app-api/xsb/credit/summary")
    suspend fun getCreditSummary(): Response<ApiResponse<CreditSummary>>

    /**
     * When the caller passes no limit, the request still sends limit=20.
     */
    @GET("app-api/xsb/credit/events")
    suspend fun getCreditEvents(@Query("limit") limit: Int = 20): Response<ApiResponse<List<CreditEvent>>>

    /**
     * Returns the updated CreditSummary, so callers can refresh without a second getCreditSummary
     * call.
     */
    @POST("app-api/xsb/credit/action")
    suspend fun recordCreditEvent(@Body request: CreditActionRequest): Response<ApiResponse<CreditSummary>>

    @GET("app-api/xsb/credit/improve")
    suspend fun getCreditImproveActions(): Response<ApiResponse<List<CreditImproveAction>>>

    @GET("app-api/xsb/credit/recovery/tasks")
    suspend fun getCreditRecoveryTasks(): Response<ApiResponse<List<CreditRecoveryTask>>>

    /**
     * The body is a plain string map with no typed request class, so the key names are set
     * entirely by the caller.
     */
    @POST("app-api/xsb/credit/recovery/execute")
    suspend fun executeCreditRecovery(@Body body: Map<String, String>): Response<ApiResponse<CreditSummary>>

    // ===== Certification =====
    @GET("app-api/xsb/cert/status")
    suspend fun getCertStatus(): Response<ApiResponse<CertStatus>>

    /**
     * Both certification submits reply with a Long.
     */
    @POST("app-api/xsb/cert/real")
    suspend fun submitRealCert(@Body request: RealCertRequest): Response<ApiResponse<Long>>

    @POST("app-api/xsb/cert/enterprise")
    suspend fun submitEnterpriseCert(@Body request: EnterpriseCertRequest): Response<ApiResponse<Long>>

    // ===== Task =====
    @GET("app-api/xsb/task/types")
    suspend fun getTaskTypes(): Response<ApiResponse<List<TaskType>>>

    /**
     * Null filters are omitted from the URL, but paging always is sent. For example,
     * getTasks(keyword = "a") requests tasks?keyword=a&pageNum=1&pageSize=20, with no typeId,
     * sort, provinceId or cityId.
     */
    @GET("app-api/xsb/tasks")
    suspend fun getTasks(
        @Query("keyword") keyword: String? = null,
        @Query("typeId") typeId: Long? = null,
        @Query("sort") sort: String? = null,
        @Query("provinceId") provinceId: Long? = null,
        @Query("cityId") cityId: Long? = null,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<TaskItem>>>

    /**
     * Retrofit substitutes taskId into the path segment.
     */
    @GET("app-api/xsb/tasks/{taskId}")
    suspend fun getTaskDetail(@Path("taskId") taskId: Long): Response<ApiResponse<TaskDetail>>

    // ===== Order =====
    @POST("app-api/xsb/tasks/{taskId}/accept")
    suspend fun acceptTask(@Path("taskId") taskId: Long): Response<ApiResponse<TaskOrder>>

    /**
     * A null status leaves out the status filter.
     */
    @GET("app-api/xsb/orders/accepted")
    suspend fun getAcceptedTasks(
        @Query("status") status: String? = null,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<TaskOrder>>>

    /**
     * Returns a single TaskOrder, the same type that acceptTask returns.
     */
    @GET("app-api/xsb/orders/{orderId}")
    suspend fun getOrderDetail(@Path("orderId") orderId: Long): Response<ApiResponse<TaskOrder>>

    /**
     * Uses the tasks/published path and pages TaskItem, not TaskOrder.
     */
    @GET("app-api/xsb/tasks/published")
    suspend fun getPublishedTasks(
        @Query("status") status: String? = null,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<TaskItem>>>

    /**
     * Pages 50 orders by default, compared with 20 for the other paged lists.
     */
    @GET("app-api/xsb/tasks/{taskId}/orders")
    suspend fun getTaskOrders(
        @Path("taskId") taskId: Long,
        @Query("status") status: String? = null,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 50
    ): Response<ApiResponse<PageResult<TaskOrder>>>

    /**
     * Replies with the created task as a TaskDetail.
     */
    @POST("app-api/xsb/tasks")
    suspend fun publishTask(@Body request: PublishTaskRequest): Response<ApiResponse<TaskDetail>>

    /**
     * The audit result is typed Any, so its shape is left to the JSON converter.
     */
    @POST("app-api/xsb/orders/{orderId}/audit")
    suspend fun auditOrder(@Path("orderId") orderId: Long, @Body request: AuditRequest): Response<ApiResponse<Any>>

    /**
     * Takes the proof in the body and the order id in the path.
     */
    @POST("app-api/xsb/orders/{orderId}/submit")
    suspend fun submitProof(@Path("orderId") orderId: Long, @Body request: SubmitProofRequest): Response<ApiResponse<Any>>

    /**
     * Sends a POST with no body, as does cancelOrder.
     */
    @POST("app-api/xsb/orders/{orderId}/withdraw")
    suspend fun withdrawSubmission(@Path("orderId") orderId: Long): Response<ApiResponse<Any>>

    @POST("app-api/xsb/orders/{orderId}/cancel")
    suspend fun cancelOrder(@Path("orderId") orderId: Long): Response<ApiResponse<Any>>

    /**
     * Cancelling a task needs a CancelTaskRequest body and replies with a String, unlike
     * cancelOrder.
     */
    @POST("app-api/xsb/tasks/{taskId}/cancel")
    suspend fun cancelTask(@Path("taskId") taskId: Long, @Body body: CancelTaskRequest): Response<ApiResponse<String>>

    /**
     * Removes the task with an HTTP DELETE and no body.
     */
    @DELETE("app-api/xsb/tasks/{taskId}")
    suspend fun deleteTask(@Path("taskId") taskId: Long): Response<ApiResponse<Any>>

    // ===== Dispute =====
    @GET("app-api/xsb/disputes")
    suspend fun getDisputes(
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<Dispute>>>

    /**
     * Returns DisputeDetail, a type separate from the Dispute items that getDisputes pages.
     */
    @GET("app-api/xsb/disputes/{disputeId}")
    suspend fun getDisputeDetail(@Path("disputeId") disputeId: Long): Response<ApiResponse<DisputeDetail>>

    /**
     * Replies with a Long.
     */
    @POST("app-api/xsb/disputes")
    suspend fun createDispute(@Body request: CreateDisputeRequest): Response<ApiResponse<Long>>

    // ===== Wallet =====
    @GET("app-api/xsb/wallet")
    suspend fun getWallet(): Response<ApiResponse<WalletInfo>>

    /**
     * A null type returns flows of all types.
     */
    @GET("app-api/xsb/wallet/flows")
    suspend fun getWalletFlows(
        @Query("type") type: String? = null,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<WalletFlow>>>

    // ===== Recharge =====
    @POST("app-api/xsb/alipay/create-order")
    suspend fun createRechargeOrder(@Body request: CreateRechargeRequest): Response<ApiResponse<CreateRechargeResponse>>

    /**
     * The order number is a String path segment, and Retrofit URL-encodes it before inserting it.
     */
    @GET("app-api/xsb/alipay/query/{orderNo}")
    suspend fun queryRechargeOrder(@Path("orderNo") orderNo: String): Response<ApiResponse<RechargeOrder>>

    /**
     * The page index is sent as pageNo, while the other paged calls here send pageNum.
     */
    @GET("app-api/xsb/alipay/records")
    suspend fun getRechargeRecords(
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<RechargeOrder>>>

    // ===== Withdrawal =====
    @POST("app-api/xsb/withdraw")
    suspend fun applyWithdraw(@Body request: WithdrawRequest): Response<ApiResponse<Boolean>>

    /**
     * Pages the withdrawal records with pageNum and pageSize.
     */
    @GET("app-api/xsb/withdraw/records")
    suspend fun getWithdrawRecords(
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<WithdrawRecord>>>

    /**
     * Cancels the withdrawal whose id is in the path; the request has no body.
     */
    @POST("app-api/xsb/withdraw/{id}/cancel")
    suspend fun cancelWithdraw(@Path("id") id: Long): Response<ApiResponse<Boolean>>

    // ===== Phone Change =====
    @POST("app-api/xsb/auth/phone-change/old/send")
    suspend fun sendOldPhoneChangeCode(): Response<ApiResponse<Boolean>>

    /**
     * Only the new-number step takes a request body. The interface does not enforce any order
     * among the three phone-change calls.
     */
    @POST("app-api/xsb/auth/phone-change/new/send")
    suspend fun sendNewPhoneChangeCode(@Body request: PhoneChangeSendRequest): Response<ApiResponse<Boolean>>

    /**
     * Submits the confirmation request and replies with a Boolean.
     */
    @POST("app-api/xsb/auth/phone-change/confirm")
    suspend fun confirmPhoneChange(@Body request: PhoneChangeConfirmRequest): Response<ApiResponse<Boolean>>

    // ===== Home / Recommend =====
    @GET("app-api/xsb/recommend/tasks")
    suspend fun getRecommendTasks(
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<TaskItem>>>

    // ===== Pay Password =====
    @GET("app-api/xsb/user/pay-password/check")
    suspend fun checkPayPassword(): Response<ApiResponse<Boolean>>

    /**
     * Setting and changing the pay password share one path and differ only by POST versus PUT.
     */
    @POST("app-api/xsb/user/pay-password")
    suspend fun setPayPassword(@Body request: SetPayPasswordRequest): Response<ApiResponse<Boolean>>

    @PUT("app-api/xsb/user/pay-password")
    suspend fun changePayPassword(@Body request: ChangePayPasswordRequest): Response<ApiResponse<Boolean>>

    /**
     * Reset has its own path and takes a ResetPayPasswordRequest.
     */
    @POST("app-api/xsb/user/pay-password/reset")
    suspend fun resetPayPassword(@Body request: ResetPayPasswordRequest): Response<ApiResponse<Boolean>>

    // ===== Notification =====
    @GET("app-api/xsb/notifications")
    suspend fun getNotifications(
        @Query("type") type: String? = null,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): Response<ApiResponse<PageResult<Notification>>>

    /**
     * Replies with a plain Int inside the envelope.
     */
    @GET("app-api/xsb/notifications/unread-count")
    suspend fun getUnreadNotificationCount(): Response<ApiResponse<Int>>

    /**
     * Marks one notification read by id in the path; markAllNotificationsRead takes no id.
     */
    @POST("app-api/xsb/notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: Long): Response<ApiResponse<Boolean>>

    /**
     * Takes no body and replies with a Boolean.
     */
    @POST("app-api/xsb/notifications/read-all")
    suspend fun markAllNotificationsRead(): Response<ApiResponse<Boolean>>

    // ===== Help =====
    @GET("app-api/xsb/help")
    suspend fun getHelpContent(): Response<ApiResponse<HelpContent>>

    // ===== App Version =====
    @GET("app-api/xsb/app-version/latest")
    suspend fun getLatestVersion(): Response<ApiResponse<AppVersion>>

    // ===== File Upload =====
    @Multipart
    @POST("app-api/xsb/files/upload")
    suspend fun uploadXsbFile(
        @Part file: MultipartBody.Part,
        @Part("type") type: RequestBody
    ): Response<ApiResponse<String>>

    @Multipart
    @POST("app-api/infra/file/upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part("directory") directory: RequestBody? = null
    ): Response<ApiResponse<String>>
}
