package com.lanlarex.ui

import androidx.annotation.DrawableRes
import com.lanlarex.navigation.BottomBarScreen

/**
 * 底部导航栏项
 */
internal data class BottomNavItem(
    val screen: BottomBarScreen,
    @DrawableRes val selectedIcon: Int,
    @DrawableRes val unselectedIcon: Int
)
