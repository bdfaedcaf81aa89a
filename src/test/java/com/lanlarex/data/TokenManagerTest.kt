/*
 * Checks that a login saved by one TokenManager is read by another instance built on the same
 * Context, and that clearing it through one instance shows up in the other. Both the sync getters
 * and the flows are checked. setUp runs TestEnvironment first, which installs the key-store
 * provider the test environment supplies.
 */
package com.lanlarex.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lanlarex.data.local.TokenManager
import com.lanlarex.testing.TestEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() = TestEnvironment.setUp()

    @Test
    fun savesASessionAcrossInstancesAndClearsIt() = runBlocking {
        val tokenManager = TokenManager(context)
        // A fresh environment starts logged out.
        assertFalse(tokenManager.isLoggedInSync())

        // Of the saved values, the token, user id, username and phone are read back below.
        tokenManager.saveAuth("tok-42", 42L, "阿明", "a.png", "aming", "13800000000")
        // A second instance reads what the first one encrypted and stored.
        val again = TokenManager(context)
        assertEquals("tok-42", again.getTokenSync())
        assertEquals("tok-42", again.token.first())
        assertEquals(42L, again.userId.first())
        assertEquals("aming", again.username.first())
        assertEquals("13800000000", again.phone.first())
        assertTrue(again.isLoggedIn.first())

        again.clearAuth()
        // The session was cleared through the second instance and is read back through the first.
        assertNull(tokenManager.getTokenSync())
        assertFalse(tokenManager.isLoggedIn.first())
        // After clearing, the user id reads 0 and the phone an empty string, not null.
        assertEquals(0L, tokenManager.userId.first())
        assertEquals("", tokenManager.phone.first())
    }
}
