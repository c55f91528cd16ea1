/*
 * Renders one section's paged list from MediaListViewModel's view state. A header holds a back
 * arrow and the section title, and below it one of three bodies is chosen by the state's subtype.
 * Loading shows a centred spinner. Error shows the message and a retry that calls loadInitial.
 * Content hands the items to MediaListContent, which watches the grid's scroll position and calls
 * loadNextPage through onLoadMore near the end. The Content flags isLoadingMore, errorMessage and
 * canLoadMore decide which footer, if any, follows the posters.
 */
package app.my.cimovie.features.main.medialist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.features.main.components.CiMoviePosterCard

/**
 * One section's full list: a spinner, the poster grid that asks for the next page near its end,
 * or an error with a retry button. The back arrow calls onNavigateBack.
 */
@Composable
fun MediaListScreen(
    onNavigateBack: () -> Unit,
    onMediaClick: (MediaItem) -> Unit,
    viewModel: MediaListViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. In
    // between, the last collected state stays on screen.
    val state by viewModel.viewState.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(CiMovieBackground),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "بازگشت", tint = Color.White)
            }
            // Only the Content state carries a title. While loading or on error, the header shows
            // an empty string beside the arrow.
            Text(
                text = (state as? MediaListViewState.Content)?.title.orEmpty(),
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // Binding current gives each branch a smart-cast subtype, which a delegated property like
        // state cannot get directly.
        when (val current = state) {
            is MediaListViewState.Loading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = CiMovieCoral)
                }
            }

            is MediaListViewState.Content -> MediaListContent(
                state = current,
                onMediaClick = onMediaClick,
                onLoadMore = { viewModel.loadNextPage() },
            )

            is MediaListViewState.Error -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(
                        modifier = Modifier.padding(horizontal = 32.dp),
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = current.message,
                            color = Color.White,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                        )
                        // This retry calls loadInitial, unlike the footer retry in
                        // MediaListContent, which asks for the next page through onLoadMore.
                        Button(
                            onClick = { viewModel.loadInitial() },
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE50914)),
                        ) {
                            MediaListRetryLabel()
                        }
                    }
                }
            }
        }
    }
}

/**
 * The grid asks for the next page once its last visible cell is within six of the end; the
 * footer shows the page spinner or the page error with a retry.
 */
@Composable
private fun MediaListContent(
    state: MediaListViewState.Content,
    onMediaClick: (MediaItem) -> Unit,
    onLoadMore: () -> Unit,
) {
    // On television the adaptive column minimum grows from 110dp to 150dp, giving fewer and wider
    // poster columns.
    val isTelevision = LocalIsTelevision.current
    val gridState = rememberLazyGridState()
    // derivedStateOf re-reads the layout info on every layout pass but only notifies its readers
    // when the Boolean flips, so plain scrolling does not restart the effect below.
    val nearEnd by remember {
        derivedStateOf {
            val info = gridState.layoutInfo
            // Before anything is laid out there is no visible cell, and the index falls back to 0.
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: 0
            // The footer counts toward totalItemsCount. Example: with 40 posters and no footer,
            // the grid is near its end once index 34 is the last visible cell. An empty grid also
            // counts as near its end, since 0 >= -6.
            last >= info.totalItemsCount - 6
        }
    }
    // Keyed on the item count too, so a page that still leaves the grid near its end asks again.
    LaunchedEffect(nearEnd, state.items.size) {
        // Also runs on first composition, so a first page short enough to fit on screen asks for
        // the next page at once, provided canLoadMore holds. When canLoadMore is false, nothing is
        // requested.
        if (nearEnd && state.canLoadMore) onLoadMore()
    }

    LazyVerticalGrid(
        columns = GridCells.Adaptive(if (isTelevision) 150.dp else 110.dp),
        state = gridState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Keyed by item id, so scroll position and card state stay with the same media item as
        // pages are appended. Duplicate ids would make the lazy grid throw.
        items(state.items, key = { it.id }, contentType = { "media_card" }) { item ->
            CiMoviePosterCard(item = item, onClick = { onMediaClick(item) })
        }
        // The two footers never show together: a load in flight shows the spinner even while an
        // earlier error message is still set.
        if (state.isLoadingMore) {
            item(key = "loading_footer", span = { GridItemSpan(maxLineSpan) }) {
                MediaListLoadingItem()
            }
        } else if (state.errorMessage != null && state.canLoadMore) {
            item(key = "error_footer", span = { GridItemSpan(maxLineSpan) }) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The else-if null check smart-casts errorMessage to String here.
                    Text(text = state.errorMessage, color = Color.White, fontSize = 14.sp)
                    // This retry asks for the next page again and keeps the items already shown.
                    Button(
                        onClick = onLoadMore,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE50914)),
                    ) {
                        MediaListRetryLabel()
                    }
                }
            }
        }
    }
}
