package com.lanlarex

import android.app.Application
import com.lanlarex.data.preload.AppPreloadManager
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.MainScope

@HiltAndroidApp(Application::class)
open class LanlaRexApp : Hilt_LanlaRexApp() {

    @Inject
    lateinit var appPreloadManager: AppPreloadManager

    override fun onCreate() {
        super.onCreate()
        // The public lists warm up in the background; start-up does not wait for them.
        appPreloadManager.preloadStartup(MainScope())
    }
}
