/*
 * Holds the tab transition duration and tells whether a navigation change goes between two
 * bottom-bar tabs.
 */
package com.lanlarex.navigation

object AppMotion {

    const val TAB_TRANSITION_DURATION_MS = 200

    private val tabRoutes = setOf(
        BottomBarScreen.Home.route,
        BottomBarScreen.Publish.route,
        BottomBarScreen.Mine.route
    )

    fun isTabRoute(route: String?): Boolean {
        return route in tabRoutes
    }

    fun areBothTabRoutes(
        initialRoute: String?,
        targetRoute: String?
    ): Boolean {
        // A null route on either side gives false, because null is never in the set.
        return isTabRoute(initialRoute) && isTabRoute(targetRoute)
    }
}
