/*
 * Turns the detail view model's state into a spinner, an error with a retry button, or a scrolling
 * detail page. DetailContent rebuilds everything from one Success state on each recomposition: the
 * season list, the selected season's files, the dub or subtitle filter and the quality groups. It
 * then lays out a header, season chips, an audio toggle and episode rows per quality, or a film's
 * quality list, followed by the cast row. Season, audio, last-played and retry choices go back to
 * the view model. Playback, navigation and actor taps go out through the caller's callbacks.
 * DetailButton and CastItemView each keep their own remembered focus flag to draw highlights.
 */
package app.my.cimovie.features.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage

import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieCoralLight
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.domain.media.model.CastMember
import app.my.cimovie.domain.media.model.DownloadQuality
import app.my.cimovie.domain.media.model.EpisodeItem
import app.my.cimovie.domain.media.util.MediaPlaybackHelper

/**
 * Shows one film or series: a spinner while loading, the message and a retry button on error,
 * otherwise its details, seasons and episodes (or download qualities) and cast.
 */
@Composable
fun DetailScreen(
    viewModel: DetailViewModel,
    onNavigateBack: () -> Unit,
    onPlayUrl: (title: String, url: String) -> Unit,
    onPlayWithSessions: (
        url: String,
        title: String,
        isDubbed: Boolean,
        season: Int?,
        episode: Int?,
        qualityOptions: List<DownloadQuality>,
        seasonOptions: List<EpisodeItem>
    ) -> Unit,
    onActorClick: (CastMember) -> Unit,
) {
    // Collects only while the lifecycle is at least STARTED, and each new state recomposes the
    // when below.
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    Box(modifier = Modifier.fillMaxSize().background(CiMovieBackground)) {
        // Binding the state to current lets each branch smart-cast it, for example to read
        // Error.message or to pass the Success on.
        when (val current = state) {
            is DetailViewState.Loading -> CircularProgressIndicator(
                color = CiMovieCoral,
                modifier = Modifier.align(Alignment.Center)
            )
            is DetailViewState.Error -> Column(
                modifier = Modifier.align(Alignment.Center).padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                Text(current.message, color = Color.White, fontSize = 16.sp, textAlign = TextAlign.Center)
                Button(
                    onClick = { viewModel.retry() },
                    colors = ButtonDefaults.buttonColors(containerColor = CiMovieCoral),
                    content = ComposableSingletons.retryButtonText
                )
            }
            is DetailViewState.Success -> DetailContent(
                current, viewModel, onNavigateBack, onPlayUrl, onPlayWithSessions, onActorClick
            )
        }
    }
}

/**
 * Only the cast deduplication is remembered, keyed on detail.cast. Every other derived list is
 * recomputed on each recomposition from the state it is given.
 */
@Composable
private fun DetailContent(
    state: DetailViewState.Success,
    viewModel: DetailViewModel,
    onNavigateBack: () -> Unit,
    onPlayUrl: (String, String) -> Unit,
    onPlayWithSessions: (String, String, Boolean, Int?, Int?, List<DownloadQuality>, List<EpisodeItem>) -> Unit,
    onActorClick: (CastMember) -> Unit,
) {
    val detail = state.detail
    // Lazy keys must be unique, so a person listed twice with the same role is shown once.
    val cast = remember(detail.cast) { detail.cast.distinctBy { castKey(it) } }
    // Season numbers from both seasonGroups and the flat episode list, without duplicates and in
    // ascending order. For example, groups 2 and 1 plus episodes from seasons 1 and 3 give [1, 2,
    // 3].
    val seasons = (detail.seasonGroups.map { it.seasonNumber } + detail.episodes.map { it.seasonNumber }).distinct().sorted()
    // Every episode file of the selected season, dubbed and subtitled.
    val seasonEpisodes = detail.seasonGroups.filter { it.seasonNumber == state.selectedSeason }.flatMap { it.episodes }
        .ifEmpty { detail.episodes.filter { it.seasonNumber == state.selectedSeason } }
    // hasDub and hasSub are used only to decide whether the audio toggle appears, which needs both
    // kinds in the selected season.
    val hasDub = seasonEpisodes.any { it.isDubbed }
    val hasSub = seasonEpisodes.any { !it.isDubbed }
    // Keeps the files that match the dub choice, but falls back to the whole season when none
    // match. A season with only subtitled files therefore still lists them while dub is selected.
    val shownEpisodes = seasonEpisodes.filter { it.isDubbed == state.isDubSelected }.ifEmpty { seasonEpisodes }
    // Episodes grouped by quality, the highest resolution first.
    val qualityGroups = shownEpisodes.groupBy { it.quality }.toList()
        .sortedWith(ThenByComparator(ResolutionDescendingComparator()))
    // A film's file plays with all its files as the player's qualities and no episodes.
    val playFilm = { url: String, isDubbed: Boolean ->
        onPlayWithSessions(url, detail.title, isDubbed, null, null, detail.downloadQualities, emptyList())
    }

    // Item keys are fixed strings or built from data. The quality_$quality keys stay unique
    // because groupBy yields each quality once.
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item(key = "header") {
            Box(modifier = Modifier.fillMaxWidth().height(260.dp)) {
                // Shows the backdrop, or the poster when the backdrop is blank.
                AsyncImage(
                    model = detail.backdropUrl.ifBlank { detail.posterUrl },
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
                // Drawn after the image so the gradient from transparent to the page background
                // fades the image's bottom edge. The back button is placed last so it sits on top.
                Box(
                    modifier = Modifier.fillMaxSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, CiMovieBackground)))
                )
                DetailButton("بازگشت", onNavigateBack, Modifier.align(Alignment.TopStart).padding(16.dp))
            }
            Column(
                modifier = Modifier.padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(detail.title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                // The season count appears only for series with a non-blank count. Blank parts of
                // the line are then dropped: year 2020, rating 7.5 and everything else blank give
                // "2020 • IMDb 7.5".
                val seasonsText = if (detail.isSeries && detail.seasonsCount.isNotBlank()) "${detail.seasonsCount} فصل" else ""
                Text(
                    listOf(detail.year, "IMDb ${detail.rating}", detail.ageRating, seasonsText, detail.audioBadge)
                        .filter { it.isNotBlank() }.joinToString(" • "),
                    color = CiMovieMuted, fontSize = 13.sp
                )
                // Blank genre names are removed first, so an all-blank list hides the genre line
                // entirely.
                val genres = detail.genres.filter { it.isNotBlank() }
                if (genres.isNotEmpty()) {
                    Text(genres.joinToString(" / "), color = CiMovieCoralLight, fontSize = 13.sp)
                }
                Text(detail.synopsis, color = Color.White, fontSize = 14.sp, lineHeight = 24.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Films get a play button only when findBestPlaybackUrl returns a URL. That
                    // file counts as dubbed when some download quality has exactly that URL and is
                    // dubbed.
                    if (!detail.isSeries) {
                        MediaPlaybackHelper.findBestPlaybackUrl(detail)?.let { url ->
                            val isDubbed = detail.downloadQualities.any { it.url == url && it.isDubbed }
                            DetailButton("پخش", { playFilm(url, isDubbed) }, selected = true)
                        }
                    }
                    // The trailer button appears for films and series alike whenever trailerUrl is
                    // non-null.
                    detail.trailerUrl?.let { url ->
                        DetailButton("تیزر", { onPlayUrl("${detail.title} - تیزر", url) })
                    }
                }
            }
        }

        if (detail.isSeries) {
            item(key = "seasons") {
                // Built here from the season list, the current selection and the view model, then
                // called once for each index of the row.
                val seasonItem = SeasonItemContent(seasons, state.selectedSeason, viewModel)
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // seasons has already been through distinct(), so no season number appears
                    // twice in this row.
                    items(
                        seasons.size,
                        key = SeasonItemsKey({ it }, seasons),
                        contentType = SeasonItemsContentType({ "season" }, seasons)
                    ) { index -> seasonItem(this, index) }
                }
            }
            // The dub and subtitle toggle exists only when the season offers both; otherwise
            // shownEpisodes already falls back to whatever the season has.
            if (hasDub && hasSub) {
                item(key = "audio") {
                    Row(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        DetailButton("دوبله فارسی", { viewModel.onSelectDubbed(true) }, selected = state.isDubSelected)
                        DetailButton("زیرنویس فارسی", { viewModel.onSelectDubbed(false) }, selected = !state.isDubSelected)
                    }
                }
            }
            // One item per quality group, each holding a heading and a horizontal row of that
            // group's episodes.
            qualityGroups.forEach { (quality, episodes) ->
                item(key = "quality_$quality") {
                    Text(
                        "کیفیت $quality",
                        color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 16.dp)
                    )
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Within a quality group the episodes are re-sorted before display;
                        // groupBy keeps the order of shownEpisodes, not episode order.
                        items(episodes.sortedWith(EpisodeNumberComparator())) { ep ->
                            DetailButton(
                                "قسمت ${ep.episodeNumber}",
                                {
                                    // The player gets this episode's files as its qualities and the
                                    // whole season as its episode list.
                                    val variants = seasonEpisodes.filter { it.episodeNumber == ep.episodeNumber }
                                    // Stores the URL that the selected check on this button
                                    // compares with state.lastPlayedEpisodeUrl.
                                    viewModel.setLastPlayedEpisode(ep.videoUrl)
                                    onPlayWithSessions(
                                        ep.videoUrl,
                                        "${detail.title} - فصل ${ep.seasonNumber}",
                                        ep.isDubbed,
                                        ep.seasonNumber,
                                        ep.episodeNumber,
                                        variants.map {
                                            // Variants come from seasonEpisodes rather than
                                            // shownEpisodes, so the player receives this episode's
                                            // dubbed and subtitled files together, whichever audio
                                            // is selected. The audio label follows isDubbed.
                                            DownloadQuality(
                                                quality = it.quality,
                                                audioType = if (it.isDubbed) "دوبله فارسی" else "زیرنویس فارسی",
                                                size = it.size,
                                                url = it.videoUrl,
                                                isDubbed = it.isDubbed,
                                                resolution = it.resolution
                                            )
                                        },
                                        seasonEpisodes
                                    )
                                },
                                selected = ep.videoUrl == state.lastPlayedEpisodeUrl
                            )
                        }
                    }
                }
            }
        } else if (detail.downloadQualities.isNotEmpty()) {
            // Film branch: reached only for non-series titles that have at least one download
            // quality.
            item(key = "qualities_title") {
                Text(
                    "کیفیت\u200cها",
                    color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 8.dp)
                )
            }
            // Each file is a full-width button labelled with its non-blank quality, audio and
            // size; quality 1080p and size 2 GB with blank audio read "1080p • 2 GB". Tapping it
            // passes every film file on as qualities through playFilm.
            items(detail.downloadQualities) { quality ->
                DetailButton(
                    listOf(quality.quality, quality.audioType, quality.size).filter { it.isNotBlank() }.joinToString(" • "),
                    { playFilm(quality.url, quality.isDubbed) },
                    Modifier.padding(horizontal = 24.dp, vertical = 4.dp).fillMaxWidth()
                )
            }
        }

        // The cast section is omitted entirely when deduplication leaves no one.
        if (cast.isNotEmpty()) {
            item(key = "cast") {
                Text(
                    "بازیگران و عوامل",
                    color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 20.dp)
                )
                val castItem = CastItemContent(cast, onActorClick)
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    items(
                        cast.size,
                        key = CastItemsKey(::castKey, cast),
                        contentType = CastItemsContentType({ "cast" }, cast)
                    ) { index -> castItem(this, index) }
                }
            }
        }
        // Passes the shared lambda so the final spacer is not recreated on each composition.
        item(key = "bottom_spacer", content = ComposableSingletons.bottomSpacer)
    }
}

/**
 * Joins name, role and profile URL with "|": name A, role B and URL C give "A|B|C". Entries match
 * only when all three parts are equal.
 */
private fun castKey(member: CastMember): Any = "${member.name}|${member.character}|${member.personUrl}"

/**
 * One cast member: round photo, name and role; highlighted while focused.
 */
@Composable
internal fun CastItemView(actor: CastMember, onClick: () -> Unit) {
    // Set through FocusStateHandler; it switches the background and the photo border between 2 dp
    // coral and 1 dp card border.
    val isFocused = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .width(96.dp)
            .onFocusChanged(FocusStateHandler(isFocused))
            .clip(RoundedCornerShape(10.dp))
            .background(if (isFocused.value) CiMovieSurface else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        AsyncImage(
            model = actor.avatarUrl,
            contentDescription = actor.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(72.dp).clip(CircleShape).background(CiMovieSurface)
                .border(if (isFocused.value) 2.dp else 1.dp, if (isFocused.value) CiMovieCoral else CiMovieCardBorder, CircleShape)
        )
        Text(actor.name, color = Color.White, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
        // The role line is left out when the role is blank, so the item shows only the photo and
        // name.
        if (actor.character.isNotBlank()) {
            Text(actor.character, color = CiMovieMuted, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
        }
    }
}

/** A focusable text button: coral when selected, outlined in white while focused. */
@Composable
private fun DetailButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    // Each button keeps its own focus flag. Clip comes before background and border so both follow
    // the rounded shape, and clickable comes before padding so the padded area also takes clicks.
    val isFocused = remember { mutableStateOf(false) }
    Text(
        text,
        color = Color.White, fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        modifier = modifier
            .onFocusChanged(FocusStateHandler(isFocused))
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) CiMovieCoral.copy(alpha = 0.35f) else CiMovieSurface)
            .border(
                if (isFocused.value) 2.dp else 1.dp,
                if (isFocused.value) Color.White else CiMovieCardBorder,
                RoundedCornerShape(8.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp)
    )
}
