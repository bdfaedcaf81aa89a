/*
 * Renders the home task list with a search header, three filter drawers, paging and
 * pull-to-refresh, all driven by HomeViewModel state flows. The screen collects uiState,
 * filterState and sortedTasks, keeps only the search text and the open drawer locally, and sends
 * every user action back to the view model. The view model's loadMore is triggered when the list
 * nears its end, and refresh is triggered on entry and on pull. Errors are shown in the list only
 * while it has no tasks; otherwise they go to the global message notifier and are cleared.
 */
package com.lanlarex.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.R
import com.lanlarex.ui.common.LocalMessageNotifier
import com.lanlarex.ui.common.TaskCard
import com.lanlarex.ui.common.UiState
import com.lanlarex.ui.common.XSBErrorState
import com.lanlarex.ui.common.XSBPullToRefreshBox
import com.lanlarex.ui.common.resolveListUiState
import com.lanlarex.ui.home.components.AmountFilter
import com.lanlarex.ui.home.components.ComprehensiveFilter
import com.lanlarex.ui.home.components.HomeHeader
import com.lanlarex.ui.home.components.TaskTypeComprehensiveFilter

/**
 * Composable for the home list: task clicks are reported by id, and a pendingMessage is shown once
 * and then consumed through onConsumeMessage.
 */
@Composable
fun HomeScreen(
    onTaskClick: (Long) -> Unit,
    onNotificationClick: () -> Unit,
    pendingMessage: String? = null,
    onConsumeMessage: () -> Unit = {},
    viewModel: HomeViewModel = hiltViewModel()
) {
    // The three flows are collected with lifecycle awareness, so they stop updating while the
    // screen is below the started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val filterState by viewModel.filterState.collectAsStateWithLifecycle()
    // The list rows come from sortedTasks, while loading, error and paging checks read
    // uiState.tasks and its flags.
    val sortedTasks by viewModel.sortedTasks.collectAsStateWithLifecycle()
    // Seeded once from the view model's query; remember has no key, so later changes to
    // uiState.searchQuery do not overwrite what the user typed.
    var searchQuery by remember { mutableStateOf(uiState.searchQuery ?: "") }
    // 当前激活的筛选类型（同一时间只能有一个抽屉打开）
    var activeFilter by remember { mutableStateOf<FilterType?>(null) }
    val taskTypes = uiState.taskTypes
    val messageNotifier = LocalMessageNotifier.current

    // The full-list loading placeholder appears only when there are no tasks yet, so a reload over
    // existing tasks keeps them visible.
    val isInitialLoading = uiState.isLoading && uiState.tasks.isEmpty()
    // The error is passed only while uiState.tasks is empty; with tasks present, the effect at the
    // end of this function reports it instead.
    val listUiState = resolveListUiState(
        isLoading = isInitialLoading,
        items = sortedTasks,
        errorMessage = if (uiState.tasks.isEmpty()) uiState.error else null
    )

    // 显示外部传入的提示消息
    LaunchedEffect(pendingMessage) {
        // Keyed on the message, so the same text shows again only after the caller clears it, for
        // example to null, and then sets it again.
        if (!pendingMessage.isNullOrEmpty()) {
            messageNotifier.info(pendingMessage)
            // 消费消息，防止重复显示
            onConsumeMessage()
        }
    }

    // Runs each time this composable enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.refreshIfNewTasksPublished()
    }

    val listState = rememberLazyListState()
    // derivedStateOf is re-evaluated on every scroll frame, but readers recompose only when the
    // boolean flips.
    val shouldLoadMore by remember {
        androidx.compose.runtime.derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val visibleItemsInfo = layoutInfo.visibleItemsInfo
            // Before the first layout, no items are visible, so no load is requested.
            if (visibleItemsInfo.isEmpty()) {
                false
            } else {
                val lastVisibleItem = visibleItemsInfo.last()
                val totalItemsCount = layoutInfo.totalItemsCount
                // The count includes the header, filter row and placeholder rows; for example,
                // with 20 items, a last visible index of 17 gives 17 >= 17, which is true.
                lastVisibleItem.index >= totalItemsCount - 3
            }
        }
    }

    // Keyed on the flag and on the first load, so a flag that rose while that load ran is seen
    // when it ends. If the user stays at the bottom after a further page arrives, nothing loads
    // again until the flag drops and rises.
    LaunchedEffect(shouldLoadMore, uiState.isLoading) {
        // These guards stop a second page request while one is running, after the last page, or
        // during a full load.
        if (shouldLoadMore && uiState.hasMore && !uiState.isLoadingMore && !uiState.isLoading) {
            viewModel.loadMore()
        }
    }

    // The background image is drawn first and the refresh box second, so the list scrolls over the
    // image.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart // 图片从顶部开始
    ) {
        // 背景图片只覆盖顶部区域，用 fillMaxWidth 撑满宽度
        Image(
            painter = painterResource(id = R.drawable.home_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.Crop // 使用 Crop 确保图片覆盖区域并裁剪，避免被拉伸变糊
        )
        // 内容在背景图之上
        XSBPullToRefreshBox(
            isRefreshing = uiState.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier.fillMaxSize()
        ) {
            // Row order is the header, the filter row, one state block, and an optional
            // loading-more row; shouldLoadMore counts all of them.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(bottom = 18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Fixed keys keep the header and filters from being recreated when the task rows
                // change.
                item(key = "header") {
                    // The field keeps the raw text, but the view model receives it trimmed; "abc "
                    // displays as typed and searches "abc".
                    HomeHeader(
                        searchQuery = searchQuery,
                        onSearchQueryChange = {
                            searchQuery = it
                            viewModel.search(it.trim())
                        },
                        onNotificationClick = onNotificationClick,
                        unreadCount = uiState.unreadCount,
                        userProvinceName = uiState.userProvinceName,
                        userCityName = uiState.userCityName
                    )
                }
                item(key = "filterRow") {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Each drawer is expanded only while activeFilter equals its own type, so
                        // opening one closes any other, and closing one sets activeFilter to null.
                        TaskTypeComprehensiveFilter(
                            taskTypes = taskTypes,
                            selectedTypeCodes = filterState.selectedTypeCodes,
                            isExpanded = activeFilter == FilterType.TASK_TYPE,
                            onExpandedChange = {
                                activeFilter = if (it) FilterType.TASK_TYPE else null
                            },
                            onTypesSelected = { codes -> viewModel.updateSelectedTypes(codes) },
                            modifier = Modifier.weight(1f)
                        )
                        // Amount, time and credit changes go through updateFilterState as a copy
                        // of the current filter state with one field replaced.
                        AmountFilter(
                            selectedOption = filterState.amountOption,
                            isExpanded = activeFilter == FilterType.AMOUNT,
                            onExpandedChange = {
                                activeFilter = if (it) FilterType.AMOUNT else null
                            },
                            onOptionSelected = { option ->
                                viewModel.updateFilterState { copy(amountOption = option) }
                            },
                            modifier = Modifier.weight(1f)
                        )
                        // Reset clears only the time option, the credit option and the region; the
                        // selected types and the amount option are kept.
                        ComprehensiveFilter(
                            isExpanded = activeFilter == FilterType.COMPREHENSIVE,
                            onExpandedChange = {
                                activeFilter = if (it) FilterType.COMPREHENSIVE else null
                            },
                            selectedTimeOption = filterState.publishTimeOption,
                            selectedCreditOption = filterState.creditSortOption,
                            provinces = uiState.provinces,
                            cities = uiState.cities,
                            selectedProvinceId = uiState.selectedProvinceId,
                            selectedCityId = uiState.selectedCityId,
                            userProvinceId = uiState.userProvinceId,
                            userCityId = uiState.userCityId,
                            userProvinceName = uiState.userProvinceName,
                            userCityName = uiState.userCityName,
                            onTimeOptionSelected = { option ->
                                viewModel.updateFilterState { copy(publishTimeOption = option) }
                            },
                            onCreditOptionSelected = { option ->
                                viewModel.updateFilterState { copy(creditSortOption = option) }
                            },
                            onProvinceSelected = viewModel::selectProvince,
                            onCitySelected = viewModel::selectCity,
                            onUserLocationSelected = viewModel::selectUserLocation,
                            onReset = {
                                viewModel.updateFilterState { copy(publishTimeOption = null, creditSortOption = null) }
                                viewModel.clearRegion()
                            },
                            onConfirmGroup = { activeFilter = null },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
                // Exactly one of the loading, empty, error or task blocks is emitted below the
                // filter row.
                when (listUiState) {
                    UiState.Loading -> {
                        item(key = "loading") { loadingPlaceholder() }
                    }

                    UiState.Empty -> {
                        item(key = "empty") { emptyPlaceholder() }
                    }

                    is UiState.Error -> {
                        // Retry asks for a full reload through loadTasks with refresh set.
                        item(key = "error") {
                            XSBErrorState(
                                message = listUiState.message,
                                modifier = Modifier.padding(horizontal = 18.dp),
                                onRetry = { viewModel.loadTasks(refresh = true) }
                            )
                        }
                    }

                    is UiState.Success -> {
                        // LazyColumn requires unique keys, so each taskId may appear only once in
                        // sortedTasks.
                        items(
                            items = listUiState.data,
                            key = { it.taskId },
                            contentType = { null }
                        ) { task ->
                            TaskCard(
                                task = task,
                                onClick = {
                                    if (task.sameProvinceBlocked) {
                                        // 通过全局消息系统统一展示错误
                                        messageNotifier.error("该任务禁止同地区接取")
                                        // Returns from the click lambda only, so a blocked task
                                        // shows the error and does not navigate.
                                        return@TaskCard
                                    }
                                    onTaskClick(task.taskId)
                                },
                                modifier = Modifier.padding(horizontal = 18.dp)
                            )
                        }
                    }
                }

                // Shown while the next page loads, below whatever block was emitted above.
                if (uiState.isLoadingMore) {
                    item(key = "loadingMore") { loadingMorePlaceholder() }
                }
            }
        }
    }

    // 列表已有数据时，错误通过全局消息提示
    uiState.error?.let { error ->
        LaunchedEffect(error, uiState.tasks.size) {
            // Keyed on the error and the task count, so an error raised while the list was empty
            // is still reported and cleared once tasks arrive; while the list stays empty, the
            // error remains in the error block.
            if (uiState.tasks.isNotEmpty()) {
                messageNotifier.error(error)
                viewModel.clearError()
            }
        }
    }
}
