/*
 * Drives the task record screen, which shows either tasks the user published (tab 0) or orders the
 * user accepted (tab 1), plus a per-task management view and a single-order detail view. Every
 * action writes into one immutable TaskRecordUiState held in _uiState; the UI observes uiState and
 * calls the clear methods to consume the error, success and auth-expired flags. Tab and status
 * changes first call loadLocalCachedRecords, which shows rows from the in-memory maps or the
 * repository cache, then loadData, which fetches from the network and replaces the list. Each new
 * list load or cache read cancels the previous job of its kind. Order mutations patch the shown
 * lists by orderId instead of reloading them.
 */
package com.lanlarex.ui.taskrecord

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanlarex.data.model.SubmitProofRequest
import com.lanlarex.data.model.TaskDetail
import com.lanlarex.data.model.TaskItem
import com.lanlarex.data.model.TaskOrder
import com.lanlarex.data.repository.AuthExpiredException
import com.lanlarex.data.repository.TaskRepository
import com.lanlarex.ui.common.toUserMessage
import java.io.IOException
import retrofit2.HttpException
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 任务记录 ViewModel。
 *
 * - 切 tab / 状态时先展示本地缓存，再后台刷新网络数据；
 * - 任务管理详情与订单列表并发请求。
 */
@HiltViewModel
class TaskRecordViewModel @Inject constructor(
    internal val taskRepository: TaskRepository,
    @ApplicationContext internal val context: Context
) : ViewModel() {

    /**
     * Single source of screen state; writers go through update so coroutines running at once apply
     * their copy() changes atomically instead of overwriting each other's fields.
     */
    internal val _uiState = MutableStateFlow(TaskRecordUiState())
    val uiState: StateFlow<TaskRecordUiState> = _uiState.asStateFlow()

    /**
     * Set to the wall-clock millis after each successful published-list load; StateFlow drops a
     * value equal to the current one, and the changing timestamp gives observers a new value on
     * every load.
     */
    internal val _manageRefreshTrigger = MutableStateFlow(0L)
    val manageRefreshTrigger: StateFlow<Long> = _manageRefreshTrigger.asStateFlow()

    /**
     * The in-flight network list load; loadData cancels it before starting another, so a slow
     * response for an old tab or status cannot overwrite a newer one.
     */
    private var recordLoadJob: Job? = null
    /**
     * The in-flight cache read started by loadLocalCachedRecords, cancelled on each new tab or
     * status change.
     */
    private var localCacheJob: Job? = null
    /**
     * Cached published rows keyed by status filter, with the null key holding the unfiltered list;
     * filled from the repository cache in loadLocalCachedRecords and read through localPublished.
     */
    internal val publishedCache = mutableMapOf<String?, List<TaskItem>>()
    /**
     * Cached accepted orders keyed the same way as publishedCache, read through localAccepted.
     */
    internal val acceptedCache = mutableMapOf<String?, List<TaskOrder>>()

    /**
     * Only the exact string "accepted" selects tab 1; anything else gives tab 0. The current
     * status filter is read before the update and kept, then cached rows are shown and a forced
     * network load follows.
     */
    fun setInitialTab(type: String) {
        val tab = if (type == "accepted") 1 else 0
        val status = _uiState.value.selectedStatus
        _uiState.update { it.copy(isLoading = true, currentTab = tab) }
        loadLocalCachedRecords(tab, status)
        loadData(forceRefresh = true)
    }

    /**
     * Switching tabs resets the status filter to null, so the new tab starts from its unfiltered
     * cache.
     */
    fun switchTab(tab: Int) {
        _uiState.update { it.copy(isLoading = true, currentTab = tab, selectedStatus = null) }
        loadLocalCachedRecords(tab, null)
        loadData(forceRefresh = true)
    }

    fun selectStatus(status: String?) {
        val tab = _uiState.value.currentTab
        // Cached rows are resolved before the state update so isLoading can be decided in the same
        // copy: the spinner shows only when the current tab has no cache for this status.
        val cachedPublished = if (tab == 0) localPublished(publishedCache, status) else null
        val cachedAccepted = if (tab == 1) localAccepted(acceptedCache, status) else null
        // The other tab's list is left as it is, while the current tab's list becomes empty when
        // nothing cached is found, so rows from the old filter are not shown under the new one.
        _uiState.update { current ->
            current.copy(
                selectedStatus = status,
                isLoading = (tab == 0 && cachedPublished == null) || (tab == 1 && cachedAccepted == null),
                publishedTasks = cachedPublished ?: if (tab == 0) emptyList() else current.publishedTasks,
                acceptedTasks = cachedAccepted ?: if (tab == 1) emptyList() else current.acceptedTasks,
                error = null
            )
        }
        // The lookup above reads only the in-memory maps; this call also reads the repository
        // cache, and the network refresh follows.
        loadLocalCachedRecords(tab, status)
        loadData(forceRefresh = true)
    }

    /**
     * On success only the row with this orderId in taskOrders changes, to reviewed or rejected;
     * rejectReason is passed to the repository as given.
     */
    fun auditOrder(orderId: Long, approved: Boolean, rejectReason: String? = null) {
        viewModelScope.launch {
            taskRepository.auditOrder(orderId, approved, rejectReason).collect { result ->
                result.fold(
                    onSuccess = {
                        val status = if (approved) "reviewed" else "rejected"
                        val label = if (approved) "已通过" else "已驳回"
                        _uiState.update { current ->
                            current.copy(
                                taskOrders = current.taskOrders.replacingById(orderId) { order ->
                                    order.copy(status = status, statusText = label)
                                },
                                successMessage = if (approved) "审核已通过" else "已驳回"
                            )
                        }
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            // authExpired is OR-ed with the previous value, so it stays set until
                            // clearAuthExpired is called.
                            it.copy(
                                error = exception.toUserMessage(context, "审核失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Loads a task's detail and its orders in two async children of one coroutine and clears
     * isLoading only after both finish. With keepLoading false no spinner is turned on and order
     * failures write no error of their own.
     */
    fun loadPublishedTaskManage(taskId: Long, keepLoading: Boolean = true) {
        if (keepLoading) {
            _uiState.update { it.copy(isLoading = true) }
        }
        viewModelScope.launch {
            // Each child also writes its own result as soon as it arrives, so the detail can show
            // before the orders finish.
            val detailDeferred = async {
                // Stays null if the request fails or emits nothing, which the final merge treats
                // as no new detail.
                var detail: TaskDetail? = null
                taskRepository.getPublishedTaskDetail(taskId, forceRefresh = true).collect { networkResult ->
                    networkResult.fold(
                        onSuccess = { payload ->
                            detail = payload
                            _uiState.update { current ->
                                current.copy(manageTask = detail ?: current.manageTask)
                            }
                        },
                        onFailure = { exception ->
                            _uiState.update { current ->
                                current.copy(error = exception.toUserMessage(context, "获取任务详情失败"))
                            }
                        }
                    )
                }
                // Returns the last successful payload, or null.
                detail
            }
            val orderDeferred = async {
                // Starts empty, so a failed order request hands the final merge an empty list.
                var orders = emptyList<TaskOrder>()
                taskRepository.getTaskOrders(taskId).collect { networkResult ->
                    networkResult.fold(
                        onSuccess = { page ->
                            orders = page.rows
                            _uiState.update { it.copy(taskOrders = page.rows) }
                        },
                        onFailure = { exception ->
                            if (keepLoading) {
                                _uiState.update { it.copy(error = exception.toUserMessage(context, "获取订单失败")) }
                            }
                        }
                    )
                }
                orders
            }
            // Both async children were started before this await, so the two requests run in
            // parallel; the combined update waits for both.
            val detail = detailDeferred.await()
            val orders = orderDeferred.await()
            // The final merge overrides errors written by the children: taskOrders is always
            // replaced by orders, and error is cleared unless both parts came back empty. Example:
            // detail null and zero orders gives the generic message; a detail with zero orders
            // clears any earlier order error.
            _uiState.update { current ->
                current.copy(
                    isLoading = false,
                    manageTask = detail ?: current.manageTask,
                    taskOrders = orders,
                    error = if (detail == null && orders.isEmpty()) "获取数据失败" else null
                )
            }
        }
    }

    /**
     * Records the order-status filter in state without filtering the list here. A quiet reload
     * (keepLoading false) runs only when the management view holds another task or has no orders.
     */
    fun selectOrderStatus(taskId: Long, status: String?) {
        _uiState.update { it.copy(selectedOrderStatus = status) }
        val current = _uiState.value
        // Example: manageTask is task 7 with three orders; taskId 7 skips the reload, taskId 8
        // triggers it.
        if (current.manageTask?.taskId != taskId || current.taskOrders.isEmpty()) {
            loadPublishedTaskManage(taskId, keepLoading = false)
        }
    }

    /**
     * Fetches one order with forceRefresh and, on success, sets it as currentOrder and replaces
     * the row with the same orderId in both acceptedTasks and taskOrders so list and detail show
     * the same data.
     */
    fun loadOrderDetail(orderId: Long, keepLoading: Boolean = true) {
        if (keepLoading) {
            // While loading, a currentOrder with a different id is dropped so the detail screen
            // does not show another order's data; the same id is kept.
            _uiState.update { current ->
                current.copy(
                    isLoading = true,
                    currentOrder = current.currentOrder?.takeIf { it.orderId == orderId }
                )
            }
        }
        viewModelScope.launch {
            taskRepository.getOrderDetail(orderId, forceRefresh = true).collect { result ->
                result.fold(
                    onSuccess = { order ->
                        _uiState.update { current ->
                            current.copy(
                                isLoading = false,
                                currentOrder = order,
                                acceptedTasks = current.acceptedTasks.replacingById(order.orderId) { order },
                                taskOrders = current.taskOrders.replacingById(order.orderId) { order },
                                error = null
                            )
                        }
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            // The failure path leaves currentOrder as it is, so an earlier copy of
                            // the same order stays visible.
                            it.copy(
                                isLoading = false,
                                error = exception.toUserMessage(context, "获取订单详情失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * isSubmitting guards against repeat taps: a call while one is pending returns at once, and
     * the flag is cleared only in the submit result handlers.
     */
    fun submitProof(orderId: Long, submitText: String, submitLink: String?, submitImageUris: List<String> = emptyList()) {
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            // Images are uploaded only when URIs are given; a failed upload yields an empty list,
            // and the proof is then submitted without images.
            val images = if (submitImageUris.isEmpty()) {
                emptyList()
            } else {
                taskRepository.uploadProofImages(submitImageUris).getOrDefault(emptyList())
            }
            // An empty image list and a blank link become null in the request, e.g. a link of "  "
            // is sent as null.
            val request = SubmitProofRequest(
                submitText,
                images.takeIf { it.isNotEmpty() },
                submitLink?.takeIf { it.isNotBlank() }
            )
            taskRepository.submitProof(orderId, request).collect { result ->
                result.fold(
                    onSuccess = {
                        _uiState.update { current ->
                            current.copy(
                                isSubmitting = false,
                                successMessage = "提交成功"
                            )
                        }
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            it.copy(
                                isSubmitting = false,
                                error = exception.toUserMessage(context, "提交失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * On success the order is marked cancelled in currentOrder only when it is this order, and in
     * both the accepted list and the management order list.
     */
    fun cancelOrder(orderId: Long) {
        viewModelScope.launch {
            taskRepository.cancelOrder(orderId).collect { result ->
                result.fold(
                    onSuccess = {
                        _uiState.update { current ->
                            current.copy(
                                currentOrder = current.currentOrder?.takeIf { it.orderId == orderId }?.copy(
                                    status = "cancelled",
                                    statusText = "已取消"
                                ),
                                acceptedTasks = current.acceptedTasks.withCancelledOrder(orderId),
                                taskOrders = current.taskOrders.replacingById(orderId) { order ->
                                    order.copy(status = "cancelled", statusText = "已取消")
                                },
                                successMessage = "已取消接单"
                            )
                        }
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            it.copy(
                                error = exception.toUserMessage(context, "取消失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Withdrawing returns the order to "accepted" in currentOrder and acceptedTasks; taskOrders is
     * not changed.
     */
    fun withdrawSubmission(orderId: Long) {
        viewModelScope.launch {
            taskRepository.withdrawSubmission(orderId).collect { result ->
                result.fold(
                    onSuccess = {
                        _uiState.update { current ->
                            current.copy(
                                currentOrder = current.currentOrder?.takeIf { it.orderId == orderId }?.copy(
                                    status = "accepted",
                                    statusText = "进行中"
                                ),
                                acceptedTasks = current.acceptedTasks.withOrderStatus(orderId, "accepted", "进行中"),
                                successMessage = "已撤回提交"
                            )
                        }
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            it.copy(
                                error = exception.toUserMessage(context, "撤回失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Runs withdraw then submit in sequence under the same isSubmitting guard as submitProof; the
     * submit step runs only if the withdraw succeeded.
     */
    fun withdrawAndResubmit(orderId: Long, submitText: String, submitLink: String?, submitImageUris: List<String>) {
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            // runCatching turns an exception thrown while collecting into false; an empty flow
            // also leaves false, and when several results are emitted only the last one counts.
            val withdrawSucceeded = runCatching {
                var result = false
                taskRepository.withdrawSubmission(orderId).collect { response ->
                    result = response.isSuccess
                }
                result
            }.getOrDefault(false)

            // A failed withdraw is reported with a fixed message instead of the exception text,
            // and isSubmitting is released before returning.
            if (!withdrawSucceeded) {
                _uiState.update {
                    it.copy(isSubmitting = false, error = "撤回失败，无法重新提交")
                }
                return@launch
            }

            // Same upload and request building as submitProof.
            val images = if (submitImageUris.isEmpty()) {
                emptyList()
            } else {
                taskRepository.uploadProofImages(submitImageUris).getOrDefault(emptyList())
            }
            val request = SubmitProofRequest(
                submitText,
                images.takeIf { it.isNotEmpty() },
                submitLink?.takeIf { it.isNotBlank() }
            )
            // Unlike withdrawSubmission, this path patches neither currentOrder nor the lists; the
            // UI gets only the success message.
            taskRepository.submitProof(orderId, request).collect { result ->
                result.fold(
                    onSuccess = {
                        _uiState.update { current ->
                            current.copy(
                                isSubmitting = false,
                                successMessage = "重新提交成功"
                            )
                        }
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            it.copy(
                                isSubmitting = false,
                                error = exception.toUserMessage(context, "重新提交失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * isRefreshing is cleared by the list load's success or failure handler.
     */
    fun refresh() {
        _uiState.update { it.copy(isRefreshing = true) }
        loadData(forceRefresh = true)
    }

    /**
     * Shares the isSubmitting guard with the proof submissions; results are handled by
     * TaskRecordCancelPublishedTaskCollector, which receives this view model and taskId, and
     * nothing in this method clears the flag.
     */
    fun cancelPublishedTask(taskId: Long, payPassword: String) {
        if (_uiState.value.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            taskRepository.cancelTask(taskId, payPassword).collect(TaskRecordCancelPublishedTaskCollector(this@TaskRecordViewModel, taskId))
        }
    }

    /**
     * Picks the list from currentTab at call time, so callers must update currentTab first, as
     * setInitialTab and switchTab do.
     */
    internal fun loadData(forceRefresh: Boolean = false) {
        recordLoadJob?.cancel()
        if (_uiState.value.currentTab == 0) {
            loadPublished(forceRefresh = forceRefresh)
        } else {
            loadAccepted(forceRefresh = forceRefresh)
        }
    }

    /**
     * isLoading is set only when no published rows are shown yet, so a refresh over cached rows
     * keeps them visible without a spinner.
     */
    private fun loadPublished(forceRefresh: Boolean) {
        _uiState.update { it.copy(isLoading = it.publishedTasks.isEmpty()) }
        recordLoadJob = viewModelScope.launch {
            // The filter is captured when the coroutine starts and reused for the status fallback,
            // so rows are labelled with the status that was requested.
            val selectedStatus = _uiState.value.selectedStatus
            // Page size 50 matches the cache reads in loadLocalCachedRecords, which ask for page 0
            // with 50 rows.
            taskRepository.getPublishedTasks(
                status = selectedStatus,
                pageSize = 50,
                forceRefresh = forceRefresh
            ).collect { result ->
                result.fold(
                    onSuccess = { envelope ->
                        _uiState.update { current ->
                            val visible = envelope.rows
                            // withPublishedStatusFallback fills blank row statuses from the
                            // requested filter; after this update the manage trigger is bumped.
                            current.copy(
                                isLoading = false,
                                isRefreshing = false,
                                publishedTasks = visible.withPublishedStatusFallback(selectedStatus),
                                error = null
                            )
                        }
                        _manageRefreshTrigger.value = System.currentTimeMillis()
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                error = exception.toUserMessage(context, "获取发布记录失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Same flow as loadPublished for accepted orders, but rows are stored as received, with no
     * status fallback and no trigger update.
     */
    private fun loadAccepted(forceRefresh: Boolean) {
        _uiState.update { it.copy(isLoading = it.acceptedTasks.isEmpty()) }
        recordLoadJob = viewModelScope.launch {
            val selectedStatus = _uiState.value.selectedStatus
            taskRepository.getAcceptedTasks(
                status = selectedStatus,
                pageSize = 50,
                forceRefresh = forceRefresh
            ).collect { result ->
                result.fold(
                    onSuccess = { envelope ->
                        _uiState.update { current ->
                            current.copy(
                                isLoading = false,
                                isRefreshing = false,
                                acceptedTasks = envelope.rows,
                                error = null
                            )
                        }
                    },
                    onFailure = { exception ->
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                error = exception.toUserMessage(context, "获取接单记录失败"),
                                authExpired = exception.isAuthError() || it.authExpired
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Shows cached rows in two steps: first the in-memory maps, then the repository cache, which
     * also refills the maps. A repository result is shown only if tab and status still match the
     * ones it was read for.
     */
    private fun loadLocalCachedRecords(tab: Int, status: String?) {
        localCacheJob?.cancel()
        localCacheJob = viewModelScope.launch {
            if (tab == 0) {
                // A hit in the maps also sets selectedStatus to this status and clears isLoading
                // and error.
                localPublished(publishedCache, status)?.let { cached ->
                    _uiState.update {
                        it.copy(
                            publishedTasks = cached,
                            selectedStatus = status,
                            isLoading = false,
                            error = null
                        )
                    }
                }
                // A null envelope or a failure is ignored, so the screen keeps what it shows until
                // the network load answers.
                taskRepository.getPublishedTasksCache(status, 0, 50).collect { result ->
                    result.fold(
                        onSuccess = { envelope ->
                            val list = envelope?.rows ?: return@fold
                            publishedCache[status] = list
                            if (_uiState.value.currentTab == 0 && _uiState.value.selectedStatus == status) {
                                // This check covers a tab or filter change made while the cache
                                // read ran; the map is updated either way.
                                _uiState.update {
                                    it.copy(
                                        publishedTasks = list.withPublishedStatusFallback(status),
                                        isLoading = false,
                                        error = null
                                    )
                                }
                            }
                        },
                        onFailure = {}
                    )
                }
            } else {
                // Accepted-tab counterpart of the published branch, with no status fallback.
                localAccepted(acceptedCache, status)?.let { cached ->
                    _uiState.update {
                        it.copy(
                            acceptedTasks = cached,
                            selectedStatus = status,
                            isLoading = false,
                            error = null
                        )
                    }
                }
                // A null envelope or failure is ignored here too; matching rows replace
                // acceptedTasks as stored.
                taskRepository.getAcceptedTasksCache(status, 0, 50).collect { result ->
                    result.fold(
                        onSuccess = { envelope ->
                            val list = envelope?.rows ?: return@fold
                            acceptedCache[status] = list
                            if (_uiState.value.currentTab == 1 && _uiState.value.selectedStatus == status) {
                                _uiState.update {
                                    it.copy(acceptedTasks = list, isLoading = false, error = null)
                                }
                            }
                        },
                        onFailure = {}
                    )
                }
            }
        }
    }

    /**
     * error persists until cleared here or overwritten by a later load.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun clearSuccessMessage() {
        _uiState.update { it.copy(successMessage = null) }
    }

    /**
     * The only place authExpired becomes false; every failure handler ORs into it.
     */
    fun clearAuthExpired() {
        _uiState.update { it.copy(authExpired = false) }
    }

    /**
     * An exact map entry for the status wins; otherwise the unfiltered null-key list is filtered
     * locally. Returns null, meaning no cache, when neither exists or the unfiltered list is
     * empty; a filter matching nothing gives an empty list, which still counts as a hit. Example:
     * only null -> [A active, B closed] cached; status "cancelled" gives [B].
     */
    private fun localPublished(source: Map<String?, List<TaskItem>>, status: String?): List<TaskItem>? {
        source[status]?.let { return it.withPublishedStatusFallback(status) }
        val all = source[null].orEmpty()
        if (all.isEmpty()) return null
        return if (status == null) all else all.filter { it.matchesPublishedStatus(status) }
    }

    /**
     * Rows with a status keep it, and a null or blank filter returns the list itself. Example:
     * filter "active" and a row with status "" and statusText "" becomes status "active" with
     * statusText "进行中".
     */
    internal fun List<TaskItem>.withPublishedStatusFallback(status: String?): List<TaskItem> {
        if (status.isNullOrBlank()) return this
        return map { task ->
            if (task.status.isNotBlank()) {
                task
            } else {
                task.copy(status = status, statusText = task.statusText.ifBlank { publishedStatusText(status) })
            }
        }
    }

    /**
     * Same lookup as localPublished without the status fallback; exact entries are returned as
     * stored.
     */
    private fun localAccepted(source: Map<String?, List<TaskOrder>>, status: String?): List<TaskOrder>? {
        source[status]?.let { return it }
        val all = source[null].orEmpty()
        if (all.isEmpty()) return null
        return if (status == null) all else all.filter { it.matchesAcceptedStatus(status) }
    }

    /**
     * Filters unfiltered cached rows locally. With a row status, the filter "cancelled" matches
     * cancelling, closed and rejected. With a blank status, rows are classed by progress with
     * needCount raised to at least 1: finishedCount 2 of needCount 5 is active, 5 of 5 is
     * finished, and 0 of 0 is active.
     */
    private fun TaskItem.matchesPublishedStatus(status: String): Boolean =
        if (this.status.isNotBlank()) {
            when (status) {
                "cancelled" -> this.status in setOf("cancelling", "closed", "rejected")
                "closed" -> this.status == "closed"
                else -> this.status == status
            }
        } else {
            // && binds tighter than ||, so each filter is paired with its own count test; other
            // filters match no blank-status row.
            status == "active" && finishedCount < needCount.coerceAtLeast(1) ||
                status == "finished" && finishedCount >= needCount.coerceAtLeast(1)
        }

    /**
     * Accepted orders match by exact status only.
     */
    private fun TaskOrder.matchesAcceptedStatus(status: String): Boolean =
        this.status == status

    /**
     * Used only for rows whose own statusText is blank; an unknown code is shown as the code
     * itself.
     */
    private fun publishedStatusText(status: String): String = when (status) {
        "pending" -> "审核中"
        "active" -> "进行中"
        "finished" -> "已完成"
        "closed", "cancelling", "rejected" -> "已取消"
        "expired" -> "已到期"
        else -> status
    }
}

/**
 * Transforms every element with that orderId and keeps order and size; an id not in the list gives
 * an equal new list, so callers need not check membership first.
 */
private fun List<TaskOrder>.replacingById(orderId: Long, transform: (TaskOrder) -> TaskOrder): List<TaskOrder> =
    map { order -> if (order.orderId == orderId) transform(order) else order }

/**
 * Sets both status fields together so code and label stay consistent.
 */
private fun List<TaskOrder>.withOrderStatus(orderId: Long, status: String, statusText: String): List<TaskOrder> =
    replacingById(orderId) { order -> order.copy(status = status, statusText = statusText) }

/**
 * Uses the same status code and label as the other cancel updates in cancelOrder.
 */
private fun List<TaskOrder>.withCancelledOrder(orderId: Long): List<TaskOrder> =
    replacingById(orderId) { order -> order.copy(status = "cancelled", statusText = "已取消") }

/**
 * Either the repository's AuthExpiredException or a Retrofit HttpException with code 401 counts as
 * an auth failure; other HTTP codes are ordinary errors.
 */
private fun Throwable.isAuthError(): Boolean = this is AuthExpiredException || this is HttpException && code() == 401

/** The shared mapping, or [fallback] where the failure carries no text of its own. */
private fun Throwable.toUserMessage(context: Context, fallback: String): String =
    if (message.isNullOrBlank() && this !is IOException && this !is HttpException) fallback else toUserMessage()
