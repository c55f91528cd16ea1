/*
 * Lists the five destinations a navigation bar can choose between.
 */
package app.my.cimovie.features.main.components

enum class CiMovieNavItem { HOME, SEARCH, PROFILE, CATEGORIES, SETTINGS }
