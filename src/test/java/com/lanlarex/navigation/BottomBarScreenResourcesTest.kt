/*
 * Checks that the three bottom-bar tabs, Home, Publish and Mine in that order, resolve their title
 * strings, and that each tab's selected and unselected icons load as vector drawables.
 */
package com.lanlarex.navigation

import android.app.Application
import android.graphics.drawable.VectorDrawable
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomBarScreenResourcesTest {
    @Test
    fun eachTabLoadsItsTitleAndBothIcons() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val tabs = listOf(BottomBarScreen.Home, BottomBarScreen.Publish, BottomBarScreen.Mine)
        assertEquals(listOf("首页", "发布", "我的"), tabs.map { context.getString(it.title) })
        // Six drawables are loaded; a missing icon or one that is not a vector drawable fails the
        // test.
        tabs.flatMap { listOf(it.selectedIcon, it.unselectedIcon) }.forEach { id ->
            assertTrue(context.getDrawable(id) is VectorDrawable)
        }
    }
}
