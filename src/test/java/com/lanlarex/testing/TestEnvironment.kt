package com.lanlarex.testing

import stub.keystore.AndroidKeyStoreProvider

/** The host's part of every test run; tests call [setUp] first (e.g. in @Before). */
object TestEnvironment {

    /**
     * Installs the key-store stand-in, starts the stand-in server once and points the app's base
     * URL (the system property lanlarex.baseUrl) at it. Safe to call any number of times.
     */
    @JvmStatic
    fun setUp() {
        AndroidKeyStoreProvider.install()
        System.setProperty("lanlarex.baseUrl", stub.server.StubServer.start())
    }
}
