package com.lanlarex.testing

import com.lanlarex.LanlaRexApp

/**
 * The application of the Robolectric runs (robolectric.properties): the app's own LanlaRexApp,
 * with the host's part of the run (TestEnvironment) set up before the app starts, as the launcher
 * does on a device: the app's start-up already needs the key store and the server.
 */
class TestLanlaRexApp : LanlaRexApp() {
    override fun onCreate() {
        TestEnvironment.setUp()
        freshDataStore()
        super.onCreate()
    }

    /**
     * Each test's app gets its own preferences DataStore, as a new process would: the one that the
     * app's `Context.dataStore` delegate keeps from an earlier test still feeds that test's TokenManager
     * collector (AppModule), which would put its stale token on RetrofitClient at every login.
     */
    private fun freshDataStore() {
        val delegate = Class.forName("com.lanlarex.data.local.DataStoreKt").getDeclaredField("dataStore\$delegate")
            .apply { isAccessible = true }.get(null)
        delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
    }
}
