/*
 * The four destinations that the navigation rail can select.
 */
package app.my.cimovie.core.navigation

enum class NavRailDestination {
    HOME,
    CATEGORY,
    SEARCH,
    PROFILE
}
