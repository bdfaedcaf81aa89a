/*
 * Initializes the one-click login SDK manager with the application and waits for its READY state.
 * It then starts one-click on a Robolectric activity and compares the first two events the manager
 * emits with the expected pair. The event collector has to be running before startOneClick is
 * called, and release is called last.
 */
package com.lanlarex.ui.login

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import com.lanlarex.data.repository.FusionAuthRepository
import com.lanlarex.testing.TestEnvironment
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FusionAuthSdkManagerTest {
    @Test
    fun oneClickOnADeviceWithoutCarrierNetworkEndsInVerifyFailed() = runBlocking {
        TestEnvironment.setUp()
        val manager = FusionAuthSdkManager(FusionAuthRepository())
        assertTrue(manager.initialize(ApplicationProvider.getApplicationContext<Application>()))
        withTimeout(20_000) { manager.state.first { it == FusionInitState.READY } }
        // UNDISPATCHED runs the collector up to its first suspension at once, so it is already
        // subscribed when startOneClick runs; take(2) stops collecting after the verify failure
        // and the scene close.
        val events = async(start = CoroutineStart.UNDISPATCHED) { manager.events.take(2).toList() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(manager.startOneClick(activity))
        assertEquals(
            listOf(FusionSdkEvent.VerifyFailed("NUMBER_AUTH_UNAVAILABLE"), FusionSdkEvent.SceneClosed("SCENE_FINISHED")),
            withTimeout(20_000) { events.await() }
        )
        manager.release()
    }
}
