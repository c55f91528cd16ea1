/*
 * Draws a search screen whose state comes from GlobalSearchViewModel and whose typed text goes
 * back through onQueryChange. The field shows only what the view state's query holds, so the view
 * model is the single owner of the text. A header row holds a back button, the search field and,
 * on television, a clock. Below it, a when over the view state picks a spinner, a prompt or
 * no-match message, a result grid, or an error text. Sizes, fonts, grid columns and animation
 * timings branch on LocalIsTelevision throughout, and GlobalSearchPosterCard draws one result with
 * focus scaling, a server badge and a rating.
 */
package app.my.cimovie.features.search.global

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.my.cimovie.core.designsystem.component.SeriesPosterContainer
import app.my.cimovie.core.designsystem.theme.*
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.search.model.SearchItem
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The field is fully controlled by viewState, so typing has no visible effect unless the view
 * model writes the new text into Content.query. While the state is Loading or Error, the safe cast
 * to Content yields null and the field shows an empty query with its placeholder.
 */
@Composable
fun GlobalSearchScreen(
    viewModel: GlobalSearchViewModel,
    onMediaClick: (MediaItem) -> Unit,
    onBackClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Collects the view model's state only while the lifecycle is at least STARTED, and recomposes
    // the screen on each new value.
    val viewState by viewModel.viewState.collectAsStateWithLifecycle()
    val isTv = LocalIsTelevision.current
    // Remembered so the same requester instance is both attached to the text field and used by the
    // launch effect across recompositions.
    val inputFocusRequester = remember { FocusRequester() }

    // Focus the search field on launch (TV only)
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition, not on every
        // recomposition, and only on television.
        if (isTv) {
            // requestFocus throws when the requester is not attached to a focusable node yet.
            // Catching it lets the screen continue without initial focus instead of crashing.
            try {
                inputFocusRequester.requestFocus()
            } catch (_: Exception) {
            }
        }
    }

    // statusBarsPadding comes before the 16.dp padding, so content starts below the status bar and
    // then gets its own margin.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(CiMovieBackground)
            .statusBarsPadding()
            .padding(16.dp)
    ) {
        // --- GLOBAL SEARCH TOP BAR HEADER ---
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back button for phones or TV
            var backFocused by remember { mutableStateOf(false) }
            // The 22.dp corner radius is at least half of both sizes (40.dp on phones, 44.dp on
            // TV), so the clip is a full circle. The coral fill and white 2.dp ring appear only
            // while backFocused is set by onFocusChanged.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(if (isTv) 44.dp else 40.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(if (backFocused) CiMovieCoral else Color.Transparent)
                    .border(
                        width = if (backFocused) 2.dp else 0.dp,
                        color = if (backFocused) Color.White else Color.Transparent,
                        shape = RoundedCornerShape(22.dp)
                    )
                    .onFocusChanged { backFocused = it.isFocused }
            ) {
                // Fixed at 22.dp on both platforms, so only the surrounding circle changes size.
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "بازگشت",
                    tint = Color.White,
                    modifier = Modifier.size(22.dp)
                )
            }

            Spacer(modifier = Modifier.width(8.dp))

            // --- SEARCH INPUT FIELD ---
            val query = (viewState as? GlobalSearchViewState.Content)?.query ?: ""
            // Set from the text field's onFocusChanged and read by the outer Box border and the
            // search icon tint, so the whole pill shows focus, not just the field.
            var searchFocused by remember { mutableStateOf(false) }
            // One remembered shape is shared by clip and border, so the outline follows the
            // clipped edge exactly.
            val searchShape = remember { RoundedCornerShape(22.dp) }
            // weight(1f) gives the field all row width left after the back button, the spacer and,
            // on TV, the clock. The horizontal padding comes after the border, so the border stays
            // on the outer edge and content is inset.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(if (isTv) 48.dp else 44.dp)
                    .clip(searchShape)
                    .background(CiMovieSurface)
                    .border(
                        width = if (searchFocused) 2.dp else 1.dp,
                        color = if (searchFocused) CiMovieCoral else CiMovieCardBorder,
                        shape = searchShape
                    )
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null,
                        tint = if (searchFocused) CiMovieCoral else CiMovieMuted,
                        modifier = Modifier.size(20.dp)
                    )

                    Spacer(modifier = Modifier.width(10.dp))

                    // Input wrapper with the placeholder drawn under the field
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        // Show right-aligned placeholder when query is empty
                        if (query.isEmpty()) {
                            // Drawn before the field in the same Box, so the field sits on top. It
                            // uses the same right alignment and font size as the typed text, so
                            // the hint appears where typing starts. It disappears as soon as query
                            // is non-empty.
                            Text(
                                text = "جستجو در همه سرورها...",
                                color = CiMovieMuted,
                                fontSize = if (isTv) 14.sp else 13.sp,
                                textAlign = TextAlign.Right,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }

                        // value and onValueChange form a round trip through the view model.
                        // singleLine keeps Enter from adding a line break and keeps the text on
                        // one scrolling line.
                        BasicTextField(
                            value = query,
                            onValueChange = { viewModel.onQueryChange(it) },
                            textStyle = TextStyle(
                                color = Color.White,
                                fontSize = if (isTv) 14.sp else 13.sp,
                                textAlign = TextAlign.Right
                            ),
                            cursorBrush = SolidColor(CiMovieCoral),
                            singleLine = true,
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(inputFocusRequester)
                                .onFocusChanged { fs -> searchFocused = fs.isFocused }
                        )
                    }

                    // The clear button exists only while there is text. Its click calls
                    // onVirtualClear, and the view model alone decides how much of the query that
                    // removes.
                    if (query.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(4.dp))
                        // Shrunk to 24.dp so it fits inside the 44.dp or 48.dp pill next to the
                        // text.
                        IconButton(
                            onClick = { viewModel.onVirtualClear() },
                            modifier = Modifier.size(24.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "پاک کردن کاراکتر فعلی",
                                tint = Color.White,
                                modifier = Modifier.size(14.dp)
                            )
                        }
                    }
                }
            }
            
            // --- CLOCK / DATE (TV only) ---
            if (isTv) {
                // GlobalSearchClock also returns early off television, so this check and the
                // clock's own check agree.
                Spacer(Modifier.width(24.dp))
                GlobalSearchClock()
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // --- MULTI-STATE SEARCH CONTENT ---
        when (val state = viewState) {
            is GlobalSearchViewState.Loading -> {
                // While Loading, the rest of the column is one centred spinner with no grid or
                // message.
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = CiMovieCoral)
                }
            }

            is GlobalSearchViewState.Content -> {
                // All Content sub-states share this full-size Box, so switching between spinner,
                // message and grid does not change the header above.
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // isSearching is checked first, so the spinner replaces any results already
                    // held while a new search runs.
                    if (state.isSearching) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator(color = CiMovieCoral)
                        }
                    } else if (state.searchResults.isEmpty()) {
                        // Reached only when not searching and the result list is empty. This
                        // covers both "nothing typed yet" and "typed but nothing found".
                        Box(
                            modifier = Modifier
                                .fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Search,
                                    contentDescription = null,
                                    tint = CiMovieMuted.copy(alpha = 0.4f),
                                    modifier = Modifier.size(48.dp)
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                                // The message depends on state.query. With text, the query is
                                // placed inside the no-match sentence; when empty, the general
                                // prompt is shown instead.
                                Text(
                                    text = if (state.query.isNotEmpty()) "موردی برای «${state.query}» در هیچ سروری یافت نشد" else "نام فیلم یا سریال مورد نظر خود را در همه سرورها جستجو کنید",
                                    color = CiMovieMuted,
                                    fontSize = if (isTv) 15.sp else 13.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    } else {
                        // Display dynamic global search grid
                        LazyVerticalGrid(
                            columns = if (isTv) GridCells.Fixed(6) else GridCells.Fixed(3),
                            modifier = Modifier.fillMaxSize().focusRestorer(),
                            contentPadding = PaddingValues(bottom = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(if (isTv) 14.dp else 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(if (isTv) 12.dp else 8.dp)
                        ) {
                            // Lazy grid keys must be unique within the list, or the grid throws.
                            // Service, id and url are combined so the same id coming from two
                            // servers still gives two distinct keys. The card is turned into a
                            // MediaItem on click (GlobalSearchMediaClickAction).
                            GlobalItemContent(
                                items = state.searchResults,
                                onMediaClick = onMediaClick,
                                key = { item -> "${item.service}_${item.id}_${item.url}" },
                                contentType = { "global_search_card" }
                            )
                        }
                    }
                }
            }

            is GlobalSearchViewState.Error -> {
                // Error shows only the view model's message in red. There is no retry control
                // here, so recovery depends on a later state change.
                Box(
                    modifier = Modifier
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = state.message,
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

/**
 * One result card. The focused flag, set by onFocusChanged on the outer Box, drives scale,
 * z-order, background and border together. Poster, server badge, title, year and rating are laid
 * out top to bottom.
 */
@Composable
internal fun GlobalSearchPosterCard(
    item: SearchItem,
    onClick: () -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    val isTv = app.my.cimovie.core.designsystem.util.LocalIsTelevision.current

    // Example: on TV a focused card animates to 1.08 over 70 ms; on a phone to 1.05 over 120 ms.
    // Unfocusing returns to 1.0 with the same tween.
    val animatedScale by androidx.compose.animation.core.animateFloatAsState(
        targetValue = if (isTv) {
            if (focused) 1.08f else 1.0f
        } else {
            if (focused) 1.05f else 1.0f
        },
        animationSpec = androidx.compose.animation.core.tween(
            durationMillis = if (isTv) 70 else 120,
            easing = androidx.compose.animation.core.FastOutSlowInEasing
        ),
        label = "globalSearchPosterScale"
    )

    // Both shapes are remembered so each recomposition caused by focus changes reuses them instead
    // of allocating new ones.
    val cardShape = remember { RoundedCornerShape(8.dp) }
    val ratingShape = remember { RoundedCornerShape(2.5.dp) }

    val context = LocalContext.current
    // Keyed on posterUrl and isTv, so the request is rebuilt only when the image or platform
    // changes. Focus-driven recompositions reuse the same request.
    val memoizedPosterRequest = remember(item.posterUrl, isTv) {
        // Decode size keeps a 2:3 ratio (280×420 on TV, 240×360 on phones). RGB_565 stores 2 bytes
        // per pixel with no alpha, so a 280×420 poster takes 235,200 bytes instead of 470,400 with
        // ARGB_8888. Crossfade is off on TV.
        ImageRequest.Builder(context)
            .data(item.posterUrl)
            .crossfade(!isTv)
            .size(if(isTv) 280 else 240, if(isTv) 420 else 360)
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            .build()
    }

    // zIndex 5 versus 1 makes a scaled, focused card draw over its neighbours instead of under
    // them. onFocusChanged sits before clickable because it observes the focus target that
    // clickable adds after it in the chain.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(if (focused) 5f else 1f)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
    ) {
        // graphicsLayer scaling happens at draw time, so the card grows without changing layout
        // and neighbouring cells do not move. Because it comes before clip, background and border,
        // the outline scales with the card.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = animatedScale
                    scaleY = animatedScale
                }
                .clip(cardShape)
                .background(if (focused) Color(0xFF232A3B) else Color.Transparent)
                .then(
                    if (focused) Modifier.border(
                        2.dp,
                        CiMovieCoral,
                        cardShape
                    ) else Modifier
                )
                .padding(4.dp)
        ) {
            // isSeries is true only for the exact subtype text "series"; any other value,
            // including a different letter case, counts as not a series.
            SeriesPosterContainer(
                isSeries = item.subtype == "series",
                cornerRadius = 6.dp
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    AsyncImage(
                        model = memoizedPosterRequest,
                        contentDescription = item.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    
                    // The badge is shown only when serverTitle has visible characters.
                    if (item.serverTitle.isNotBlank()) {
                        // serverNumber 1 to 3 each get a fixed colour; any other number, including
                        // zero or negative, falls back to CiMovieCoral.
                        val badgeColor = when (item.serverNumber) {
                            1 -> Color(0xFFE50914)
                            2 -> Color(0xFF0072FF)
                            3 -> Color(0xFF9C27B0)
                            else -> CiMovieCoral
                        }
                        // Aligned TopEnd inside the poster Box, so it sits in the poster's top
                        // corner over the image and follows the layout direction in effect there.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(5.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(badgeColor.copy(alpha = 0.9f))
                                .padding(horizontal = 6.dp, vertical = 2.dp)
                        ) {
                            Text(
                                text = item.serverTitle,
                                color = Color.White,
                                fontSize = if (isTv) 11.sp else 8.5.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(4.dp))

            // Forces left-to-right for the text block only. Start then means left for the title,
            // and the year sits on the left with the rating on the right, whatever the screen's
            // direction.
            androidx.compose.runtime.CompositionLocalProvider(
                androidx.compose.ui.platform.LocalLayoutDirection provides androidx.compose.ui.unit.LayoutDirection.Ltr
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp)
                        .padding(bottom = 2.dp)
                ) {
                    // Limited to one line with an ellipsis, so long titles never push the year row
                    // down and every card keeps the same height.
                    Text(
                        text = item.title,
                        color = Color.White,
                        fontSize = if (isTv) 13.5.sp else 10.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Start,
                        modifier = Modifier.fillMaxWidth()
                    )

                    Spacer(Modifier.height(if (isTv) 4.dp else 2.dp))

                    // SpaceBetween places the year at the start edge and the rating group at the
                    // end edge. When the rating is hidden, the year stays at the start.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Year is printed as given, so an empty string leaves the left side blank
                        // without collapsing the row.
                        Text(
                            text = item.year,
                            color = CiMovieMuted,
                            fontSize = if (isTv) 12.sp else 9.sp,
                            textAlign = TextAlign.Start
                        )

                        // The rating block is hidden when the text is blank or equals exactly "0"
                        // or "0.0". These are text comparisons, not numeric ones.
                        if (item.rating.isNotBlank() && item.rating != "0" && item.rating != "0.0") {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(
                                    modifier = Modifier
                                        .clip(ratingShape)
                                        .background(CiMovieGold)
                                        .padding(
                                            horizontal = if (isTv) 3.5.dp else 2.dp,
                                            vertical = if (isTv) 1.dp else 0.5.dp
                                        ),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    Text(
                                        text = "IMDb",
                                        color = Color.Black,
                                        fontSize = if (isTv) 9.5.sp else 6.5.sp,
                                        fontWeight = FontWeight.Black,
                                        lineHeight = if (isTv) 11.sp else 8.sp
                                    )
                                }
                                Spacer(Modifier.width(if (isTv) 4.dp else 2.5.dp))
                                Text(
                                    text = item.rating,
                                    color = CiMovieMuted,
                                    fontSize = if (isTv) 12.sp else 8.sp,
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
 * Shows a 24-hour time and a date, updated once a second. It renders nothing off television, and
 * both texts are empty on the first frame until the effect runs.
 */
@Composable
private fun GlobalSearchClock() {
    if (!app.my.cimovie.core.designsystem.util.LocalIsTelevision.current) return

    var currentTime by remember { mutableStateOf("") }
    var currentDate by remember { mutableStateOf("") }

    // The loop ends when the composable leaves composition, because LaunchedEffect cancels its
    // coroutine and delay is a cancellation point.
    LaunchedEffect(Unit) {
        // Created once per effect run and reused each tick. It uses the device default locale.
        val timeFormatter = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
        // Ticks every second, but the shown text changes only once a minute. Assigning an equal
        // string to a mutableStateOf does not trigger recomposition, so most ticks cost only the
        // formatting.
        while (true) {
            val nowDate = java.util.Date()
            currentTime = timeFormatter.format(nowDate)
            currentDate = app.my.cimovie.core.designsystem.util.PersianDateHelper.getPersianDate(nowDate)
            kotlinx.coroutines.delay(1000L)
        }
    }

    // Alignment.End lines up the time and date text on the end edge.
    Column(
        horizontalAlignment = Alignment.End
    ) {
        Text(
            text = currentTime,
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = currentDate,
            color = CiMovieMuted,
            fontSize = 11.sp
        )
    }
}
