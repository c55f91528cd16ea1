/*
 * Models the detail screen's three states: loading, a loaded media detail with the season, dub and
 * last-played selections, or an error message.
 */
package app.my.cimovie.features.detail

import app.my.cimovie.domain.media.model.MediaDetail

sealed interface DetailViewState {
    data object Loading : DetailViewState
    data class Success(
        val detail: MediaDetail,
        val selectedSeason: Int = 1,
        val isDubSelected: Boolean = false,
        val lastPlayedEpisodeUrl: String? = null
    ) : DetailViewState
    data class Error(val message: String) : DetailViewState
}
