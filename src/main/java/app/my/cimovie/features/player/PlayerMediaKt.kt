/*
 * Sets the generated JVM class name to PlayerMediaKt, which holds the player_media key constant.
 */
@file:JvmName("PlayerMediaKt")

package app.my.cimovie.features.player

const val KEY_PLAYER_MEDIA = "player_media"
