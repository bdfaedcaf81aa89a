/*
 * Wraps the user and account API calls in cold flows of Result, and keeps a Room copy of the
 * signed-in user's profile keyed by the user id that TokenManager holds. Each network method runs
 * only when collected. It turns a non-2xx status, a false isSuccess or, where data is needed, a
 * null data into a failure carrying the server's msg or a fixed fallback text, and catch turns
 * thrown errors into failures. Profile reads go through getUserProfile, which emits the Room row
 * first and then refreshes through fetchAndCacheUserProfile, throttled by lastProfileFetchMs and
 * serialized by profileFetchMutex. Profile and location writes that succeed either patch that row
 * or reset the throttle, and a body code of 401 on those paths wipes the local session through
 * clearLocalSession.
 */
package com.lanlarex.data.repository

import com.google.gson.Gson
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.api.RetrofitClient
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.local.TokenManager
import com.lanlarex.data.local.db.dao.UserProfileDao
import com.lanlarex.data.local.db.entity.toDomain
import com.lanlarex.data.local.db.entity.toEntity
import com.lanlarex.data.model.ApiResponse
import com.lanlarex.data.model.AvatarRequest
import com.lanlarex.data.model.BindPhoneRequest
import com.lanlarex.data.model.ChangePasswordRequest
import com.lanlarex.data.model.ChangePayPasswordRequest
import com.lanlarex.data.model.LoginRequest
import com.lanlarex.data.model.LoginResponse
import com.lanlarex.data.model.PhoneChangeConfirmRequest
import com.lanlarex.data.model.PhoneChangeSendRequest
import com.lanlarex.data.model.RegisterRequest
import com.lanlarex.data.model.ResetPasswordRequest
import com.lanlarex.data.model.ResetPayPasswordRequest
import com.lanlarex.data.model.SetPayPasswordRequest
import com.lanlarex.data.model.SmsRequest
import com.lanlarex.data.model.UpdateProfileRequest
import com.lanlarex.data.model.UserProfile
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response
import timber.log.Timber

/**
 * Reads the raw error body and parses it with Gson as an ApiResponse. A blank body gives null, and
 * any read or parse exception is swallowed by runCatching, so callers fall back to their own
 * message. OkHttp's string() consumes the body stream, so the text can be read this way only once
 * per Response.
 */
private fun <T> Response<T>.extractErrorBody(): ApiResponse<*>? {
    return runCatching {
        errorBody()?.string()
            ?.takeIf { it.isNotBlank() }
            ?.let { Gson().fromJson(it, ApiResponse::class.java) }
    }.getOrNull()
}

/**
 * Collapses a Boolean-typed ApiResponse into Result<Unit>; only isSuccess decides, and the Boolean
 * data itself is never inspected. For example, a 400 with a null body and an error body whose msg
 * is blank ends up with the fallback text.
 */
private fun Response<ApiResponse<Boolean>>.toUnitResult(fallback: String): Result<Unit> {
    val body = body()
    // A successful HTTP status still fails here if the body is null or its isSuccess is false.
    return if (isSuccessful && body != null && body.isSuccess) {
        Result.success(Unit)
    } else {
        // Prefer the body's message, then the error body's, then the fallback
        val message = body?.msg
            ?.takeIf { it.isNotBlank() }
            ?: extractErrorBody()?.msg?.takeIf { it.isNotBlank() }
            ?: fallback
        Result.failure(Exception(message))
    }
}

/**
 * Each non-null argument replaces its field and each null keeps the current value, so this patch
 * can never clear a field to null; an empty string, however, does overwrite.
 */
fun UserProfile.withProfilePatch(
    nickname: String? = null,
    avatar: String? = null,
    email: String? = null,
    city: String? = null,
    gender: String? = null
): UserProfile {
    return copy(
        nickname = nickname ?: this.nickname,
        avatar = avatar ?: this.avatar,
        email = email ?: this.email,
        city = city ?: this.city,
        gender = gender ?: this.gender
    )
}

/**
 * As a singleton, its lastProfileFetchMs and profileFetchMutex are shared by every caller injected
 * from the same component.
 */
@Singleton
class UserRepository @Inject constructor(
    private val apiService: ApiService,
    private val tokenManager: TokenManager,
    internal val userProfileDao: UserProfileDao,
    private val cacheStore: ApiCacheStore,
) {
    // 个人信息拉取的节流时间戳，getUserProfile 在节流窗口内不重复请求。
    private var lastProfileFetchMs: Long = 0L
    /**
     * Serializes only the remote refresh inside getUserProfile, so concurrent collectors do not
     * each hit the network; the other methods that write lastProfileFetchMs do not take this lock.
     */
    private val profileFetchMutex = Mutex()

    /**
     * Follows whichever user id TokenManager currently holds; flatMapLatest drops the previous
     * user's Room observation when the id changes, and an id of zero or below yields a single
     * null.
     */
    fun observeCachedUserProfile(): Flow<UserProfile?> {
        return tokenManager.userId
            .flatMapLatest { userId ->
                if (userId <= 0L) {
                    flowOf(null)
                } else {
                    userProfileDao.observeByUserId(userId).map { entity ->
                        entity?.toDomain()
                    }
                }
            }
    }

    /**
     * One-shot read: takes the current user id once and returns null when no user is signed in or
     * no row exists.
     */
    suspend fun getCachedUserProfile(): UserProfile? {
        val userId = tokenManager.userId.first()
        if (userId <= 0L) return null
        return userProfileDao.getByUserId(userId)?.toDomain()
    }

    /**
     * Profiles with a non-positive userId are skipped, so a response parsed without an id is never
     * written to Room.
     */
    suspend fun cacheUserProfile(profile: UserProfile) {
        if (profile.userId > 0L) {
            userProfileDao.upsert(profile.toEntity())
        }
    }

    suspend fun clearCachedUserProfile() {
        userProfileDao.clear()
    }

    /**
     * 清除个人信息缓存的节流戳，下一次 getUserProfile 会重新拉取后端。
     */
    fun invalidateProfileCache() {
        lastProfileFetchMs = 0L
    }

    /**
     * Resets the throttle, then fetches directly without taking the mutex, so the result is
     * returned even when it equals the cached row.
     */
    suspend fun forceRefreshUserProfile(): Result<UserProfile> {
        lastProfileFetchMs = 0L
        return fetchAndCacheUserProfile()
    }

    suspend fun clearLocalSession() {
        // The user id is read before clearAuth runs at the end, so clearUserScoped removes the
        // entries of the user being signed out.
        val userId = tokenManager.userId.first()
        cacheStore.clearUserScoped(userId)
        // Guest-keyed and profile-keyed cache entries are dropped by prefix, whatever the user.
        cacheStore.clearByPrefix("guest:")
        cacheStore.clearByPrefix("user_profile_")
        userProfileDao.clear()
        // Resetting the throttle makes the next getUserProfile go to the network.
        lastProfileFetchMs = 0L
        tokenManager.clearAuth()
    }

    /**
     * 预加载当前用户资料。
     *
     * - 有缓存：只标记已拉取时间。
     * - 无缓存：请求一次补齐 Room。
     */
    suspend fun preloadCurrentUserProfile(): Result<UserProfile>? {
        return try {
            val token = tokenManager.token.first()
            // No token means no session: the stale Room profile is removed, and null (not a
            // failure) tells the caller that there was nothing to preload.
            if (token.isNullOrBlank()) {
                clearCachedUserProfile()
                return null
            }
            // Hands the stored token to RetrofitClient before the fetch below is made.
            RetrofitClient.setToken(token)

            val cached = getCachedUserProfile()
            if (cached != null) {
                // Marking the cached row as fresh keeps getUserProfile from refetching within the
                // TTL right after startup.
                lastProfileFetchMs = System.currentTimeMillis()
                return Result.success(cached)
            }

            fetchAndCacheUserProfile().also { result ->
                if (result.isSuccess) {
                    lastProfileFetchMs = System.currentTimeMillis()
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's coroutine still stops; any other exception
            // becomes a failure.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 密码登录
     */
    fun login(username: String, password: String): Flow<Result<LoginResponse>> = flow {
        val response = apiService.login(
            LoginRequest(
                username = username,
                password = password,
                loginType = "password"
            )
        )
        // Success needs all three: a 2xx status, isSuccess and non-null data; a 2xx with null data
        // fails with the server msg or 登录失败.
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            emit(Result.success(response.body()!!.data!!))
        } else {
            val errorMsg = response.body()?.msg ?: "登录失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 验证码登录
     */
    fun loginBySms(phone: String, smsCode: String): Flow<Result<LoginResponse>> = flow {
        // The phone goes in as both username and phone, and a blank smsCode is sent as null rather
        // than as an empty string.
        val response = apiService.login(
            LoginRequest(
                username = phone,
                phone = phone,
                smsCode = smsCode.takeIf { it.isNotBlank() },
                loginType = "sms"
            )
        )
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            emit(Result.success(response.body()!!.data!!))
        } else {
            val errorMsg = response.body()?.msg ?: "登录失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 用户注册
     */
    fun register(
        username: String,
        password: String,
        phone: String,
        smsCode: String,
        nickname: String? = null
    ): Flow<Result<LoginResponse>> = flow {
        val response = apiService.register(
            RegisterRequest(
                username = username,
                password = password,
                phone = phone,
                smsCode = smsCode,
                nickname = nickname
            )
        )
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            emit(Result.success(response.body()!!.data!!))
        } else {
            val errorMsg = response.body()?.msg ?: "注册失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 发送短信验证码
     */
    fun sendSms(phone: String, type: String): Flow<Result<Unit>> = flow {
        val response = apiService.sendSms(SmsRequest(phone = phone, type = type))
        // Only the status and isSuccess are checked; the data field is ignored.
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            emit(Result.success(Unit))
        } else {
            val errorMsg = response.body()?.msg ?: "发送失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 重置密码
     */
    fun resetPassword(phone: String, smsCode: String, newPassword: String): Flow<Result<Unit>> = flow {
        val response = apiService.resetPassword(
            ResetPasswordRequest(phone = phone, smsCode = smsCode, newPassword = newPassword)
        )
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            emit(Result.success(Unit))
        } else {
            val errorMsg = response.body()?.msg ?: "重置密码失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(phone: String, smsCode: String): Flow<Result<Unit>> = flow {
        val response = apiService.bindPhone(
            BindPhoneRequest(phone = phone, smsCode = smsCode)
        )
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            emit(Result.success(Unit))
        } else {
            val errorMsg = response.body()?.msg ?: "绑定失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 向旧手机号发送换绑验证码
     */
    fun sendOldPhoneChangeCode(): Flow<Result<Unit>> = flow {
        val response = apiService.sendOldPhoneChangeCode()
        // Goes through toUnitResult, so unlike sendSms the msg inside a non-2xx error body reaches
        // the caller.
        emit(response.toUnitResult("验证码发送失败"))
    }.catch { emit(Result.failure(it)) }

    /**
     * 向新手机号发送换绑验证码
     */
    fun sendNewPhoneChangeCode(phone: String): Flow<Result<Unit>> = flow {
        val response = apiService.sendNewPhoneChangeCode(PhoneChangeSendRequest(phone))
        emit(response.toUnitResult("验证码发送失败"))
    }.catch { emit(Result.failure(it)) }

    /**
     * 确认换绑手机（手机号 + 新旧验证码一次性提交）
     */
    fun confirmPhoneChange(phone: String, oldCode: String, newCode: String): Flow<Result<Unit>> = flow {
        val response = apiService.confirmPhoneChange(
            PhoneChangeConfirmRequest(phone = phone, oldCode = oldCode, newCode = newCode)
        )
        emit(response.toUnitResult("换绑失败"))
    }.catch { emit(Result.failure(it)) }

    /**
     * 获取注册配置
     * @return Flow<Result<Boolean>> - registerSmsEnabled: true=需要短信验证码，false=不需要
     */
    fun getRegisterConfig(): Flow<Result<Boolean>> = flow {
        val response = apiService.getRegisterConfig()
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            val data = response.body()!!.data!!
            // 后端返回 Map<String, Any>，使用 registerSmsEnabled 字段
            val registerSmsEnabled = when (val value = data["registerSmsEnabled"]) {
                is Boolean -> value // true/false
                is String -> value.equals("true", ignoreCase = true) // 兜底：字符串 "true"/"false"
                else -> true // 默认需要验证码
            }
            emit(Result.success(registerSmsEnabled))
        } else {
            val errorMsg = response.body()?.msg ?: "获取注册配置失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 退出登录
     */
    fun logout(): Flow<Result<Unit>> = flow {
        // Only calls the server; local tokens, caches and the Room profile are not cleared here.
        val response = apiService.logout()
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            emit(Result.success(Unit))
        } else {
            val errorMsg = response.body()?.msg ?: "退出失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 获取用户个人信息（stale-while-revalidate）：
     * 先吐出 Room 缓存（有就秒出），再按节流窗口拉远端刷新。
     * 反复调用不会每次都打网络。
     */
    fun getUserProfile(): Flow<Result<UserProfile>> = flow {
        val cached = getCachedUserProfile()
        // A cached row is emitted at once, before any network work.
        if (cached != null) emit(Result.success(cached))

        val now = System.currentTimeMillis()
        // The window applies only when a cache exists. For example, with a TTL of 60_000 ms, a
        // last fetch at t=1_000 and now at t=30_000, 29_000 < 60_000, so the flow ends after the
        // cached emission. Without a cache it always goes on to fetch.
        val withinWindow = cached != null && (now - lastProfileFetchMs) < ApiCacheStore.USER_PROFILE_TTL_MS
        if (withinWindow) return@flow

        profileFetchMutex.withLock {
            // Rechecked under the lock, because another collector may have finished a fetch and
            // moved lastProfileFetchMs forward while this one waited.
            if (cached != null && System.currentTimeMillis() - lastProfileFetchMs < ApiCacheStore.USER_PROFILE_TTL_MS) {
                return@withLock
            }
            val fresh = fetchAndCacheUserProfile()
            // When the fresh profile equals the cached one, the collector sees only the first
            // emission.
            if (fresh.isSuccess) {
                lastProfileFetchMs = System.currentTimeMillis()
                // 远端数据与缓存不同才发射
                if (fresh.getOrNull() != cached) emit(fresh)
            } else if (cached == null) {
                fresh.exceptionOrNull()?.let { emit(Result.failure(it)) }
            }
        }
    }

    private companion object {
        /**
         * Compared with the code field of the response body, not with the HTTP status.
         */
        const val AUTH_EXPIRED_CODE = 401
    }

    /**
     * 更新用户位置（绑定省市）
     */
    fun updateLocation(provinceId: Long, cityId: Long): Flow<Result<Boolean>> = flow {
        val response = apiService.updateUserLocation(provinceId, cityId)
        // On failure the flow returns before touching Room.
        if (!response.isSuccessful || response.body()?.isSuccess != true) {
            clearAuthIfExpired(response.body())
            val errorMsg = response.body()?.msg ?: "更新定位失败"
            emit(Result.failure(Exception(errorMsg)))
            return@flow
        }

        // On success the new ids are copied into the cached row if one exists, with no refetch and
        // no change to lastProfileFetchMs.
        val currentProfile = getCachedUserProfile()
        if (currentProfile != null) {
            cacheUserProfile(
                currentProfile.copy(
                    provinceId = provinceId,
                    cityId = cityId
                )
            )
        }
        emit(Result.success(true))
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 更新用户资料
     */
    fun updateProfile(
        nickname: String? = null,
        avatar: String? = null,
        email: String? = null,
        city: String? = null,
        gender: String? = null
    ): Flow<Result<UserProfile>> = flow {
        val response = apiService.updateUserProfile(
            UpdateProfileRequest(
                nickname = nickname,
                avatar = avatar,
                email = email,
                city = city,
                gender = gender,
                sex = toSexCode(gender)
            )
        )
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            // Written to Room as soon as the server accepts the update and before the refetch, so
            // observers see the new values even if the refetch fails.
            val optimisticProfile = cacheProfilePatch(
                nickname = nickname,
                avatar = avatar,
                email = email,
                city = city,
                gender = gender
            )
            // When it succeeds, the refetch overwrites the optimistic row with the server's copy.
            val refreshedProfile = fetchAndCacheUserProfile()
            val refreshError = refreshedProfile.exceptionOrNull()
            if (refreshError != null) {
                // If the refetch failed, the optimistic profile still counts as success; the
                // refetch error surfaces only when no patch was made because no user id was
                // stored.
                if (optimisticProfile != null) {
                    emit(Result.success(optimisticProfile))
                } else {
                    emit(Result.failure(refreshError))
                }
                return@flow
            }

            val profile = refreshedProfile.getOrThrow()
            lastProfileFetchMs = System.currentTimeMillis()
            // Checks that every field the caller sent came back. For example, nickname " Bob "
            // matches "Bob" after trimming, and gender "1" matches a profile whose gender is blank
            // and whose sex is 1.
            val missingField = profileMismatch(
                profile = profile,
                nickname = nickname,
                avatar = avatar,
                email = email,
                city = city,
                gender = gender
            )
            if (missingField == null) {
                emit(Result.success(profile))
                return@flow
            }

            // Without a patch there is nothing to fall back to, so the mismatch message becomes
            // the failure.
            if (optimisticProfile == null) {
                emit(Result.failure(Exception(missingField)))
                return@flow
            }

            // The server's copy lacked a sent field, so the optimistic patch is written back over
            // it and returned as success.
            cacheUserProfile(optimisticProfile)
            emit(Result.success(optimisticProfile))
        } else {
            clearAuthIfExpired(response.body())
            val errorMsg = response.body()?.msg ?: "更新失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 修改密码
     */
    fun changePassword(oldPassword: String, newPassword: String): Flow<Result<Unit>> = flow {
        val response = apiService.changePassword(
            ChangePasswordRequest(oldPassword = oldPassword, newPassword = newPassword)
        )
        val body = response.body()
        if (response.isSuccessful && body?.isSuccess == true) {
            emit(Result.success(Unit))
            return@flow
        }

        // Retrofit 在非 2xx 时 body 为 null，错误信息在 errorBody 里，需单独解析。
        val errJson = response.extractErrorBody()
        // The parsed body is preferred; the error body is used only when the body is null, and its
        // code is what clearAuthIfExpired then checks.
        val detail = body ?: errJson
        clearAuthIfExpired(detail)
        emit(Result.failure(Exception(detail?.msg ?: "修改密码失败")))
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 上传头像（传入 URL）
     */
    fun uploadAvatar(avatarUrl: String): Flow<Result<String>> = flow {
        val response = apiService.uploadAvatar(AvatarRequest(avatar = avatarUrl))
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            val newAvatarUrl = response.body()!!.data!!
            // Patches the URL returned by the server (not the avatarUrl argument) into Room and
            // marks the profile fresh, so getUserProfile serves this patch for one TTL without
            // refetching.
            cacheProfilePatch(avatar = newAvatarUrl)
            lastProfileFetchMs = System.currentTimeMillis()
            emit(Result.success(newAvatarUrl))
        } else {
            clearAuthIfExpired(response.body())
            val errorMsg = response.body()?.msg ?: "上传失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 检查是否设置了支付密码
     */
    fun checkPayPassword(): Flow<Result<Boolean>> = flow {
        val response = apiService.checkPayPassword()
        // data holds the Boolean answer; a null data counts as a failure rather than as false.
        if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
            emit(Result.success(response.body()!!.data!!))
        } else {
            val errorMsg = response.body()?.msg ?: "检查失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 设置支付密码
     */
    fun setPayPassword(payPassword: String): Flow<Result<Boolean>> = flow {
        // None of the pay-password calls pass the body to clearAuthIfExpired, so an expired
        // session shows up only as a failure message.
        val response = apiService.setPayPassword(
            SetPayPasswordRequest(payPassword = payPassword)
        )
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            emit(Result.success(true))
        } else {
            val errorMsg = response.body()?.msg ?: "设置失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 修改支付密码（需要原密码）
     */
    fun changePayPassword(oldPayPassword: String, newPayPassword: String): Flow<Result<Boolean>> = flow {
        val response = apiService.changePayPassword(
            ChangePayPasswordRequest(oldPayPassword = oldPayPassword, newPayPassword = newPayPassword)
        )
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            emit(Result.success(true))
        } else {
            val errorMsg = response.body()?.msg ?: "修改失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 重置支付密码（忘记支付密码）
     */
    fun resetPayPassword(phone: String, smsCode: String, newPayPassword: String): Flow<Result<Boolean>> = flow {
        val response = apiService.resetPayPassword(
            ResetPayPasswordRequest(phone = phone, smsCode = smsCode, newPayPassword = newPayPassword)
        )
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            emit(Result.success(true))
        } else {
            val errorMsg = response.body()?.msg ?: "重置失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * 更新用户所在省市
     */
    fun updateUserLocation(provinceId: Long, cityId: Long): Flow<Result<Boolean>> = flow {
        // Sends the same request as updateLocation, but instead of patching Room it only zeroes
        // the throttle, so the cached row keeps the old province and city until the next
        // getUserProfile refetches.
        val response = apiService.updateUserLocation(provinceId, cityId)
        if (response.isSuccessful && response.body()?.isSuccess == true) {
            // 成功后使 profile 缓存失效，让下次 getUserProfile 重新拉取
            lastProfileFetchMs = 0L
            emit(Result.success(true))
        } else {
            clearAuthIfExpired(response.body())
            val errorMsg = response.body()?.msg ?: "更新定位失败"
            emit(Result.failure(Exception(errorMsg)))
        }
    }.catch { e ->
        emit(Result.failure(e))
    }

    /**
     * Callers other than changePassword pass response.body(), which Retrofit leaves null for
     * non-2xx statuses. For them, only a code of 401 inside a 2xx response clears the session.
     */
    private suspend fun clearAuthIfExpired(body: ApiResponse<*>?) {
        // 区分 401 与普通业务错误：只有登录态过期才清除本地会话。
        if (body?.code == AUTH_EXPIRED_CODE) {
            clearLocalSession()
        }
    }

    /**
     * The single remote path for the profile. On success it upserts through cacheUserProfile and
     * returns the entity; on failure it checks for 401. A thrown exception becomes a failure whose
     * message falls back to a generic text, with the original as its cause. It never sets
     * lastProfileFetchMs; callers do.
     */
    private suspend fun fetchAndCacheUserProfile(): Result<UserProfile> {
        return try {
            val response = apiService.getUserProfile()
            if (response.isSuccessful && response.body()?.isSuccess == true && response.body()?.data != null) {
                val entity = response.body()!!.data!!
                // 调试日志，查看 API 返回的认证状态
                Timber.d("fetchAndCacheUserProfile: realCertStatus='${entity.realCertStatus}', enterpriseCertStatus='${entity.enterpriseCertStatus}'")
                cacheUserProfile(entity)
                Result.success(entity)
            } else {
                clearAuthIfExpired(response.body())
                val errorMsg = response.body()?.msg ?: "获取失败"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(Exception(e.message ?: "网络连接异常，请稍后重试", e))
        }
    }

    private suspend fun cacheProfilePatch(
        nickname: String? = null,
        avatar: String? = null,
        email: String? = null,
        city: String? = null,
        gender: String? = null
    ): UserProfile? {
        // Returns null without writing anything when no user id is stored.
        val userId = tokenManager.userId.first()
        if (userId <= 0L) return null

        val username = tokenManager.username.first()?.takeIf { it.isNotBlank() }
        val phone = tokenManager.phone.first()?.takeIf { it.isNotBlank() }
        val storedNickname = tokenManager.nickname.first()?.takeIf { it.isNotBlank() }
        val storedAvatar = tokenManager.avatar.first()?.takeIf { it.isNotBlank() }
        // With no Room row, a base profile is built from the TokenManager fields, treating blank
        // strings as null, so the patch still lands on a row for the current user.
        val current = userProfileDao.getByUserId(userId)?.toDomain()
            ?: UserProfile(
                userId = userId,
                username = username,
                nickname = storedNickname,
                avatar = storedAvatar,
                phone = phone
            )

        val patched = current.withProfilePatch(nickname, avatar, email, city, gender)
        userProfileDao.upsert(patched.toEntity())
        return patched
    }

    private fun profileMismatch(
        profile: UserProfile,
        nickname: String? = null,
        avatar: String? = null,
        email: String? = null,
        city: String? = null,
        gender: String? = null
    ): String? {
        // Only fields the caller sent (non-null) are compared. For example, if nickname and city
        // both differ, the result is "服务器未确认保存：昵称, 所在城市。请稍后重试"; if all match, the result is null.
        val mismatches = buildList {
            if (nickname != null && normalized(nickname) != normalized(profile.nickname)) add("昵称")
            if (avatar != null && normalized(avatar) != normalized(profile.avatar)) add("头像")
            if (email != null && normalized(email) != normalized(profile.email)) add("邮箱")
            if (city != null && normalized(city) != normalized(profile.city)) add("所在城市")
            if (gender != null && normalizedGender(gender) != normalizedGender(profile.displayGender())) add("性别")
        }
        if (mismatches.isEmpty()) return null
        return "服务器未确认保存：${mismatches.joinToString()}。请稍后重试"
    }

    /**
     * Trims the value and maps null to empty, so null and "  " compare equal.
     */
    private fun normalized(value: String?): String = value?.trim().orEmpty()

    /**
     * Folds numeric codes onto labels, so "1", "2" and "0" become 男, 女 and 保密; any other text is
     * returned trimmed but otherwise unchanged.
     */
    private fun normalizedGender(value: String?): String = when (normalized(value)) {
        "男", "1" -> "男"
        "女", "2" -> "女"
        "保密", "0" -> "保密"
        else -> normalized(value)
    }

    /**
     * An unrecognised or null gender gives a null sex code, which leaves sex unset in the request.
     */
    private fun toSexCode(gender: String?): Int? = when (normalizedGender(gender)) {
        "男" -> 1
        "女" -> 2
        "保密" -> 0
        else -> null
    }

    /**
     * Uses the gender text when it is non-blank, otherwise the numeric sex. For example, gender
     * null with sex 2 gives 女, and gender null with sex 5 gives null.
     */
    private fun UserProfile.displayGender(): String? =
        normalizedGender(gender).ifBlank {
            when (sex) {
                1 -> "男"
                2 -> "女"
                0 -> "保密"
                else -> ""
            }
        }.takeIf { it.isNotBlank() }
}
