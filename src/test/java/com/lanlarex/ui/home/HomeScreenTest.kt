/*
 * Tests HomeScreen's task list against ServerState: paging and pull-to-refresh, keyword search,
 * filters and sorts by type, amount, credit and region, and the local deadline filter. Each test
 * registers publishers and publishes tasks whose titles carry a tag built from System.nanoTime.
 * Searching for that tag leaves out tasks from other tests. The screen runs with a Hilt
 * HomeViewModel kept in viewModel, so a test can read uiState directly. DeviceGeocoder, a
 * Robolectric shadow, fixes the address the region test's device resolves.
 */
package com.lanlarex.ui.home

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.test.core.app.ApplicationProvider
import com.lanlarex.data.local.ApiCacheStore
import com.lanlarex.data.model.TaskItem
import com.lanlarex.testing.HiltTestActivity
import com.lanlarex.testing.TestUsers
import com.lanlarex.testing.showScreen
import com.lanlarex.testing.waitFor
import com.lanlarex.testing.waitForText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stub.server.ServerState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class HomeScreenTest {
    @get:Rule val compose = createAndroidComposeRule<HiltTestActivity>()

    /**
     * Assigned inside composition, so it can only be read once showScreen has composed the screen.
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * opened receives the task id that HomeScreen passes to onTaskClick.
     */
    private fun showHome(opened: (Long) -> Unit = {}) = compose.showScreen {
        viewModel = hiltViewModel()
        HomeScreen(onTaskClick = opened, onNotificationClick = {}, viewModel = viewModel)
    }

    /**
     * onNode needs exactly one text field on the screen; performTextInput adds to what is already
     * there.
     */
    private fun search(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    /**
     * Only nodes inside a popup match, because chips on the screen show the same labels as menu
     * options, such as 金额从高到低 once it is chosen.
     */
    private fun menuItem(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isPopup()))

    /**
     * The lazy task list is the only node with a scroll-to-index action.
     */
    private fun list() = compose.onNode(hasScrollToIndexAction())

    /**
     * The top edge in root coordinates; a smaller value means higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun browsesPagesRefreshesAndPicksUpNewTasksOnReturn() {
        TestUsers.register(payPassword = "123456", balance = 100.0)
        val tag = "浏览${System.nanoTime() % 100_000}-"
        // Twenty-one tasks, one more than page 1's twenty, so the first one published can only
        // arrive with page 2.
        val ids = (1..21).map { publishTask("$tag$it") }
        var shown by mutableStateOf(true)
        var opened = 0L
        compose.showScreen {
            viewModel = hiltViewModel()
            if (shown) HomeScreen(onTaskClick = { opened = it }, onNotificationClick = {}, viewModel = viewModel)
        }
        // The start-up preload may have cached the first page before these tasks: pull to refresh.
        list().performTouchInput { swipeDown() }
        // The newest task is at the top once the refresh is done.
        compose.waitForText("${tag}21")
        compose.onNodeWithText("${tag}21").performClick()
        // Tapping a card hands its id to onTaskClick.
        assertEquals(ids.last(), opened)

        // Page 1 holds the 20 newest; the oldest comes with page 2 at the end of the list. A task published
        // in between shifts the server's offset, so page 2 repeats page 1's last task: it is shown once.
        publishTask("${tag}插队")
        // Index 21 lies past page 1's items, which brings the list to its end and starts the next
        // page.
        list().performScrollToIndex(21)
        // Waits until page 2 has brought the oldest task into the state.
        compose.waitFor { viewModel.uiState.value.tasks.any { it.taskId == ids.first() } }
        list().performScrollToNode(hasText("${tag}1"))
        // If a repeated task had been added twice, the list would differ from its distinct copy.
        viewModel.uiState.value.tasks.map { it.taskId }.let { assertEquals(it.distinct(), it) }
        // Reaching the end loads the next pages until one comes back empty; then none is asked for.
        repeat(5) {
            // Returning to index 0 first makes each pass arrive at the end anew.
            list().performScrollToIndex(0)
            list().performScrollToIndex(viewModel.uiState.value.tasks.size + 1) // after the header and the filter row
            // Each pass waits for its page request to finish before the next pass.
            compose.waitFor { !viewModel.uiState.value.isLoadingMore }
        }
        // After five passes the empty page must have turned hasMore off.
        assertFalse(viewModel.uiState.value.hasMore)

        // Back on Home after a task was published from the app (which drops the cached task pages).
        shown = false
        compose.waitForIdle()
        publishTask("${tag}22")
        // The cached task pages are dropped directly through ApiCacheStore before Home comes back.
        runBlocking { TestUsers.singleton(ApiCacheStore::class.java).clearByPrefix("public:tasks") }
        shown = true
        // The task published while Home was away must appear on return.
        compose.waitForText("${tag}22")
    }

    @Test
    fun searchesByKeyword() {
        TestUsers.register(payPassword = "123456", balance = 20.0)
        val tag = "搜${System.nanoTime() % 100_000}"
        publishTask("${tag}苹果")
        publishTask("${tag}香蕉")
        showHome()
        // The padded keyword still finds the task, so the spaces are not matched as typed.
        search("  ${tag}苹果 ")
        compose.waitForText("${tag}苹果")
        compose.waitForGone("${tag}香蕉")
    }

    @Test
    fun filtersByTypeAmountAndSortsByAmountAndCredit() {
        val tag = "筛${System.nanoTime() % 100_000}"
        // This user's two tasks are published before the credit bonus below, and the second user
        // publishes the ¥30 task.
        val trusted = TestUsers.register(payPassword = "123456", balance = 50.0)
        publishTask("${tag}投票", reward = 3.0, typeId = 2)
        publishTask("${tag}下载十元", reward = 10.0)
        // +5 credit lifts the first publisher above the second, which decides the credit sort
        // later.
        synchronized(ServerState) { ServerState.addCredit(trusted, "real_name_auth", 5, 0, "实名认证") }
        TestUsers.register(payPassword = "123456", balance = 50.0)
        publishTask("${tag}下载三十元", reward = 30.0)
        showHome()
        search(tag)
        compose.waitForText("${tag}投票")

        compose.onNodeWithText("任务类型").performClick()
        menuItem("下载").performClick()
        compose.waitForGone("${tag}投票")
        // The server was asked for that type: the page it sent holds no other.
        compose.waitFor { !viewModel.uiState.value.isLoading && !viewModel.uiState.value.isRefreshing }
        // Every task on the page is of the download type, so the filter went to the server and was
        // not only applied on screen.
        assertEquals(setOf("download"), viewModel.uiState.value.tasks.map { it.typeCode }.toSet())

        compose.onNodeWithText("金额").performClick()
        menuItem("金额从高到低").performClick()
        compose.waitForIdle()
        // Sorted by amount, the ¥30 task sits above the ¥10 one.
        assertTrue(top("${tag}下载三十元") < top("${tag}下载十元"))

        // Credit sorts first; the amount order only breaks ties.
        compose.onNodeWithText("综合").performClick()
        // Inside the 综合 menu: a time range, then a credit sort chosen, then confirmed with 确定.
        menuItem("最近一小时").performClick()
        menuItem("信用").performClick()
        menuItem("信用分从高到低").performClick()
        menuItem("确定").performClick()
        compose.waitForIdle()
        // The ¥10 task, from the publisher with higher credit, now ranks above the ¥30 one.
        assertTrue(top("${tag}下载十元") < top("${tag}下载三十元"))

        Thread.sleep(600) // the same chip again: past stableClickable's 500 ms window
        // The amount chip now shows the option chosen before, so it is found by that label.
        compose.onNodeWithText("金额从高到低").performClick()
        menuItem("5-20元").performClick()
        // The 5-20元 range hides the ¥30 task and keeps the ¥10 one.
        compose.waitForGone("${tag}下载三十元")
        compose.onNodeWithText("${tag}下载十元").assertExists()
    }

    @Test
    fun aFirstPageThatFitsOnScreenBringsTheNextOne() {
        TestUsers.register(payPassword = "123456", balance = 50.0)
        val tag = "短${System.nanoTime() % 100_000}"
        publishTask("${tag}十元", reward = 10.0)
        // Twenty ¥1 tasks published after the ¥10 one fill page 1 under the newest-first order.
        repeat(20) { publishTask("${tag}一元$it") }
        showHome()
        compose.onNodeWithText("金额").performClick()
        menuItem("5-20元").performClick()
        // Page 1 holds the twenty ¥1 tasks, none of them shown: the ¥10 one comes with page 2.
        search(tag)
        // The ¥10 task appears only if page 2 was fetched, even though page 1 showed nothing.
        compose.waitForText("${tag}十元")
    }

    @Test
    fun aDateOnlyDeadlineLastsToTheEndOfItsDay() {
        // Deadlines are given as a date with no time of day.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val dayMillis = 24 * 60 * 60 * 1000L
        // Ids -1, 0 and 1 are yesterday, today and tomorrow.
        val tasks = listOf(-1, 0, 1).map { TaskItem(taskId = it.toLong(), deadline = day.format(Date(System.currentTimeMillis() + it * dayMillis))) }
        // Yesterday's task is dropped, and today's stays for the rest of its day; sorting the ids
        // ignores the list order.
        assertEquals(listOf(0L, 1L), tasks.filteredAndSorted(HomeFilterState()).map { it.taskId }.sorted())
    }

    @Test
    @Config(shadows = [DeviceGeocoder::class])
    fun filtersByRegionAndByMyLocationSavedToTheProfile() {
        val tag = "地${System.nanoTime() % 100_000}"
        TestUsers.register(payPassword = "123456", balance = 20.0)
        // The ids the test later expects in the viewer's profile for 浙江省 杭州市.
        publishTask("${tag}杭州", provinceId = 330000, cityId = 330100)
        publishTask("${tag}广州", provinceId = 440000, cityId = 440100)
        val viewer = TestUsers.register()
        // The device: location allowed, a fresh GPS fix, and the geocoder's address for it.
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Stamping the fix with the current wall time and elapsedRealtimeNanos makes it a fresh
        // fix rather than a stale one.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.27
            longitude = 120.15
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // The geocoder returns this address for any coordinates.
        DeviceGeocoder.address = Address(Locale.CHINA).apply {
            adminArea = "浙江省"
            locality = "杭州市"
        }
        showHome()
        compose.waitForText("浙江省 杭州市")
        // The resolved location must reach the viewer's profile as those ids; they are read under
        // the ServerState lock.
        compose.waitFor { synchronized(ServerState) { viewer.provinceId == 330000L && viewer.cityId == 330100L } }

        search(tag)
        // With no region filter, the 广州 task still shows.
        compose.waitForText("${tag}广州")
        compose.onNodeWithText("综合").performClick()
        menuItem("地区").performClick()
        // The my-location option is labelled with the address the geocoder returned.
        menuItem("我的位置 浙江省 杭州市").performClick()
        compose.waitForGone("${tag}广州")
        compose.onNodeWithText("${tag}杭州").assertExists()

        // Clearing the region, then picking another province.
        menuItem("浙江省").performClick()
        menuItem("广东省").performClick()
        compose.waitForGone("${tag}杭州")
        compose.onNodeWithText("${tag}广州").assertExists()
    }
}

/** The device's geocoder in these runs: every position resolves to the address a test sets. */
@Implements(Geocoder::class)
class DeviceGeocoder {
    /**
     * Coordinates and maxResults are ignored: the result holds the set address, or is empty while
     * it is null.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOfNotNull(address)

    companion object {
        // Shared by every use of the shadow; a test sets it before the screen asks for the
        // address.
        var address: Address? = null
    }
}
