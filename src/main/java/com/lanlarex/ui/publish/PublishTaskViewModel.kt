/*
 * Keeps the task-publishing form as one PublishTaskUiState in a MutableStateFlow, exposes it
 * read-only as uiState, and changes it only by copying. Creation starts loading the task types and
 * the region lists, and preselects the user's own province and city when the loaded lists contain
 * them. Most update methods sanitize or cap their input and clear publishSuccess. Some of them
 * also trigger follow-up region loads or a recalculation of the freeze amount. publishTask
 * validates the form, then in one coroutine checks credit and wallet balance, compresses and
 * uploads sample images, and sends the request. consumePublishSuccess resets the form afterwards.
 */
package com.lanlarex.ui.publish

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.model.CreditCheckResult
import com.lanlarex.data.model.PublishTaskRequest
import com.lanlarex.data.model.TaskType
import com.lanlarex.data.model.defaultAppTaskTypes
import com.lanlarex.data.model.normalizedAppTaskTypes
import com.lanlarex.data.repository.CreditRepository
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.data.repository.UserRepository
import com.lanlarex.data.repository.WalletRepository
import com.lanlarex.ui.common.ImageBytes
import com.lanlarex.ui.common.ImageValidator
import com.lanlarex.ui.common.toUserMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Used both as the truncation length in updateTitle and as validate's upper bound, so a trimmed
 * title can never exceed it.
 */
const val TITLE_MAX_LENGTH = 30

/**
 * Plays the same double role for the description: updateDescription truncates to it, and validate
 * requires 10 up to this length after trimming.
 */
const val DESCRIPTION_MAX_LENGTH = 500

/**
 * Equals 86,400,000 ms; validate accepts a deadline up to this long before the current time.
 */
internal const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L

/**
 * 单笔悬赏金额上限
 */
const val MAX_REWARD_AMOUNT = 99999.99

@HiltViewModel
class PublishTaskViewModel @Inject constructor(
    private val taskRepository: TaskRepository,
    private val creditRepository: CreditRepository,
    private val walletRepository: WalletRepository,
    private val userRepository: UserRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * The single state holder for the screen; each method writes a new copy here, and validate
     * assigns value directly instead of using update.
     */
    private val _uiState = MutableStateFlow(PublishTaskUiState())
    val uiState: StateFlow<PublishTaskUiState> = _uiState.asStateFlow()

    /**
     * Formats the chosen deadline as the date string sent in the request, using the device's
     * default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * Both loads start at creation; loadTaskTypes sets isLoading before launching its coroutine,
     * so any reader of uiState already sees loading.
     */
    init {
        loadTaskTypes()
        loadProvincesAndUserLocation()
    }

    /**
     * Loads provinces, then the user's profile, and preselects the profile's province only if it
     * is in the loaded list. That in turn loads its cities and preselects the profile city only if
     * present there. A failure at any step ends the chain silently, keeping whatever was already
     * set.
     */
    private fun loadProvincesAndUserLocation() {
        viewModelScope.launch {
            taskRepository.getProvinces().onSuccess { provinces ->
                _uiState.update { it.copy(provinces = provinces) }
                // first() takes a single profile emission, so later profile changes do not move
                // the selection.
                userRepository.getUserProfile().first().onSuccess { profile ->
                    val pid = profile.provinceId
                    val cid = profile.cityId
                    if (pid != null && provinces.any { it.id == pid }) {
                        _uiState.update { it.copy(provinceId = pid) }
                        taskRepository.getRegionChildren(pid).onSuccess { cities ->
                            _uiState.update { it.copy(cities = cities) }
                            if (cid != null && cities.any { it.id == cid }) {
                                _uiState.update { it.copy(cityId = cid) }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This and loadDistricts replace the child list outright on success; failures leave the list
     * as the caller left it, emptied by updateProvince or updateCity.
     */
    private fun loadCities(provinceId: Long) {
        viewModelScope.launch {
            taskRepository.getRegionChildren(provinceId).onSuccess { cities ->
                _uiState.update { it.copy(cities = cities) }
            }
        }
    }

    private fun loadDistricts(cityId: Long) {
        viewModelScope.launch {
            taskRepository.getRegionChildren(cityId).onSuccess { districts ->
                _uiState.update { it.copy(districts = districts) }
            }
        }
    }

    /**
     * Collects every emission: a success stores normalizedAppTaskTypes, and a failure stores
     * defaultAppTaskTypes plus the error message, so taskTypes is set on either outcome and
     * isLoading ends.
     */
    private fun loadTaskTypes() {
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            taskRepository.getTaskTypes().collect { result ->
                result.onSuccess { types ->
                    _uiState.update {
                        it.copy(isLoading = false, taskTypes = types.normalizedAppTaskTypes())
                    }
                }.onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            taskTypes = defaultAppTaskTypes(),
                            error = error.toUserMessage()
                        )
                    }
                }
            }
        }
    }

    fun selectType(type: TaskType) {
        _uiState.update {
            // A typeId of zero or less is stored as null, e.g. a type with typeId 0 keeps only its
            // typeCode, which is the field validate checks.
            it.copy(
                selectedTypeId = type.typeId.takeIf { id -> id > 0 },
                selectedTypeCode = type.typeCode,
                typeError = null
            )
        }
    }

    /**
     * Like most editors here, it clears publishSuccess together with its own field error, so an
     * earlier success flag does not survive further edits.
     */
    fun updateTitle(title: String) {
        _uiState.update { it.copy(title = title.take(TITLE_MAX_LENGTH), publishSuccess = false, titleError = null) }
    }

    fun updateDescription(description: String) {
        _uiState.update {
            it.copy(description = description.take(DESCRIPTION_MAX_LENGTH), publishSuccess = false, descriptionError = null)
        }
    }

    /**
     * Example: in "12.3.4a" the first '.' is at index 2, so the result is "12.34"; ".5" becomes
     * "5"; take(8) then cuts "123456.789" to "123456.7".
     */
    fun updateRewardAmount(amount: String) {
        // Keeps digits and only the first '.', which may not lead the input
        val sanitized = amount.filterIndexed { index, ch ->
            ch.isDigit() || (ch == '.' && index > 0 && amount.indexOf('.') == index)
        }.take(8)
        _uiState.update { it.copy(rewardAmount = sanitized, publishSuccess = false, rewardAmountError = null) }
        // Must come after the update, because calculateFreezeAmount reads the stored rewardAmount
        // rather than this argument.
        calculateFreezeAmount()
    }

    fun updateNeedCount(count: String) {
        // Drops non-digits and keeps at most five digits, e.g. "1a2b3" becomes "123"; an empty
        // result parses as zero in calculateFreezeAmount.
        val sanitized = count.filter { it.isDigit() }.take(5)
        _uiState.update { it.copy(needCount = sanitized, publishSuccess = false, needCountError = null) }
        calculateFreezeAmount()
    }

    /**
     * Stores both the raw millis, which validate checks, and the formatted date string, which
     * publishTask sends.
     */
    fun updateDeadline(millis: Long) {
        _uiState.update {
            it.copy(
                deadlineMillis = millis,
                deadline = dateFormat.format(Date(millis)),
                publishSuccess = false,
                deadlineError = null
            )
        }
    }

    /**
     * Capped at 80 characters; it is used only when publishTask folds it into the requirement
     * text.
     */
    fun updateContactWay(value: String) {
        _uiState.update { it.copy(contactWay = value.take(80), publishSuccess = false) }
    }

    fun updateCompletionStandard(value: String) {
        _uiState.update { it.copy(completionStandard = value.take(500), publishSuccess = false) }
    }

    /**
     * Changing the province drops the chosen city and district and the old city list, then reloads
     * cities for the new id.
     */
    fun updateProvince(provinceId: Long) {
        _uiState.update {
            it.copy(
                provinceId = provinceId,
                cityId = null,
                districtId = null,
                cities = emptyList(),
                publishSuccess = false
            )
        }
        loadCities(provinceId)
    }

    /**
     * Changing the city drops the chosen district and the district list, then reloads districts
     * for the new city id.
     */
    fun updateCity(cityId: Long) {
        _uiState.update {
            it.copy(
                cityId = cityId,
                districtId = null,
                districts = emptyList(),
                publishSuccess = false
            )
        }
        loadDistricts(cityId)
    }

    fun updateDistrict(districtId: Long) {
        _uiState.update { it.copy(districtId = districtId, publishSuccess = false) }
    }

    fun updateForbidSameProvince(forbid: Boolean) {
        _uiState.update { it.copy(forbidSameProvince = forbid, publishSuccess = false) }
    }

    /**
     * Resets the chosen ids, both child lists and forbidSameProvince together; the provinces list
     * itself is kept.
     */
    fun clearRegion() {
        _uiState.update {
            it.copy(
                provinceId = null,
                cityId = null,
                districtId = null,
                cities = emptyList(),
                districts = emptyList(),
                forbidSameProvince = false,
                publishSuccess = false
            )
        }
    }

    /**
     * Checks each URI in order for MIME type, readability and size; rejected URIs are skipped, and
     * the accepted ones are appended at the end.
     */
    fun addSampleImages(imageUris: List<String>) {
        if (imageUris.isEmpty()) return
        val validUris = mutableListOf<String>()
        for (uriStr in imageUris) {
            val uri = Uri.parse(uriStr)
            val mimeType = context.contentResolver.getType(uri)
            // Each rejected image overwrites error, so only the last failure's message is
            // shown.
            if (!ImageValidator.isFormatSupported(mimeType)) {
                _uiState.update { it.copy(error = "仅支持 JPG、PNG、WebP 格式的图片") }
                continue
            }
            // Reads the whole file only to measure it; publishTask later passes the URI, not these
            // bytes, to readAndCompressBytes.
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            if (bytes == null) {
                _uiState.update { it.copy(error = "无法读取图片文件") }
                continue
            }
            // The limit is 20 × 1024 × 1024 = 20,971,520 bytes; a file of exactly that size is
            // accepted.
            if (bytes.size > 20L * 1024 * 1024) {
                _uiState.update { it.copy(error = "图片大小不能超过 20MB") }
                continue
            }
            validUris.add(uriStr)
        }
        if (validUris.isNotEmpty()) {
            _uiState.update {
                // distinct runs before take, so a URI already picked uses no slot; e.g. with two
                // existing images, three new valid URIs add only the first, because the list is
                // capped at three.
                it.copy(sampleImages = (it.sampleImages + validUris).distinct().take(3))
            }
        }
    }

    fun removeSampleImage(index: Int) {
        _uiState.update {
            // An out-of-range index leaves the state unchanged instead of throwing.
            if (index in it.sampleImages.indices) {
                it.copy(sampleImages = it.sampleImages.toMutableList().apply { removeAt(index) })
            } else it
        }
    }

    /**
     * Input longer than six characters is ignored and the previous value is kept; otherwise
     * non-digits are stripped, e.g. "12a4" stores "124".
     */
    fun updatePayPassword(password: String) {
        if (password.length <= 6) {
            _uiState.update { it.copy(payPassword = password.filter { ch -> ch.isDigit() }) }
        }
    }

    /**
     * Adds 5% on top of reward times count, e.g. reward "10" and count "3" give 3 × 10 × 1.05 =
     * 31.5. Empty or unparsable fields count as zero.
     */
    private fun calculateFreezeAmount() {
        val reward = _uiState.value.rewardAmount.toDoubleOrNull() ?: 0.0
        val count = _uiState.value.needCount.toIntOrNull() ?: 0
        val total = count * reward * 1.05
        _uiState.update { it.copy(freezeAmount = total) }
    }

    /**
     * If validation passes and no publish is running, the coroutine checks credit, wallet and
     * balance, builds the requirement text, compresses and uploads images, and sends the request.
     * Each failure inside the coroutine sets isPublishing back to false.
     */
    fun publishTask() {
        if (!validate()) return
        // A snapshot taken after validate wrote its result; all later steps read fields from it
        // rather than from live state.
        val state = _uiState.value
        // validate has already run and written its errors by this point, even when a publish is in
        // progress.
        if (state.isPublishing) return

        // Clears old messages first, so only errors from this attempt are shown.
        _uiState.update { it.copy(isPublishing = true, balanceError = null, error = null) }
        viewModelScope.launch {
            val summary = creditRepository.getCreditSummaryOnce()
            val creditCheck = creditRepository.canPublish(summary)
            if (creditCheck is CreditCheckResult.Blocked) {
                _uiState.update {
                    it.copy(isPublishing = false, error = creditCheck.message)
                }
                return@launch
            }

            // Only the first wallet emission is used; a failed Result and a successful null are
            // reported with separate messages.
            val walletResult = walletRepository.getWallet(true).first()
            val walletError = walletResult.exceptionOrNull()
            if (walletError != null) {
                _uiState.update {
                    it.copy(isPublishing = false, error = "无法获取钱包信息：${walletError.message ?: "请稍后重试"}")
                }
                return@launch
            }
            val wallet = walletResult.getOrNull()
            if (wallet == null) {
                _uiState.update { it.copy(isPublishing = false, error = "无法获取钱包信息，请稍后重试") }
                return@launch
            }
            // Compares against the snapshot's freezeAmount, e.g. balance 30.00 with a freeze of
            // 31.50 stops here with a two-decimal balanceError.
            if (wallet.balance < state.freezeAmount) {
                _uiState.update {
                    it.copy(
                        isPublishing = false,
                        balanceError = "余额不足（当前 ¥${"%.2f".format(wallet.balance)}，需 ¥${"%.2f".format(state.freezeAmount)}），请先充值"
                    )
                }
                return@launch
            }

            // Joins the trimmed completion standard and the labelled contact way with a newline,
            // skipping blank parts; if both are blank the requirement is null.
            val uploadParts = buildList {
                state.completionStandard.trim().takeIf { it.isNotBlank() }?.let { add(it) }
                state.contactWay.trim().takeIf { it.isNotBlank() }?.let { add("联系方式：$it") }
            }
            val publishDescription = uploadParts.joinToString("\n").takeIf { it.isNotBlank() }

            val imagesToUpload = mutableListOf<ImageBytes>()
            // Compresses images one at a time in list order; the first failure aborts the whole
            // publish before anything is uploaded.
            for (uriStr in state.sampleImages) {
                val uri = Uri.parse(uriStr)
                val compressed = ImageValidator.readAndCompressBytes(context, uri).getOrElse { error ->
                    _uiState.update {
                        it.copy(isPublishing = false, error = error.toUserMessage())
                    }
                    return@launch
                }
                imagesToUpload.add(
                    ImageBytes(compressed, ImageValidator.imageExtension(context, uri))
                )
            }
            // Runs even with no images; an empty returned list is sent as null sampleImages.
            val imageUris = taskRepository.uploadSampleImagesBytes(imagesToUpload).getOrElse { error ->
                _uiState.update { it.copy(isPublishing = false, error = error.toUserMessage()) }
                return@launch
            }

            // Reward and count use the same parsing as calculateFreezeAmount, falling back to
            // zero.
            val request = PublishTaskRequest(
                typeId = state.selectedTypeId,
                typeCode = state.selectedTypeCode ?: "",
                title = state.title.trim(),
                description = state.description.trim(),
                requirement = publishDescription,
                rewardAmount = state.rewardAmount.toDoubleOrNull() ?: 0.0,
                needCount = state.needCount.toIntOrNull() ?: 0,
                deadline = state.deadline,
                sampleImages = imageUris.takeIf { it.isNotEmpty() },
                payPassword = state.payPassword,
                provinceId = state.provinceId,
                cityId = state.cityId,
                districtId = state.districtId,
                forbidSameProvince = state.forbidSameProvince
            )
            // Each emitted Result updates state; publishSuccess is set before the profile refresh
            // runs, so the refresh cannot delay it.
            taskRepository.publishTask(request).collect { result ->
                result.onSuccess {
                    _uiState.update { it.copy(isPublishing = false, publishSuccess = true) }
                    try {
                        taskRepository.refreshUserProfileAfterMutation()
                    } catch (e: Exception) {
                        // Ignored; the task has already been published.
                    }
                }.onFailure { error ->
                    _uiState.update { it.copy(isPublishing = false, error = error.toUserMessage()) }
                }
            }
        }
    }

    /**
     * Only taskTypes carry over; every other field, including provinces and the selections,
     * returns to its PublishTaskUiState default.
     */
    fun consumePublishSuccess() {
        _uiState.update {
            PublishTaskUiState(
                taskTypes = it.taskTypes
            )
        }
    }

    /**
     * Checks every rule instead of stopping at the first, so all field errors show at once; the
     * result replaces the whole state in one assignment.
     */
    private fun validate(): Boolean {
        val state = _uiState.value
        var valid = true
        // Field errors and balanceError start cleared, so each run reports only current problems.
        var updated = state.copy(
            typeError = null,
            titleError = null,
            descriptionError = null,
            rewardAmountError = null,
            needCountError = null,
            deadlineError = null,
            balanceError = null
        )

        if (state.selectedTypeCode.isNullOrBlank()) {
            updated = updated.copy(typeError = "请选择任务类型")
            valid = false
        }

        // Measured after trimming, e.g. "  ab  " counts as 2 and fails the minimum of 4.
        val titleLen = state.title.trim().length
        if (titleLen !in 4..TITLE_MAX_LENGTH) {
            updated = updated.copy(titleError = "标题需填写 4-30 个字")
            valid = false
        }

        val descLen = state.description.trim().length
        if (descLen !in 10..DESCRIPTION_MAX_LENGTH) {
            updated = updated.copy(descriptionError = "描述需填写 10-500 个字")
            valid = false
        }

        // A null, zero or negative parse fails here; the second check fires only for a positive
        // value above MAX_REWARD_AMOUNT, so the two messages never both apply.
        val reward = state.rewardAmount.toDoubleOrNull()
        if (reward == null || reward <= 0) {
            updated = updated.copy(rewardAmountError = "请输入有效赏金")
            valid = false
        }
        if (reward != null && reward > MAX_REWARD_AMOUNT) {
            updated = updated.copy(rewardAmountError = "单人赏金不能超过99999元")
            valid = false
        }

        // updateNeedCount allows at most five digits, so toIntOrNull cannot overflow; "0" or empty
        // input fails.
        val count = state.needCount.toIntOrNull()
        if (count == null || count <= 0) {
            updated = updated.copy(needCountError = "请输入有效人数")
            valid = false
        }

        // Allows up to one day in the past, e.g. a deadline 10 hours before now passes and one 30
        // hours before fails.
        if (state.deadlineMillis == null) {
            updated = updated.copy(deadlineError = "请选择截止日期")
            valid = false
        } else if (state.deadlineMillis < System.currentTimeMillis() - ONE_DAY_MILLIS) {
            updated = updated.copy(deadlineError = "截止日期不能早于今天")
            valid = false
        }

        if (state.payPassword.length != 6) {
            // The password problem is reported through error rather than a field error.
            // error is not cleared by the reset above.
            updated = updated.copy(error = "请输入6位支付密码")
            valid = false
        }

        // Written even when valid is true, which clears stale field errors.
        _uiState.value = updated
        return valid
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
