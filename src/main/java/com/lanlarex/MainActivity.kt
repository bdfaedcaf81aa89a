package com.lanlarex

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.lanlarex.ui.MainScreen
import com.lanlarex.ui.theme.LanlaRexMiuixTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The manifest opens this activity in the launch theme (the splash); the app's theme follows.
        setTheme(R.style.Theme_LanlaRex)
        super.onCreate(savedInstanceState)
        setContent {
            LanlaRexMiuixTheme {
                MainScreen()
            }
        }
    }
}
