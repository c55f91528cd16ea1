/*
 * Immutable snapshot of the player screen: title, year, position and duration in milliseconds,
 * play, controls and buffering flags, and the chosen audio and quality labels.
 */
package app.my.cimovie.features.player

data class PlayerViewState(
    val title: String = "",
    val year: String = "2024",
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val isPlaying: Boolean = true,
    val isControlsVisible: Boolean = true,
    val selectedAudio: String = "دوبله فارسی",
    val selectedQuality: String = "1080p",
    val isBuffering: Boolean = false
)
