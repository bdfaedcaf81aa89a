/*
 * Defines the three bottom-bar destinations. Each pairs a navigation route with a title string and
 * filled and outlined icons for the selected and unselected states. AppMotion reads these routes
 * to decide tab-to-tab transitions.
 */
package com.lanlarex.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lanlarex.R

/**
 * 底部导航栏页面定义
 */
sealed class BottomBarScreen(
    val route: String,
    @StringRes val title: Int,
    @DrawableRes val selectedIcon: Int,
    @DrawableRes val unselectedIcon: Int
) {
    /**
     * Route strings must stay unique, because destinations are matched by route alone.
     */
    data object Home : BottomBarScreen(
        route = "home",
        title = R.string.nav_home,
        selectedIcon = R.drawable.ic_home_filled,
        unselectedIcon = R.drawable.ic_home_outlined
    )

    data object Mine : BottomBarScreen(
        route = "mine",
        title = R.string.nav_mine,
        selectedIcon = R.drawable.ic_mine_filled,
        unselectedIcon = R.drawable.ic_mine_outlined
    )

    data object Publish : BottomBarScreen(
        route = "publish",
        title = R.string.nav_publish,
        selectedIcon = R.drawable.ic_publish_filled,
        unselectedIcon = R.drawable.ic_publish_outlined
    )
}
