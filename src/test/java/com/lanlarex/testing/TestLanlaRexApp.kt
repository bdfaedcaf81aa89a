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
        super.onCreate()
    }
}
