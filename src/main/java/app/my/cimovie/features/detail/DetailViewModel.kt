/*
 * Loads media detail and holds the detail screen's state as one StateFlow that moves through
 * Loading, Success and Error. Loading starts from navigation arguments in SavedStateHandle at
 * construction. loadDetail calls the use case, builds season groups from the flat episode list
 * when none come back, and picks a default season and dub flag. The selection methods only copy an
 * existing Success state, so they do nothing before a load succeeds or after it fails.
 */
package app.my.cimovie.features.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.domain.media.model.SeasonGroup
import app.my.cimovie.domain.media.usecase.GetMediaDetailUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val getMediaDetailUseCase: GetMediaDetailUseCase
) : ViewModel() {

    private val _viewState = MutableStateFlow<DetailViewState>(DetailViewState.Loading)
    val viewState: StateFlow<DetailViewState> = _viewState.asStateFlow()

    /**
     * Remembers the id-link key of the last requested load, so a repeated request for media
     * already shown can be skipped.
     */
    private var lastLoadedKey: String? = null

    companion object {
        const val KEY_ID = "media_id"
        const val KEY_TITLE = "media_title"
        const val KEY_POSTER_URL = "media_poster_url"
        const val KEY_TYPE = "media_type"
        const val KEY_LINK = "media_link"
        const val KEY_BACKDROP_URL = "media_backdrop_url"
        const val KEY_RATING = "media_rating"
    }

    init {
        loadDetailFromSavedState()
    }

    /**
     * Clearing the key makes sure the next load is not skipped, even if the state is already
     * Success.
     */
    fun retry() {
        lastLoadedKey = null
        loadDetailFromSavedState()
    }

    private fun loadDetailFromSavedState() { loadDetailFromHandle(savedStateHandle) }
    fun loadDetailFromHandle(handle: SavedStateHandle) {
        // The id may arrive as Long, Int, String or another Number under either key. A non-numeric
        // string or a missing value gives 0, and a Double 3.7 becomes 3.
        val idLong = when (val raw = handle.get<Any>(KEY_ID) ?: handle.get<Any>("id")) {
            is Long -> raw
            is Int -> raw.toLong()
            is String -> raw.toLongOrNull() ?: 0L
            is Number -> raw.toLong()
            else -> 0L
        }
        val title = (handle.get<String>(KEY_TITLE) ?: handle.get<String>("title")) ?: ""
        val posterUrl = (handle.get<String>(KEY_POSTER_URL) ?: handle.get<String>("posterUrl")) ?: ""
        val typeStr = (handle.get<String>(KEY_TYPE) ?: handle.get<String>("type")) ?: ""
        // Any type value other than exactly "SERIES" becomes MOVIE, including an empty or
        // lowercase one.
        val type = if (typeStr == "SERIES") MediaType.SERIES else MediaType.MOVIE
        val link = (handle.get<String>(KEY_LINK) ?: handle.get<String>("link")) ?: ""
        val backdropUrl = (handle.get<String>(KEY_BACKDROP_URL) ?: handle.get<String>("backdropUrl")) ?: ""
        val rating = (handle.get<String>(KEY_RATING) ?: handle.get<String>("rating")) ?: ""

        // A load needs a positive id or a non-blank link. With neither, no request runs and the
        // state stays as it was, Loading at first.
        if (idLong > 0 || link.isNotBlank()) {
            loadDetail(idLong, title, posterUrl, type, link, backdropUrl, rating)
        }
    }

    fun loadDetail(
        id: Long,
        title: String,
        posterUrl: String,
        type: MediaType,
        link: String = "",
        backdropUrl: String = "",
        rating: String = "",
        forceReload: Boolean = false
    ) {
        // With id 42 and no link the key is "42-". It is stored before the coroutine starts.
        val key = "${id}-${link}"
        // The skip applies only when the same key already reached Success. A load that is still in
        // progress or that failed is started again.
        if (!forceReload && lastLoadedKey == key && _viewState.value is DetailViewState.Success) {
            return
        }
        lastLoadedKey = key

        viewModelScope.launch {
            _viewState.value = DetailViewState.Loading
            getMediaDetailUseCase(id, title, posterUrl, type, link, backdropUrl, rating)
                .onSuccess { detail ->
                    val finalGroups = if (detail.seasonGroups.isNotEmpty()) {
                        detail.seasonGroups
                    } else {
                        detail.episodes
                            .groupBy { it.seasonNumber to it.isDubbed }
                            .map { (key, eps) ->
                                SeasonGroup(
                                    seasonNumber = key.first,
                                    isDubbed = key.second,
                                    title = "فصل ${key.first} - ${if (key.second) "دوبله" else "زیرنویس"}",
                                    status = "تمام شده",
                                    episodes = eps.sortedBy { it.episodeNumber }
                                )
                            }
                    }

                    // The default is the lowest season number, so seasons 3, 1 and 1 give 1. With
                    // no groups it falls back to 1.
                    val defaultSeason = finalGroups
                        .map { it.seasonNumber }
                        .distinct()
                        .sorted()
                        .firstOrNull() ?: 1
                    
                    val groupsForSeason = finalGroups.filter { it.seasonNumber == defaultSeason }
                    // Dub starts selected only when the default season has groups and every one of
                    // them is dubbed. A mix, or no groups, starts on subtitles.
                    val isDubbedSelected = groupsForSeason.any { it.isDubbed } && groupsForSeason.all { it.isDubbed }
                    
                    _viewState.value = DetailViewState.Success(
                        detail = detail,
                        selectedSeason = defaultSeason,
                        isDubSelected = isDubbedSelected
                    )
                }
                .onFailure { throwable ->
                    _viewState.value = DetailViewState.Error(
                        throwable.message ?: "خطا در دریافت اطلاعات"
                    )
                }
        }
    }

    /**
     * The season's variants come from seasonGroups, or from its episodes when seasonGroups has
     * none. The episode fallback keeps only each episode's dub flag.
     */
    fun onSelectSeason(season: Int) {
        val current = _viewState.value
        if (current is DetailViewState.Success) {
            val groups = current.detail.seasonGroups.filter { it.seasonNumber == season }
            val groupsToUse = groups.ifEmpty {
                current.detail.episodes
                    .filter { it.seasonNumber == season }
                    .map { ep ->
                        SeasonGroup(
                            seasonNumber = ep.seasonNumber,
                            isDubbed = ep.isDubbed,
                            title = "",
                            status = "",
                            episodes = emptyList()
                        )
                    }
            }
            
            val hasDub = groupsToUse.any { it.isDubbed }
            val hasSub = groupsToUse.any { !it.isDubbed }
            
            // If the season offers both dubbed and subtitled versions, the current choice is kept.
            // Otherwise the one available version is forced, and a season with nothing gives
            // false.
            val newDubSelected = if (hasDub && hasSub) {
                current.isDubSelected
            } else {
                hasDub
            }
            
            _viewState.value = current.copy(
                selectedSeason = season,
                isDubSelected = newDubSelected
            )
        }
    }

    fun onSelectDubbed(isDubbed: Boolean) {
        val current = _viewState.value
        if (current is DetailViewState.Success) {
            _viewState.value = current.copy(isDubSelected = isDubbed)
        }
    }

    /**
     * The URL is recorded only on a Success state and is kept by later season or dub changes,
     * since those copy the state.
     */
    fun setLastPlayedEpisode(url: String) {
        val current = _viewState.value
        if (current is DetailViewState.Success) {
            _viewState.value = current.copy(lastPlayedEpisodeUrl = url)
        }
    }
}
