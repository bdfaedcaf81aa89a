/*
 * Filters, sorts and pages the home screen's task list and tracks its region and unread count.
 * Top-level helpers drop expired or past-deadline tasks, apply type, amount and publish-age
 * filters and chain credit and amount orderings. sortedTasks recomputes whenever the task list or
 * the filter state changes. Region, type and search changes and refresh() each start a forced
 * loadTasks refresh, whose pages are kept in taskCache per HomeQueryKey. The region comes from the
 * profile when it has a province, otherwise from a one-shot device fix that is geocoded, saved to
 * the profile and followed by a reload.
 */
package com.lanlarex.ui.home

import com.lanlarex.data.model.TaskItem
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.R
import com.lanlarex.data.repository.NotificationRepository
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import java.util.function.Consumer
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume

/**
 * Runs four filters in sequence and sorts only when a credit or amount ordering is chosen. The
 * receiver is not changed, and a new list is returned.
 */
fun List<TaskItem>.filteredAndSorted(state: HomeFilterState): List<TaskItem> {
    // Read once, so every task's deadline is compared with the same instant.
    val now = System.currentTimeMillis()
    // A null amount or publish-time option skips that filter. The amount option both narrows by
    // its range here and sets the reward ordering below. Example for age: a task shown as 3 hours
    // old counts as 180 minutes, so it fails LastHour's 60-minute limit and passes Last24Hours.
    val base = this
        .filter { task ->
            task.status != "expired" && !task.isDeadlinePassed(now)
        }
        .filter { task ->
            if (state.selectedTypeCodes.isEmpty()) {
                true
            } else {
                // With types selected, only tasks whose typeCode is in the set remain; an empty
                // set keeps every task.
                state.selectedTypeCodes.contains(task.typeCode)
            }
        }
        .filter { task ->
            state.amountOption?.let { amountOption ->
                filterByAmount(task.rewardAmount, amountOption)
            } ?: true
        }
        .filter { task ->
            state.publishTimeOption?.let { publishTimeOption ->
                task.publishAgeMinutes() <= publishTimeOption.maxAgeMinutes
            } ?: true
        }

    // Built up by append: the first comparator added is the primary key, and each later one only
    // breaks ties, so credit order outranks reward order.
    var comparator: Comparator<TaskItem>? = null
    fun append(next: Comparator<TaskItem>) {
        comparator = comparator?.then(next) ?: next
    }

    when (state.creditSortOption) {
        // Example: credit HighToLow with amount LowToHigh sorts by publisherCreditScore descending
        // and, among equal scores, by rewardAmount ascending.
        CreditSortOption.HighToLow -> append(compareByDescending<TaskItem> { it.publisherCreditScore })
        CreditSortOption.LowToHigh -> append(compareBy<TaskItem> { it.publisherCreditScore })
        else -> Unit
    }
    when (state.amountOption) {
        AmountFilterOption.LowToHigh -> append(compareBy { it.rewardAmount })
        AmountFilterOption.HighToLow -> append(compareByDescending { it.rewardAmount })
        else -> Unit
    }
    // With no ordering chosen, the filtered list keeps its incoming order; sortedWith is stable,
    // so tasks that compare equal also keep their relative order.
    return comparator?.let { base.sortedWith(it) } ?: base
}

fun filterByAmount(amount: Double, option: AmountFilterOption): Boolean {
    val min = option.min
    val max = option.max
    // Both bounds are inclusive, and a missing bound leaves that side open. Example: min 50 and
    // max 100 accept 50 and 100 but reject 100.5; with only min 50, any amount from 50 up passes.
    // With neither bound, the amount is only compared with Double.MAX_VALUE.
    return when {
        min != null && max != null -> amount in min..max
        min != null -> amount >= min
        max != null -> amount <= max
        else -> amount <= Double.MAX_VALUE
    }
}

/**
 * Counts filter groups, not selected values: three selected types plus an amount option give 2,
 * and the maximum is 4.
 */
fun HomeFilterState.activeFilterCount(): Int {
    var count = 0
    if (selectedTypeCodes.isNotEmpty()) count++
    if (amountOption != null) count++
    if (publishTimeOption != null) count++
    if (creditSortOption != null) count++
    return count
}

/**
 * Only the publish-time option and the credit sort count here, because type and amount selections
 * are left out, so the value ranges from 0 to 2.
 */
fun HomeFilterState.comprehensiveActiveCount(): Int {
    var count = 0
    if (publishTimeOption != null) count++
    if (creditSortOption != null) count++
    return count
}

/**
 * True when the freshly fetched first page holds a task that the loaded list does not.
 */
internal fun determineHasNewTasks(current: List<TaskItem>, fetched: List<TaskItem>): Boolean {
    // Example: loaded ids {1, 2} and fetched {2, 3} give true because of 3. An empty fetched page
    // gives false, and an empty loaded list makes any fetched task count as new.
    val loadedIds = current.mapTo(HashSet()) { it.taskId }
    return fetched.any { it.taskId !in loadedIds }
}

/**
 * 检查任务的截止时间是否已经过了当前时间
 */
private fun TaskItem.isDeadlinePassed(nowMillis: Long): Boolean {
    // A blank deadline means no deadline, so this check never hides such a task.
    if (deadline.isBlank()) return false
    // The parse with ParsePosition returns null instead of throwing when the full date-time
    // pattern does not match. The date-only parse throws on bad text, and the catch turns that
    // into false, which keeps the task listed.
    return try {
        // 尝试解析 deadline 字段，可能格式为 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"
        val deadlineTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            .parse(deadline, ParsePosition(0))?.time
            // A date with no time part lasts to the end of that day, as the publish form allows today.
            ?: SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .parse(deadline)?.time?.plus(24 * 60 * 60 * 1000L)
            ?: return false
        // Strictly earlier: a deadline equal to now still counts as open.
        deadlineTime < nowMillis
    } catch (e: Exception) {
        false
    }
}

/**
 * 将相对发布时间文本换算为分钟数，无法识别时返回 Int.MAX_VALUE
 */
fun TaskItem.publishAgeMinutes(): Int {
    // Only the first run of digits is read. Example: "3小时前" has 3 and the hour unit, giving 180;
    // "2天前" gives 2880. Units are tested in the order minutes, hours, days, months, and a month
    // counts as 43200 minutes, that is 30 days. A number with none of these units is taken as
    // minutes.
    val text = publishTimeText.trim()
    if (text.contains("刚刚")) return 0
    val value = Regex("\\d+").find(text)?.value?.toIntOrNull() ?: return Int.MAX_VALUE
    return when {
        text.contains("分钟") -> value
        text.contains("小时") -> value * 60
        text.contains("天") -> value * 1440
        text.contains("月") -> value * 43200
        else -> value
    }
}

private fun String.isCertifiedStatus(): Boolean {
    // The text is trimmed and lowercased before the set lookup, so " Approved " and "TRUE" both
    // count as certified.
    val normalized = trim().lowercase()
    return normalized in setOf("已认证", "认证通过", "通过", "certified", "approved", "true", "1")
}


/**
 * context is the application context injected by Hilt, so holding it here does not keep an
 * activity alive.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val taskRepository: TaskRepository,
    private val notificationRepository: NotificationRepository,
    private val userRepository: UserRepository,
    @ApplicationContext private val context: android.content.Context
) : ViewModel() {

    /**
     * Exposed read-only through uiState. Every write in this class goes through update and copy,
     * so each change replaces the whole HomeUiState.
     */
    internal val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * Holds the filter choices that are applied on the device. A change re-filters through
     * sortedTasks without a request; only updateSelectedTypes also reloads.
     */
    private val _filterState = MutableStateFlow(HomeFilterState())
    val filterState: StateFlow<HomeFilterState> = _filterState.asStateFlow()

    private var loadJob: Job? = null
    private var localCacheJob: Job? = null
    /**
     * Latest page state per query key (keyword, type code, province, city). It is written when a
     * page arrives or a local snapshot is applied, and read by loadTasks on refresh and by search.
     */
    internal val taskCache = mutableMapOf<HomeQueryKey, CachedTaskPage>()
    /**
     * Set by refreshIfNewTasksPublished while its page-one check runs. When the check hands off to
     * loadTasks, the flag stays set until that load succeeds or fails, which blocks overlapping
     * checks.
     */
    internal var updateCheckRunning = false
    /**
     * Becomes true only after a load started with refresh succeeds or fails with a
     * non-cancellation error. Until then, refreshIfNewTasksPublished refreshes only the unread
     * count.
     */
    internal var initialLoadCompleted = false

    /**
     * Computed on Dispatchers.Default. distinctUntilChanged drops UI-state updates that leave the
     * task list equal, such as unread-count changes. The flow stays active five seconds after the
     * last subscriber leaves and starts from an empty list.
     */
    val sortedTasks: StateFlow<List<TaskItem>> = combine(
        TaskListFlow(_uiState).distinctUntilChanged(),
        _filterState
    ) { tasks, filters ->
        filterAndSortTasks(tasks, filters)
    }.flowOn(Dispatchers.Default)
    .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Each call launches its own coroutine, so these run concurrently. Only loadProvinces chains
     * the location lookup after itself, because location matching needs the province list.
     */
    init {
        loadTaskTypes()
        loadProvinces()
        loadTasks()
        loadUnreadCount()
    }

    private fun loadProvinces() {
        viewModelScope.launch {
            // The location lookup below runs after this call returns, whether or not the provinces
            // loaded. On failure the province list keeps its earlier value, so matching by id or
            // name may find nothing.
            taskRepository.getProvinces().onSuccess { provinces ->
                _uiState.update { it.copy(provinces = provinces) }
            }
            // 加载用户位置
            loadUserLocation()
        }
    }

    /**
     * On success the state's city list is replaced. On failure the list stays as the caller left
     * it, and both callers have already emptied it.
     */
    private fun loadCities(provinceId: Long) {
        viewModelScope.launch {
            taskRepository.getRegionChildren(provinceId).onSuccess { cities ->
                _uiState.update { it.copy(cities = cities) }
            }
        }
    }

    private fun loadUserLocation() {
        viewModelScope.launch {
            // first() takes a single profile result. On failure the device location is tried
            // instead, and the profile path stops.
            val profile = userRepository.getUserProfile().first().getOrElse {
                detectDeviceLocation()
                return@launch
            }

            val profileProvinceId = profile.provinceId
            val profileCityId = profile.cityId

            if (profileProvinceId != null) {
                // 获取省份名称
                val provinceName = _uiState.value.provinces.find { it.id == profileProvinceId }?.name
                _uiState.update {
                    it.copy(userProvinceId = profileProvinceId, userCityId = profileCityId, userProvinceName = provinceName)
                }

                // 如果有城市，获取城市名称
                if (profileCityId != null) {
                    // The city list is fetched only to turn the profile's city id into a name. It
                    // is not written to cities, so the picker's list is unchanged.
                    taskRepository.getRegionChildren(profileProvinceId).onSuccess { cities ->
                        val cityName = cities.find { it.id == profileCityId }?.name
                        _uiState.update {
                            it.copy(userCityName = cityName)
                        }
                    }
                }
            } else {
                // A profile without a province falls back to the device location.
                detectDeviceLocation()
            }
        }
    }

    // 设备定位一次性获取，不持续监听：
    // - 优先请求新鲜定位，失败时才回退到较新的系统缓存位置
    private fun detectDeviceLocation() {
        // Either precise or approximate permission is enough. With neither, nothing is requested
        // and the location fields stay as they were.
        val fineLocationGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!fineLocationGranted && !coarseLocationGranted) return
        // Runs on Dispatchers.IO because the last-known queries and the Geocoder lookup in
        // resolveLocation block.
        viewModelScope.launch(Dispatchers.IO) {
            // Any exception, such as a SecurityException after a permission is revoked, ends the
            // attempt silently.
            try {
                val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val freshLocation = freshLocationOrNull(locationManager)
                if (freshLocation != null) {
                    resolveLocation(freshLocation.latitude, freshLocation.longitude)
                    return@launch
                }

                // Fallback when no fresh fix arrives: the last GPS fix, else the last network fix,
                // used only if isValidLocation accepts it.
                val cached = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                if (cached != null && isValidLocation(cached)) {
                    resolveLocation(cached.latitude, cached.longitude)
                }
            } catch (_: Exception) {
                // 定位失败，使用默认值
            }
        }
    }

    private suspend fun freshLocationOrNull(locationManager: LocationManager): Location? {
        // getCurrentLocation exists from API 30. Older versions use requestSingleUpdate with a
        // hand-made timeout.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            freshLocationApi30(locationManager)
        } else {
            freshLocationLegacy(locationManager)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private suspend fun freshLocationApi30(locationManager: LocationManager): Location? {
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // With both providers off there is nothing to ask, so the cached fallback runs at once.
        if (!gpsEnabled && !networkEnabled) return null
        // After 10 seconds without a callback the wait is cancelled and null is returned. The
        // callback itself may also deliver null when no fix is available.
        return withTimeoutOrNull(10_000L) {
            suspendCancellableCoroutine { continuation ->
                val callback = Consumer<Location?> { location ->
                    continuation.resume(location)
                }
                // GPS is preferred whenever it is enabled, and only that one provider is asked.
                if (gpsEnabled) {
                    locationManager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, Dispatchers.IO.asExecutor(), callback)
                } else {
                    locationManager.getCurrentLocation(LocationManager.NETWORK_PROVIDER, null, Dispatchers.IO.asExecutor(), callback)
                }
            }
        }
    }

    private suspend fun freshLocationLegacy(locationManager: LocationManager): Location? {
        // Resumes exactly once: with the first fix from any enabled provider, with null after 10
        // seconds, or with null when no provider is enabled.
        return suspendCancellableCoroutine { continuation ->
            if (continuation.isCancelled) return@suspendCancellableCoroutine
            // Provider states are read once, so a provider enabled after this point is not used.
            val enabledProviders = buildList {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) add(LocationManager.GPS_PROVIDER)
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) add(LocationManager.NETWORK_PROVIDER)
            }
            if (enabledProviders.isEmpty()) {
                continuation.resume(null)
                return@suspendCancellableCoroutine
            }

            // Listener callbacks and the timeout both run on the main looper, so they run one at a
            // time. The isActive checks prevent a second resume.
            val timeoutHandler = Handler(Looper.getMainLooper())
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The first fix cancels the timeout and every remaining provider request,
                    // since one listener serves all providers.
                    timeoutHandler.removeCallbacksAndMessages(null)
                    locationManager.removeUpdates(this)
                    if (continuation.isActive) continuation.resume(location)
                }
                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: android.os.Bundle?) = Unit
                override fun onProviderEnabled(provider: String) = Unit
                override fun onProviderDisabled(provider: String) = Unit
            }

            // The same listener is registered with each enabled provider, so GPS and network race
            // and whichever answers first wins.
            enabledProviders.forEach { provider ->
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
            }
            // After 10 seconds the requests are withdrawn and null is returned, so the
            // cached-location fallback can run.
            timeoutHandler.postDelayed({
                locationManager.removeUpdates(listener)
                if (continuation.isActive) continuation.resume(null)
            }, 10_000L)

            // If the coroutine is cancelled, as happens when viewModelScope ends, pending requests
            // and the timeout are dropped so the listener does not outlive it.
            continuation.invokeOnCancellation {
                timeoutHandler.removeCallbacksAndMessages(null)
                locationManager.removeUpdates(listener)
            }
        }
    }

    private fun isValidLocation(location: Location): Boolean {
        // Minutes use integer division: a fix 5 minutes 59 seconds old gives 5 and passes, while
        // one 6 minutes old fails. Accuracy is a radius in meters, so 2500 fails, and a fix
        // without accuracy data passes.
        val ageMinutes = (System.currentTimeMillis() - location.time) / 60_000L
        if (ageMinutes > 5) return false
        if (location.hasAccuracy() && location.accuracy > 2000f) return false
        return true
    }

    private suspend fun resolveLocation(lat: Double, lng: Double) {
        try {
            // Names come back in Locale.CHINA and are then matched to repository regions by exact
            // string equality. getFromLocation blocks, and this is reached from the IO coroutine
            // in detectDeviceLocation.
            val geocoder = android.location.Geocoder(context, Locale.CHINA)
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            if (!addresses.isNullOrEmpty()) {
                val address = addresses[0]
                // Without a province name nothing is stored. The city name falls back from
                // locality to subAdminArea.
                val provinceName = address.adminArea ?: return
                val cityName = address.locality ?: address.subAdminArea

                // Null when no province has exactly this name. The names are still shown, but
                // nothing is saved to the profile.
                val provinceId = _uiState.value.provinces.find { it.name == provinceName }?.id

                withContext(Dispatchers.Main) {
                    _uiState.update {
                        it.copy(userProvinceId = provinceId, userProvinceName = provinceName, userCityName = cityName)
                    }
                }

                // 获取城市列表并匹配城市名
                if (provinceId != null && !cityName.isNullOrBlank()) {
                    // Example: with province id 10 and a city whose name equals cityName, (10,
                    // that city's id) is saved. An unmatched city or a failed fetch saves (10, 0),
                    // where 0 stands for no city.
                    taskRepository.getRegionChildren(provinceId).onSuccess { cities ->
                        val cityId = cities.find { it.name == cityName }?.id
                        _uiState.update {
                            it.copy(userCityId = cityId)
                        }
                        if (cityId != null) {
                            saveUserLocationAndRefresh(provinceId, cityId)
                        } else {
                            // 只有省份，没有城市
                            saveUserLocationAndRefresh(provinceId, 0)
                        }
                    }.onFailure {
                        // 获取城市失败，只用省份
                        saveUserLocationAndRefresh(provinceId, 0)
                    }
                } else if (provinceId != null) {
                    // A blank city name saves only the province.
                    saveUserLocationAndRefresh(provinceId, 0)
                }
            }
        } catch (_: Exception) {
            // 地理编码失败
        }
    }

    // 保存用户位置并刷新任务列表
    private fun saveUserLocationAndRefresh(provinceId: Long, cityId: Long) {
        // The reload follows the first emission of the profile update, whatever that emission
        // holds.
        viewModelScope.launch {
            userRepository.updateUserLocation(provinceId, cityId).first()
            // 刷新任务列表
            loadTasks(refresh = true, forceRefresh = true)
        }
    }

    /**
     * Does nothing until a user province is known, or when that province and city are already
     * selected.
     */
    fun selectUserLocation() {
        val state = _uiState.value
        val userProvinceId = state.userProvinceId
        val userCityId = state.userCityId
        
        if (userProvinceId != null) {
            if (state.selectedProvinceId != userProvinceId || state.selectedCityId != userCityId) {
                // 选中用户位置并加载城市列表
                _uiState.update {
                    it.copy(
                        selectedProvinceId = userProvinceId,
                        selectedCityId = userCityId,
                        cities = emptyList()
                    )
                }
                // 加载用户所在省份的城市列表，清理之前选中的省份城市数据
                loadCities(userProvinceId)
                loadTasks(refresh = true, forceRefresh = true)
            }
        }
    }

    fun selectProvince(provinceId: Long?) {
        // Re-selecting the current province is ignored, which avoids a reload. A new province
        // clears the city selection and list; null means no province filter, so no city list is
        // fetched.
        if (_uiState.value.selectedProvinceId == provinceId) return
        _uiState.update { it.copy(selectedProvinceId = provinceId, selectedCityId = null, cities = emptyList()) }
        if (provinceId != null) {
            loadCities(provinceId)
        }
        loadTasks(refresh = true, forceRefresh = true)
    }

    fun selectCity(cityId: Long?) {
        // Ignored when unchanged; the selected province stays as it is.
        if (_uiState.value.selectedCityId == cityId) return
        _uiState.update { it.copy(selectedCityId = cityId) }
        loadTasks(refresh = true, forceRefresh = true)
    }

    fun clearRegion() {
        // Ignored when no region is selected, so repeated clears do not reload.
        if (_uiState.value.selectedProvinceId == null && _uiState.value.selectedCityId == null) return
        _uiState.update { it.copy(selectedProvinceId = null, selectedCityId = null, cities = emptyList()) }
        loadTasks(refresh = true, forceRefresh = true)
    }

    fun loadUnreadCount(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // The count replaces the previous value; forceRefresh is passed straight to the
            // repository.
            val count = notificationRepository.getUnreadCount(forceRefresh)
            _uiState.update { it.copy(unreadCount = count) }
        }
    }

    private fun loadTaskTypes() {
        viewModelScope.launch {
            // collect suspends for as long as the repository flow emits, and hands every value to
            // TaskTypesCollector built with this view model.
            taskRepository.getTaskTypes().collect(TaskTypesCollector(this@HomeViewModel))
        }
    }

    /**
     * With refresh, page 1 is fetched and replaces the list; without it, state.currentPage is
     * fetched and appended. forceRefresh goes to the repository, and showRefreshIndicator only
     * drives isRefreshing.
     */
    fun loadTasks(
        refresh: Boolean = false,
        forceRefresh: Boolean = false,
        showRefreshIndicator: Boolean = false
    ) {
        val state = _uiState.value
        // A page load is dropped while isLoading is set. A refresh still proceeds and cancels the
        // earlier job below.
        if (state.isLoading && !refresh) return

        val queryKey = queryKey(state)
        // On refresh, a cached page for the same key is shown at once without the loading flag,
        // and the fetch still runs to replace it.
        val cachedPage = if (refresh) taskCache[queryKey] else null
        // currentPage holds the next page to request, not the last page loaded.
        val page = if (refresh) 1 else state.currentPage
        if (refresh) {
            loadJob?.cancel()
        }
        // isLoading is set only when no cached page can be shown and the list is being replaced or
        // is empty. isLoadingMore marks appends onto a non-empty list.
        _uiState.update {
            it.copy(
                tasks = cachedPage?.tasks ?: it.tasks,
                currentPage = cachedPage?.currentPage ?: it.currentPage,
                totalCount = cachedPage?.totalCount ?: it.totalCount,
                hasMore = cachedPage?.hasMore ?: it.hasMore,
                isLoading = cachedPage == null && (refresh || it.tasks.isEmpty()),
                isLoadingMore = !refresh && it.tasks.isNotEmpty(),
                isRefreshing = showRefreshIndicator
            )
        }

        loadJob = viewModelScope.launch {
            // The query fields come from the key, except typeId, which is read from the state
            // captured at the start.
            taskRepository.getTasks(
                keyword = queryKey.keyword.takeIf { it.isNotBlank() },
                typeId = state.selectedTypeId,
                typeCode = queryKey.typeCode,
                provinceId = queryKey.provinceId,
                cityId = queryKey.cityId,
                pageNum = page,
                pageSize = 20,
                forceRefresh = forceRefresh
            ).collect { result ->
                result.onSuccess { pageResult ->
                    if (!refresh) {
                        // A page load whose query changed meanwhile is discarded. The check is
                        // repeated inside update, so a change between the two reads is also
                        // caught.
                        val current = _uiState.value
                        if (queryKey(current) != queryKey) return@onSuccess
                    }
                    _uiState.update { current ->
                        if (!refresh && queryKey(current) != queryKey) return@update current
                        // Appended pages are deduplicated by taskId, so a row that shows up on two
                        // pages is kept once.
                        val newTasks = if (refresh) pageResult.rows else (current.tasks + pageResult.rows).distinctBy { it.taskId }
                        val nextPage = if (refresh) 2 else current.currentPage + 1
                        // Example: a refresh returns 20 rows of a total of 45, so page 2 is next
                        // and hasMore is true. Page 2 adds 20 for 40, with page 3 next; page 3
                        // adds 5 for 45, and hasMore becomes false.
                        val cachedPage = CachedTaskPage(
                            tasks = newTasks,
                            currentPage = nextPage,
                            totalCount = pageResult.total,
                            // An empty page ends the list too: after a repeated row was left out, the count
                            // stays one short of the total.
                            hasMore = pageResult.rows.isNotEmpty() && newTasks.size < pageResult.total
                        )
                        if (refresh || queryKey(current) == queryKey) {
                            // The stored page is what the next refresh or search for this key
                            // shows before the network answers.
                            taskCache[queryKey] = cachedPage
                        }
                        current.copy(
                            tasks = cachedPage.tasks,
                            currentPage = cachedPage.currentPage,
                            totalCount = cachedPage.totalCount,
                            hasMore = cachedPage.hasMore,
                            isLoading = false,
                            isLoadingMore = false,
                            isRefreshing = false,
                            error = null
                        )
                    }
                    if (refresh) {
                        // Only refresh loads open the first-load gate in
                        // refreshIfNewTasksPublished.
                        initialLoadCompleted = true
                    }
                    // Cleared on every outcome, so a check handed off to this load can run again.
                    updateCheckRunning = false
                }.onFailure { e ->
                    // 取消视为状态复位而非真实失败：不设置 error
                    if (e is CancellationException) {
                        // A refresh cancels the previous job. When that arrives here as a failed
                        // result, the loading flags are reset without an error message.
                        _uiState.update {
                            it.copy(isLoading = false, isLoadingMore = false, isRefreshing = false)
                        }
                        updateCheckRunning = false
                        return@onFailure
                    }
                    if (refresh) {
                        initialLoadCompleted = true
                    }
                    // Any other failure keeps the current tasks and shows the exception message,
                    // or the generic load-failed string when there is none.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isLoadingMore = false,
                            isRefreshing = false,
                            error = e.message ?: context.getString(R.string.error_load_failed)
                        )
                    }
                    updateCheckRunning = false
                }
            }
        }
    }

    /**
     * Refreshes the unread count on every pass that is not skipped. It reloads tasks only when
     * page one of the current query holds a task id that is not loaded yet.
     */
    fun refreshIfNewTasksPublished() {
        val state = _uiState.value
        // Skipped while a check or any load is running, so repeated calls start at most one check.
        if (updateCheckRunning || state.isLoading || state.isLoadingMore) return
        if (!initialLoadCompleted) {
            loadUnreadCount(forceRefresh = true)
            return
        }
        // An empty list is reloaded directly instead of compared.
        if (state.tasks.isEmpty()) {
            loadTasks(refresh = true)
            loadUnreadCount(forceRefresh = true)
            return
        }

        loadUnreadCount(forceRefresh = true)
        // Stays set until this check ends without new tasks, or until the load it starts finishes.
        updateCheckRunning = true
        // The key captured here lets the check ignore a result for a query the user has since
        // left.
        val queryKey = queryKey(state)
        viewModelScope.launch {
            // Unlike the loads the user starts, this request does not force a refresh.
            taskRepository.getTasks(
                keyword = state.searchQuery,
                typeId = state.selectedTypeId,
                typeCode = state.selectedTypeCode,
                provinceId = state.selectedProvinceId,
                cityId = state.selectedCityId,
                pageNum = 1,
                pageSize = 20,
                forceRefresh = false
            ).collect { result ->
                result.onSuccess { pageResult ->
                    if (queryKey(_uiState.value) != queryKey) {
                        updateCheckRunning = false
                        return@onSuccess
                    }
                    val hasNewTask = determineHasNewTasks(_uiState.value.tasks, pageResult.rows)
                    if (hasNewTask) {
                        // This refresh keeps updateCheckRunning set, and loadTasks clears it when
                        // its page arrives or fails.
                        loadTasks(refresh = true)
                        loadUnreadCount(forceRefresh = true)
                    } else {
                        updateCheckRunning = false
                    }
                }.onFailure {
                    updateCheckRunning = false
                }
            }
        }
    }

    fun updateSelectedTypes(codes: Set<String>) {
        // An identical set is ignored.
        if (_filterState.value.selectedTypeCodes == codes) return

        _filterState.update { current ->
            current.copy(selectedTypeCodes = codes)
        }
        val queryKey = queryKey(_uiState.value).copy(
            typeCode = codes.singleOrNull()
        )
        // Exactly one code becomes the server-side typeCode; zero or several codes send none. Any
        // previously selected type id is dropped.
        _uiState.update { current ->
            current.copy(
                selectedTypeId = null,
                selectedTypeCode = codes.singleOrNull(),
                error = null
            )
        }
        loadTasks(refresh = true, forceRefresh = true)
    }

    fun search(query: String) {
        val keyword = query.trim()
        // Compared after trimming, with no previous query counting as blank, so adding spaces does
        // not start a search.
        if ((_uiState.value.searchQuery ?: "") == keyword) return
        val queryKey = queryKey(_uiState.value).copy(keyword = keyword)
        // Before the network answers, the list switches to a page built from cached results for
        // the new key. When nothing matches, it empties, with page 1 and hasMore true.
        _uiState.update { current ->
            val cachedPage = localPageFor(taskCache, queryKey)
            current.copy(
                searchQuery = keyword,
                tasks = cachedPage?.tasks.orEmpty(),
                currentPage = cachedPage?.currentPage ?: 1,
                totalCount = cachedPage?.totalCount ?: 0L,
                hasMore = cachedPage?.hasMore ?: true,
                isLoading = false,
                isLoadingMore = false,
                error = null
            )
        }
        // The network refresh and the local snapshot start together. The snapshot is applied only
        // if it arrives while that refresh is still loading.
        loadTasks(refresh = true, forceRefresh = true)
        loadLocalCachedTasks(queryKey)
    }

    // 局部更新筛选状态
    fun updateFilterState(transform: HomeFilterState.() -> HomeFilterState) {
        // Replaces the filters with the transformed copy. Nothing is fetched, and sortedTasks
        // picks up the new value.
        _filterState.value = _filterState.value.transform()
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Refreshes the unread count and forces page 1 with isRefreshing set.
     */
    fun refresh() {
        loadUnreadCount(forceRefresh = true)
        loadTasks(refresh = true, forceRefresh = true, showRefreshIndicator = true)
    }

    fun loadMore() {
        // Skipped when the last page was reached or an append is already running. loadTasks also
        // drops it while isLoading is set.
        if (_uiState.value.hasMore && !_uiState.value.isLoadingMore) {
            loadTasks()
        }
    }

    /**
     * Identifies a result set by the trimmed keyword (blank when there is no search), type code,
     * province and city. selectedTypeId is not part of it, so states that differ only there share
     * cached pages.
     */
    internal fun queryKey(state: HomeUiState): HomeQueryKey {
        return HomeQueryKey(
            keyword = (state.searchQuery ?: "").trim(),
            typeCode = state.selectedTypeCode,
            provinceId = state.selectedProvinceId,
            cityId = state.selectedCityId
        )
    }

    private fun loadLocalCachedTasks(queryKey: HomeQueryKey) {
        // Cancelling the previous job means a snapshot for an older query cannot be applied after
        // a newer search.
        localCacheJob?.cancel()
        localCacheJob = viewModelScope.launch {
            // A null snapshot leaves the state to the network load.
            val cachedTasks = taskRepository.getCachedTaskSnapshot(
                keyword = queryKey.keyword.takeIf { it.isNotBlank() },
                typeCode = queryKey.typeCode,
                provinceId = queryKey.provinceId,
                cityId = queryKey.cityId,
                pageSize = 20
            ) ?: return@launch

            _uiState.update { current ->
                if (queryKey(current) != queryKey) return@update current
                if (!current.isLoading) return@update current

                // Treated as page 1 loaded, so a later loadMore requests page 2.
                val cachedPage = CachedTaskPage(
                    tasks = cachedTasks.rows,
                    currentPage = 2,
                    totalCount = cachedTasks.total,
                    hasMore = cachedTasks.rows.size < cachedTasks.total
                )
                taskCache[queryKey] = cachedPage
                current.copy(
                    tasks = cachedPage.tasks,
                    currentPage = cachedPage.currentPage,
                    totalCount = cachedPage.totalCount,
                    hasMore = cachedPage.hasMore,
                    isLoading = false,
                    isLoadingMore = false,
                    error = null
                )
            }
        }
    }

    private fun localPageFor(
        cache: Map<HomeQueryKey, CachedTaskPage>,
        queryKey: HomeQueryKey
    ): CachedTaskPage? {
        // An exact cache hit wins. Otherwise a page is assembled from every cached page with the
        // same keyword, whatever its region, keeping only the requested type code when one is set.
        cache[queryKey]?.let { return it }

        val matchingTasks = cache.asSequence()
            .filter { it.key.keyword == queryKey.keyword }
            .flatMap { it.value.tasks.asSequence() }
            .filter { queryKey.typeCode == null || it.typeCode == queryKey.typeCode }
            .distinctBy { it.taskId }
            .toList()

        if (matchingTasks.isEmpty()) return null

        // Example: two cached regions with 15 and 10 tasks that share one id give 24 tasks. The
        // first 20 are shown, with totalCount 24 and hasMore true.
        val snapshot = matchingTasks.take(20)
        return CachedTaskPage(
            tasks = snapshot,
            currentPage = 2,
            totalCount = matchingTasks.size.toLong(),
            hasMore = snapshot.size < matchingTasks.size
        )
    }
}
