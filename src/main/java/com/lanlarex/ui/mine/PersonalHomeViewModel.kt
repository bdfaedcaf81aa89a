/*
 * Drives a profile editing screen through one PersonalHomeUiState held in a StateFlow. The state
 * is filled from a cached profile stream and a network fetch, edited locally field by field, and
 * then saved or given a new avatar. Cached, fetched and saved profiles all pass through
 * applyProfile, which leaves the user's edits alone while hasLocalChanges is set, unless a save
 * forces the overwrite. An avatar upload reads the picked image, shrinks and re-encodes it as
 * JPEG, posts it as multipart, and then passes the returned path to the repository. Error and
 * saveSuccess stay set until clearError or clearSaveSuccess resets them.
 */
package com.lanlarex.ui.mine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.api.ApiService
import com.lanlarex.data.model.UserProfile
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.ui.common.normalizeImageUrl
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@HiltViewModel
class PersonalHomeViewModel @Inject constructor(
    private val apiService: ApiService,
    private val userRepository: UserRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Only this class writes the state; the UI reads it through uiState.
     */
    private val _uiState = MutableStateFlow(PersonalHomeUiState())
    val uiState: StateFlow<PersonalHomeUiState> = _uiState.asStateFlow()

    /**
     * Cache observation starts before the fetch, so a cached profile can fill the screen while the
     * network request is still running.
     */
    init {
        observeCachedProfile()
        loadProfile()
    }

    private fun observeCachedProfile() {
        viewModelScope.launch {
            userRepository.observeCachedUserProfile().collect { profile ->
                if (profile != null) {
                    applyProfile(profile)
                }
            }
        }
    }

    fun loadProfile() {
        viewModelScope.launch {
            val cachedProfile = userRepository.getCachedUserProfile()
            // The loading spinner only shows when there is no cached profile to display.
            _uiState.update { it.copy(isLoading = cachedProfile == null) }
            val hasCachedProfile = cachedProfile != null
            userRepository.getUserProfile().collect { result ->
                result.onSuccess { profile ->
                    applyProfile(profile)
                    _uiState.update { it.copy(isLoading = false) }
                }.onFailure { error ->
                    _uiState.update {
                        // A fetch failure is shown only when nothing was cached; with a cached
                        // profile the older data stays on screen and error remains null.
                        it.copy(
                            isLoading = false,
                            error = if (hasCachedProfile) null else (error.message ?: "获取资料失败")
                        )
                    }
                }
            }
        }
    }

    fun updateNickname(nickname: String) {
        // Each setter marks hasLocalChanges, which makes applyProfile keep these edits when later
        // cache or fetch emissions arrive.
        _uiState.update { it.copy(nickname = nickname, hasLocalChanges = true) }
    }

    fun updateEmail(email: String) {
        _uiState.update { it.copy(email = email, hasLocalChanges = true) }
    }

    fun updateCity(city: String) {
        _uiState.update { it.copy(city = city, hasLocalChanges = true) }
    }

    fun updateGender(gender: String) {
        _uiState.update { it.copy(gender = gender, hasLocalChanges = true) }
    }

    /**
     * Upload avatar to backend file service, then update user profile with the returned path.
     */
    fun uploadAndSetAvatar(uriString: String) {
        // Calls made while an upload is in progress are ignored.
        if (_uiState.value.isUploadingAvatar) return
        viewModelScope.launch {
            // Captured before the optimistic preview below, so a failed upload or profile update
            // can restore the avatar the user had.
            val previousAvatar = userRepository.getCachedUserProfile()?.avatar
            // Optimistic preview: the local URI string is shown as the avatar right away, before
            // any upload has happened.
            _uiState.update { it.copy(isUploadingAvatar = true, avatar = uriString) }
            try {
                val uri = Uri.parse(uriString)
                val inputStream = context.contentResolver.openInputStream(uri)
                if (inputStream == null) {
                    _uiState.update { it.copy(isUploadingAvatar = false, avatar = toDisplayUrl(previousAvatar), error = "无法读取图片") }
                    return@launch
                }
                val originalBytes = inputStream.readBytes()
                inputStream.close()

                // Falls back to image/jpeg when the resolver reports no type; that type is only
                // sent if prepareAvatarUpload cannot decode the bytes.
                val type = context.contentResolver.getType(uri) ?: "image/jpeg"
                val uploadImage = prepareAvatarUpload(originalBytes, type)

                val requestBody = uploadImage.bytes.toRequestBody(uploadImage.mimeType.toMediaTypeOrNull())
                // The part is always named "avatar.jpg", whatever the actual MIME type is.
                val multipart = MultipartBody.Part.createFormData("file", "avatar.jpg", requestBody)
                // A second text/plain part carrying "avatar" is passed to uploadFile together with
                // the image.
                val pathBody = "avatar".toRequestBody("text/plain".toMediaTypeOrNull())

                val response = apiService.uploadFile(multipart, pathBody)
                if (response.isSuccessful) {
                    val body = response.body()
                    // An HTTP success is not enough; the body must also report isSuccess, and its
                    // data holds the relative path handed to uploadAvatar.
                    if (body != null && body.isSuccess) {
                        val relativePath = body.data
                        if (relativePath != null) {
                            userRepository.uploadAvatar(relativePath).collect { result ->
                                result.onSuccess { newAvatar ->
                                    _uiState.update {
                                        // cacheBusting appends a timestamp query, so the image is
                                        // fetched again even if the server reuses the same path.
                                        it.copy(
                                            isUploadingAvatar = false,
                                            avatar = toDisplayUrl(newAvatar, cacheBusting = true)
                                        )
                                    }
                                }.onFailure { error ->
                                    _uiState.update {
                                        it.copy(
                                            isUploadingAvatar = false,
                                            avatar = toDisplayUrl(previousAvatar),
                                            error = error.message ?: "头像设置失败"
                                        )
                                    }
                                }
                            }
                        } else {
                            _uiState.update { it.copy(isUploadingAvatar = false, avatar = toDisplayUrl(previousAvatar), error = "上传返回为空") }
                        }
                    } else {
                        _uiState.update { it.copy(isUploadingAvatar = false, avatar = toDisplayUrl(previousAvatar), error = body?.msg ?: "上传失败") }
                    }
                } else {
                    _uiState.update { it.copy(isUploadingAvatar = false, avatar = toDisplayUrl(previousAvatar), error = "上传请求失败") }
                }
            } catch (e: Exception) {
                // Any thrown exception, whether from reading the stream or from the network calls,
                // restores the earlier avatar and reports the exception message.
                _uiState.update { it.copy(isUploadingAvatar = false, avatar = toDisplayUrl(previousAvatar), error = e.message ?: "未知错误") }
            }
        }
    }

    fun saveProfile() {
        // Validation only checks that a non-blank email contains "@"; a blank email passes and is
        // sent as an empty string.
        if (_uiState.value.isSaving) return
        val state = _uiState.value
        if (state.email.isNotBlank() && !state.email.contains("@")) {
            _uiState.update { it.copy(error = "请输入正确的邮箱地址") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true) }
            // State is reread after isSaving is set. Email and city are sent trimmed; nickname and
            // gender are sent as typed.
            val current = _uiState.value
            userRepository.updateProfile(
                nickname = current.nickname,
                email = current.email.trim(),
                city = current.city.trim(),
                gender = current.gender
            ).collect { result ->
                result.onSuccess { profile ->
                    applyProfile(profile, force = true)
                    // force = true lets the server's profile replace the edits, and clearing
                    // hasLocalChanges lets later emissions update the fields again.
                    _uiState.update { it.copy(isSaving = false, saveSuccess = true, hasLocalChanges = false) }
                }.onFailure { error ->
                    _uiState.update { it.copy(isSaving = false, error = error.message ?: "保存失败") }
                }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = false) }
    }

    /**
     * With unsaved edits and no force, only isLoading is cleared. Otherwise every field is
     * overwritten, and nickname falls back to username and then to "".
     */
    private fun applyProfile(profile: UserProfile, force: Boolean = false) {
        _uiState.update { current ->
            if (current.hasLocalChanges && !force) {
                current.copy(isLoading = false)
            } else {
                current.copy(
                    isLoading = false,
                    nickname = profile.nickname ?: profile.username ?: "",
                    avatar = toDisplayUrl(profile.avatar),
                    phone = profile.phone ?: "",
                    email = profile.email ?: "",
                    city = profile.city ?: "",
                    gender = displayGender(profile)
                )
            }
        }
    }

    /**
     * Collapses every input to one of three labels. For example, gender " 2 " trims to "2" and
     * shows 女; a blank gender with sex 0 shows 保密; an unknown sex gives "" and also shows 保密.
     */
    private fun displayGender(profile: UserProfile): String = when (profile.profileGenderValue()) {
        "男", "1" -> "男"
        "女", "2" -> "女"
        else -> "保密"
    }

    // Uses the trimmed gender text, falling back to the numeric sex field when it is blank.
    private fun UserProfile.profileGenderValue(): String {
        val trimmed = gender?.trim() ?: ""
        if (trimmed.isNotBlank()) return trimmed
        return when (sex) {
            1 -> "男"
            2 -> "女"
            0 -> "保密"
            else -> ""
        }
    }

    private fun prepareAvatarUpload(bytes: ByteArray, mimeType: String): AvatarUploadImage {
        // Bytes that cannot be decoded as a bitmap are uploaded unchanged, with their original
        // type.
        val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return AvatarUploadImage(bytes, mimeType)
        val largestEdge = maxOf(source.width, source.height)
        val resized = if (largestEdge > 1024) {
            // Scales the longest edge down to 1024. For example, 4000x3000 becomes 1024x768, and
            // 3000x2 gives a height of 0, which is raised to 1.
            val scale = 1024.toFloat() / largestEdge.toFloat()
            val targetWidth = (source.width * scale).toInt().coerceAtLeast(1)
            val targetHeight = (source.height * scale).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true)
        } else {
            source
        }
        val output = ByteArrayOutputStream()
        var quality = 88
        resized.compress(Bitmap.CompressFormat.JPEG, quality, output)
        // Quality steps through 88, 80, 72, 64 and 56 while the output exceeds 512000 bytes. It
        // stops at 56, so the result can still be larger than that.
        while (output.size() > 512000 && quality > 60) {
            output.reset()
            quality -= 8
            resized.compress(Bitmap.CompressFormat.JPEG, quality, output)
        }
        // The scaled copy is recycled only when it is a different bitmap from the source, so the
        // source is never recycled twice.
        if (resized != source) resized.recycle()
        source.recycle()
        return AvatarUploadImage(output.toByteArray(), "image/jpeg")
    }

    /**
     * Returns "" when the normalized URL is null or blank. Only URLs starting with "http" get the
     * timestamp.
     */
    private fun toDisplayUrl(url: String?, cacheBusting: Boolean = false): String {
        val normalized = normalizeImageUrl(url)
        if (normalized.isNullOrBlank()) return ""
        if (!cacheBusting || !normalized.startsWith("http", ignoreCase = true)) return normalized
        // A URL that already holds "?" gets "&t=" plus the current milliseconds; any other URL
        // gets "?t=".
        val separator = if (normalized.contains("?")) "&" else "?"
        return "$normalized${separator}t=${System.currentTimeMillis()}"
    }
}
