package com.lanlarex

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class LanlaRexApp : Application()
