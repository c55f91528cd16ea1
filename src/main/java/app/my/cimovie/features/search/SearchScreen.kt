/*
 * Renders the search page: a pill-shaped query field at the top, with a clock beside it on TV, and
 * below it a body chosen by the view model's state. Keystrokes go to viewModel.onQueryChange and
 * the clear button calls onVirtualClear. The field shows only the query that comes back in
 * SearchViewState.Content, so the view model owns the text. The body shows a spinner, an error
 * message, an empty-state hint, or a grid of SearchPosterCard items; search results are first
 * converted to MediaItem, and card clicks are passed out through onMediaClick. Sizes, column
 * counts and animation speeds switch on LocalIsTelevision.
 */
package app.my.cimovie.features.search

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieGold
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.core.designsystem.util.PersianDateHelper
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Apart from the field's focus flag, everything shown comes from viewModel.viewState, so the
 * screen recomposes each time the view model emits a new state.
 */
@Composable
fun SearchScreen(
    viewModel: SearchViewModel,
    onMediaClick: (MediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // emissions are not processed while the screen is in the background.
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    val isTelevision = LocalIsTelevision.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(CiMovieBackground)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // In Loading or Error the field shows an empty string. Typed characters still reach
            // onQueryChange, but they appear only once the view model emits Content carrying that
            // query.
            val currentQuery = when (val vState = viewState) {
                is SearchViewState.Content -> vState.query
                else -> ""
            }

            // Kept locally rather than in the view model. It drives the pill's border width and
            // colour and the tint of the search icon.
            var isFocused by remember { mutableStateOf(false) }
            val pillShape = remember { RoundedCornerShape(22.dp) }
            // weight(1f) gives the pill all the row width left over. On TV that is whatever
            // remains after the 24 dp spacer and the clock; elsewhere it is the whole row.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(if (isTelevision) 48.dp else 44.dp)
                    .clip(pillShape)
                    .background(CiMovieSurface)
                    .border(
                        width = if (isFocused) 2.dp else 1.dp,
                        color = if (isFocused) CiMovieCoral else CiMovieCardBorder,
                        shape = pillShape
                    )
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (isFocused) CiMovieCoral else CiMovieMuted
                    )
                    Spacer(modifier = Modifier.width(10.dp))

                    // The hint and the text field are stacked in one Box. The hint is emitted
                    // first, so the field draws over it. BasicTextField has no background of its
                    // own, so the hint stays visible behind an empty field.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Shown only while the query is empty, for example after onVirtualClear.
                        // It uses the same font size and right alignment as the field's text, so
                        // the hint sits where typing begins.
                        if (currentQuery.isEmpty()) {
                            Text(
                                text = "جستجوی فیلم و سریال...",
                                modifier = Modifier.fillMaxWidth(),
                                color = CiMovieMuted,
                                fontSize = if (isTelevision) 14.sp else 13.sp,
                                textAlign = TextAlign.Right
                            )
                        }
                        // The field is controlled: its value comes from the view model, and each
                        // edit is only reported through onQueryChange.
                        BasicTextField(
                            value = currentQuery,
                            onValueChange = { viewModel.onQueryChange(it) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .onFocusChanged { isFocused = it.isFocused },
                            singleLine = true,
                            textStyle = TextStyle(
                                color = Color.White,
                                fontSize = if (isTelevision) 14.sp else 13.sp,
                                textAlign = TextAlign.Right
                            ),
                            cursorBrush = SolidColor(CiMovieCoral)
                        )
                    }

                    // The clear button appears for any non-empty query, including one made only of
                    // spaces.
                    if (currentQuery.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(4.dp))
                        IconButton(
                            onClick = { viewModel.onVirtualClear() },
                            modifier = Modifier.size(24.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Clear search",
                                tint = CiMovieMuted,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                }
            }

            // Clock visible on TV
            if (isTelevision) {
                Spacer(modifier = Modifier.width(24.dp))
                // SearchClock also checks LocalIsTelevision itself and draws nothing off TV; this
                // outer check additionally skips the spacer.
                SearchClock()
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // Body below the header. Each branch fills the remaining height of the column.
        when (val vState = viewState) {
            is SearchViewState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = CiMovieCoral)
                }
            }
            is SearchViewState.Error -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The message from the view model is shown as-is in red.
                    Text(
                        text = vState.message,
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                }
            }
            is SearchViewState.Content -> {
                // isSearching takes priority over any results: while it is true, a spinner
                // replaces the grid even if earlier results are still in the state.
                val isSearching = vState.isSearching
                // Uses isBlank, so a query made only of spaces counts as inactive and the
                // recommended list is shown instead of search results.
                val isActiveSearch = !vState.query.isBlank()

                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    if (isSearching) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = CiMovieCoral)
                        }
                    } else {
                        val displayList = if (isActiveSearch) {
                            // Results are converted to MediaItem so both lists go through the same
                            // card. backdropUrl is left empty, and date and year both receive
                            // res.year. Only a subtype exactly equal to "series" yields SERIES;
                            // any other value, including a different casing, becomes MOVIE.
                            vState.searchResults.map { res ->
                                MediaItem(
                                    id = res.id,
                                    title = res.title,
                                    posterUrl = res.posterUrl,
                                    backdropUrl = "",
                                    date = res.year,
                                    type = if (res.subtype == "series") MediaType.SERIES else MediaType.MOVIE,
                                    link = res.url,
                                    rating = res.rating,
                                    year = res.year
                                )
                            }
                        } else {
                            vState.recommendedMedia
                        }

                        // The message choice uses isNotEmpty rather than isBlank. A query of "  "
                        // with no recommended items therefore shows the not-found text quoting the
                        // spaces.
                        if (displayList.isEmpty()) {
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Center
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Search,
                                        contentDescription = null,
                                        modifier = Modifier.size(48.dp),
                                        tint = CiMovieMuted.copy(alpha = 0.4f)
                                    )
                                    Spacer(modifier = Modifier.height(10.dp))
                                    Text(
                                        text = if (vState.query.isNotEmpty()) "موردی برای «${vState.query}» یافت نشد" else "نام فیلم یا سریال مورد نظر خود را جستجو کنید",
                                        color = CiMovieMuted,
                                        fontSize = if (isTelevision) 15.sp else 13.sp
                                    )
                                }
                            }
                        } else {
                            // Six columns on TV and three elsewhere. Spacing is also wider on TV:
                            // 14 dp vertical and 12 dp horizontal, against 8 dp and 8 dp.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(if (isTelevision) 6 else 3),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .focusRestorer(),
                                contentPadding = PaddingValues(bottom = 24.dp),
                                verticalArrangement = Arrangement.spacedBy(if (isTelevision) 14.dp else 8.dp),
                                horizontalArrangement = Arrangement.spacedBy(if (isTelevision) 12.dp else 8.dp)
                            ) {
                                // Ids must be unique within displayList, because lazy grids reject
                                // duplicate keys. The single contentType lets every card reuse the
                                // same kind of composition.
                                items(
                                    count = displayList.size,
                                    key = { index -> displayList[index].id },
                                    contentType = { "search_card" }
                                ) { index ->
                                    val item = displayList[index]
                                    // The lambda captures this item, so a click reports the
                                    // MediaItem shown at that index when the card was composed.
                                    SearchPosterCard(
                                        item = item,
                                        onClick = { onMediaClick(item) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A poster card with title, year and an optional IMDb rating. While focused it grows, raises its
 * z-order, and gains a coral border and background.
 */
@Composable
internal fun SearchPosterCard(
    item: MediaItem,
    onClick: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }
    val isTelevision = LocalIsTelevision.current
    // The target scale is 1.08 when focused on TV, 1.05 when focused elsewhere, and 1 when
    // unfocused. TV uses a shorter 70 ms tween instead of 120 ms.
    val scale by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (isFocused) if (isTelevision) 1.08f else 1.05f else 1f,
        animationSpec = androidx.compose.animation.core.tween(
            durationMillis = if (isTelevision) 70 else 120,
            easing = androidx.compose.animation.core.FastOutSlowInEasing
        ),
        label = "searchPosterScale"
    )

    val cardShape = remember { RoundedCornerShape(8.dp) }
    val textBadgeShape = remember { RoundedCornerShape(2.5.dp) }

    val context = LocalContext.current

    // Keyed on posterUrl and isTelevision, so the request is rebuilt only when either of these
    // changes; context is not a key.
    val imageRequest = remember(item.posterUrl, isTelevision) {
        // Decodes at 280×420 on TV and 240×360 elsewhere, both 2:3. RGB_565 uses 2 bytes per pixel
        // with no alpha, so a TV poster takes 280×420×2 = 235,200 bytes rather than 470,400 at
        // ARGB_8888. Crossfade is turned off on TV.
        ImageRequest.Builder(context)
            .data(item.posterUrl)
            .crossfade(!isTelevision)
            .size(if (isTelevision) 280 else 240, if (isTelevision) 420 else 360)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build()
    }

    // onFocusChanged is placed before clickable, so it observes the focus of the focusable node
    // that clickable adds; isFocused therefore follows D-pad focus on the card. zIndex 5 while
    // focused draws the enlarged card above its neighbours.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(if (isFocused) 5f else 1f)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .clip(cardShape)
                .background(
                    if (isFocused) Color(0xFF232A3B) else Color.Transparent
                )
                .then(
                    if (isFocused) {
                        Modifier.border(2.dp, CiMovieCoral, cardShape)
                    } else {
                        Modifier
                    }
                )
                .padding(4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // isSeries is true only for MediaType.SERIES, which for search results means a subtype
            // of exactly "series".
            app.my.cimovie.core.designsystem.component.SeriesPosterContainer(
                isSeries = item.type == MediaType.SERIES,
                cornerRadius = 6.dp
            ) {
                AsyncImage(
                    model = imageRequest,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(modifier = Modifier.height(4.dp))

            // Forced to left-to-right, so Start means left and SpaceBetween puts the year on the
            // left and the rating on the right regardless of the surrounding layout direction.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 0.dp)
                        .padding(bottom = 2.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // One line with an ellipsis keeps the title area the same height on every
                    // card.
                    Text(
                        text = item.title,
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.White,
                        fontSize = if (isTelevision) 13.5.sp else 10.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    Spacer(modifier = Modifier.height(if (isTelevision) 4.dp else 2.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = item.year,
                            color = CiMovieMuted,
                            fontSize = if (isTelevision) 12.sp else 9.sp,
                            textAlign = TextAlign.Start
                        )

                        // The rating is hidden when it is blank, "0" or "0.0". The check is plain
                        // string equality, so "7.5" is shown and "0.00" is shown as well.
                        if (item.rating.isNotBlank() && item.rating != "0" && item.rating != "0.0") {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Box(
                                    modifier = Modifier
                                        .clip(textBadgeShape)
                                        .background(CiMovieGold)
                                        .padding(
                                            horizontal = if (isTelevision) 3.5.dp else 2.dp,
                                            vertical = if (isTelevision) 1.dp else 0.5.dp
                                        ),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Text(
                                        "IMDb",
                                        color = Color.Black,
                                        fontSize = if (isTelevision) 9.5.sp else 6.5.sp,
                                        fontWeight = FontWeight.Black,
                                        lineHeight = if (isTelevision) 11.sp else 8.sp
                                    )
                                }
                                Spacer(modifier = Modifier.width(if (isTelevision) 4.dp else 2.5.dp))
                                Text(
                                    text = item.rating,
                                    color = CiMovieMuted,
                                    fontSize = if (isTelevision) 12.sp else 8.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Runs only on TV; elsewhere it returns before creating any state or coroutine.
 */
@Composable
private fun SearchClock() {
    val isTelevision = LocalIsTelevision.current
    if (!isTelevision) return

    // Both values start empty, so the first frame shows blank texts until the effect's first
    // iteration assigns them.
    val currentTime = remember { mutableStateOf("") }
    val currentDate = remember { mutableStateOf("") }

    // LaunchedEffect(Unit) starts once when the clock enters composition and is cancelled when it
    // leaves. That cancellation ends the endless loop at its delay call.
    LaunchedEffect(Unit) {
        // Created once inside the coroutine rather than on every tick. HH gives 24-hour time, and
        // the default locale decides the digits used.
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        while (true) {
            val now = Date()
            // Assigned every second, but the text changes only each minute. Assigning an equal
            // string does not trigger recomposition with mutableStateOf's default equality policy.
            currentTime.value = timeFormat.format(now)
            // The date text comes from PersianDateHelper for the same instant and is refreshed on
            // each tick alongside the time.
            currentDate.value = PersianDateHelper.getPersianDate(now)
            delay(1000)
        }
    }

    // End alignment lines up the end of the date line with the end of the time line.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        Text(
            text = currentTime.value,
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = currentDate.value,
            color = CiMovieMuted,
            fontSize = 11.sp
        )
    }
}
