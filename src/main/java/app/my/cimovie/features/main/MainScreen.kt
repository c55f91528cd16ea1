/*
 * Builds the home screen, where MainScreen collects the view model's state and keeps one shared
 * map of focus requesters keyed by string. It passes that map's lookup, plus a callback that
 * reports focus keys, down to HomeContent. HomeContent draws a spinner, an error view with a retry
 * button, or the loaded feed. The feed is one vertical list holding a header with the hero slider
 * and four horizontal HomeSection rows, and each row keeps its own scroll state in a map owned by
 * HomeContent. Focused items report their key, which goes to setLastFocusedKey. When the state
 * turns to Success or the screen resumes, MainScreen keeps retrying focus on the view model's last
 * focused key, so remote-control users land back on that item.
 */
package app.my.cimovie.features.main

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.bringIntoViewResponder
import androidx.compose.foundation.relocation.BringIntoViewResponder
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.my.cimovie.core.designsystem.component.CiMovieClock
import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.domain.config.model.UpdateConfig
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.features.main.components.CiMovieHeroSlider
import app.my.cimovie.features.main.components.OptionalUpdateDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * صفحهٔ اصلی: هِیرو اسلایدر و ردیف‌های رسانه.
 */
@Composable
fun MainScreen(
    onNavigateToWeb: () -> Unit = {},
    onPlayNative: (String, String) -> Unit = { _, _ -> },
    onNavigateToSearch: () -> Unit = {},
    onNavigateToProfile: () -> Unit = {},
    onNavigateToDetail: (MediaItem) -> Unit = {},
    onNavigateToMediaList: (title: String, route: String, categoryId: Long?) -> Unit = { _, _, _ -> },
    optionalUpdate: UpdateConfig? = null,
    onDismissOptionalUpdate: () -> Unit = {},
    viewModel: MainViewModel = hiltViewModel(),
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED; each new state value recomposes the
    // screen and restarts the LaunchedEffect below.
    val uiState by viewModel.viewState.collectAsStateWithLifecycle()

    // Map of focus requesters for each item to enable programmatic focus restoration
    val focusRequesters = remember { mutableMapOf<String, FocusRequester>() }
    // getOrPut hands back the same requester for a key on every call, so the requester an item
    // attaches is the one requestTargetFocus later finds. The map is a plain map, so adding
    // entries never triggers recomposition, and the lambda itself is remembered so children always
    // get the same instance.
    val focusRequesterFor = remember { { key: String -> focusRequesters.getOrPut(key) { FocusRequester() } } }

    // Scope for delayed focus requests
    val scope = rememberCoroutineScope()
    // Function to request focus on the last selected item
    fun requestTargetFocus() {
        // Each call starts a new coroutine in the composition's scope, which is cancelled if
        // MainScreen leaves composition. It makes at most 13 attempts 80 ms apart, so it stops
        // after roughly 1040 ms of waiting if nothing can take focus.
        scope.launch {
            var count = 0
            while (count < 13) {
                delay(80)
                // The key is read again on every attempt, so a focus change made during the wait
                // is picked up by the next try.
                val targetKey = viewModel.lastFocusedKey.value
                // If no requester is registered under the stored key yet, the loop falls back to
                // the one under slider_thumb_0, if the slider has created it.
                val requester = focusRequesters[targetKey] ?: focusRequesters["slider_thumb_0"]
                if (requester != null) {
                    try {
                        // requestFocus throws while the requester is not attached to a focusable
                        // node. The catch then lets the loop wait and retry, and break is reached
                        // only after a call that did not throw.
                        requester.requestFocus()
                        break
                    } catch (e: Exception) {
                        // Ignore if requester is not attached yet
                    }
                }
                count++
            }
        }
    }

    // Request focus when uiState becomes Success
    LaunchedEffect(uiState) {
        // Loading and Error states do nothing here. A retry that ends in Success therefore also
        // runs the focus loop.
        if (uiState is MainViewState.Success) {
            requestTargetFocus()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed by the lifecycle owner, so a new owner gets a new observer and the old one is removed.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Runs on every resume, for example when coming back from the detail screen, so
                // focus returns to the last focused key.
                requestTargetFocus()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer on dispose keeps the lifecycle from calling into a MainScreen
            // that has left composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(CiMovieBackground),
    ) {
        // focusRequesterFor and onItemFocused go down to every row and the slider, so all
        // focusable items share one key space with requestTargetFocus.
        HomeContent(
            state = uiState,
            onMediaClick = onNavigateToDetail,
            onPlayHero = { media ->
                // هِیرو همیشه به صفحهٔ جزئیات می‌رود (تلویزیون و موبایل).
                onNavigateToDetail(media)
            },
            onNavigateToMediaList = onNavigateToMediaList,
            onRetry = { viewModel.loadHomeFeed() },
            focusRequesterFor = focusRequesterFor,
            onItemFocused = { viewModel.setLastFocusedKey(it) },
        )

        // پاپ‌آپ «آپدیت اختیاری»
        optionalUpdate?.let { OptionalUpdateDialog(it, { viewModel.dismissUpdate(it.latestVersionName); onDismissOptionalUpdate() }) }
    }
}

/**
 * Picks the view by state. In Success it also derives the trending and reversed lists, owns the
 * outer and per-row scroll states, and builds the scroll-to-top action the hero slider calls.
 */
@Composable
private fun HomeContent(
    state: MainViewState,
    onMediaClick: (MediaItem) -> Unit,
    onPlayHero: (MediaItem) -> Unit,
    onNavigateToMediaList: (title: String, route: String, categoryId: Long?) -> Unit,
    onRetry: () -> Unit,
    focusRequesterFor: (String) -> FocusRequester = { FocusRequester() },
    onItemFocused: (String) -> Unit = {},
) {
    when (state) {
        is MainViewState.Loading -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = CiMovieCoral)
            }
        }

        is MainViewState.Success -> {
            // These are taken as locals so the remember blocks below recompute only when these
            // lists change. The trending row shuffles up to 4 series plus up to 4 movies; for
            // example, 10 series and 3 movies give 7 cards, whose order stays fixed until either
            // list changes.
            val latestSeries = state.latestSeries
            val latestMovies = state.latestMovies

            // «پرطرفدارترین‌ها» = ترکیب تصادفی سریال‌ها و فیلم‌های تازه
            val mixed = remember(latestSeries, latestMovies) {
                (state.latestSeries.take(4) + state.latestMovies.take(4)).shuffled()
            }
            // «بهترین فیلم‌ها» = فیلم‌های تازه به ترتیب معکوس
            val reversedMovies = remember(latestMovies) { state.latestMovies.reversed() }
            val featured = state.featured

            // This is the vertical list's state, which scrollToTop animates.
            val listState = rememberLazyListState()
            val listStates = remember { mutableMapOf<String, LazyListState>() }
            // Row scroll states live here, outside the lazy items, so a row's horizontal position
            // survives when its item scrolls out of the LazyColumn and is disposed. Keys are the
            // sectionKey values passed to each HomeSection.
            val listStateFor = remember { { key: String -> listStates.getOrPut(key) { LazyListState() } } }
            val scope = rememberCoroutineScope()
            // Holds the running scroll-to-top animation so a newer request can cancel it first.
            var scrollJob by remember { mutableStateOf<Job?>(null) }

            // پاسخ‌دهندهٔ bring-into-view بی‌اثر: فوکوس روی هدر و هِیرو لیست را جابه‌جا نمی‌کند.
            val heroBringIntoViewResponder = remember {
                // Bring-into-view requests from inside the header stop here: the parent is offered
                // an empty rect and nothing scrolls. Moving the list back up for the header is
                // left to scrollToTop.
                object : BringIntoViewResponder {
                    override fun calculateRectForParent(localRect: Rect) = Rect.Zero

                    override suspend fun bringChildIntoView(
                        localRect: () -> Rect?,
                    ) {
                        // no-op
                    }
                }
            }

            // Does nothing when the list already sits at item 0 with offset 0. Otherwise, for
            // example at item 2, it cancels any earlier animation and animates back to item 0, so
            // at most one such animation runs.
            val scrollToTop = remember(listState, scope) {
                {
                    if (listState.firstVisibleItemIndex != 0 || listState.firstVisibleItemScrollOffset != 0) {
                        scrollJob?.cancel()
                        scrollJob = scope.launch {
                            listState.animateScrollToItem(0)
                        }
                    }
                }
            }

            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                // Every item has a fixed key, and the four rows share the content type
                // media_carousel, so their compositions can be reused for one another.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 28.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // هدر: عنوان برنامه، ساعت و هِیرو اسلایدر
                    item(key = "header_and_hero", contentType = "header_hero") {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .bringIntoViewResponder(heroBringIntoViewResponder),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // ساعت فقط در تلویزیون
                            val isTelevision = LocalIsTelevision.current
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = "CiMovie • رسانه فیلم و سریال",
                                    color = Color.White,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                if (isTelevision) {
                                    CiMovieClock()
                                }
                            }

                            // With an empty featured list, the header shows only the title row,
                            // plus the clock on TV.
                            if (featured.isNotEmpty()) {
                                // The slider gets the shared focus lookup and focus callback, so
                                // its keys, slider_thumb_0 among them, live in the same map
                                // requestTargetFocus searches.
                                CiMovieHeroSlider(
                                    featured,
                                    { media -> onPlayHero(media) },
                                    { media -> onMediaClick(media) },
                                    onScrollToTop = scrollToTop,
                                    getFocusRequester = focusRequesterFor,
                                    onFocused = onItemFocused,
                                )
                            }
                        }
                    }

                    // sectionKey differs from the LazyColumn item key. It picks this row's scroll
                    // state and prefixes every focus key in the row; the More button passes its
                    // title, a route name and no category.
                    item(key = "section_popular_movies", contentType = "media_carousel") {
                        HomeSection(
                            title = "فیلم\u200cهای به روز شده",
                            items = state.latestMovies,
                            onMediaClick = onMediaClick,
                            onMoreClick = {
                                onNavigateToMediaList("فیلم\u200cهای به روز شده", "LATEST_MOVIES", null)
                            },
                            sectionKey = "popular_movies",
                            listState = listStateFor("popular_movies"),
                            focusRequesterFor = focusRequesterFor,
                            onItemFocused = onItemFocused,
                        )
                    }

                    item(key = "section_featured_series", contentType = "media_carousel") {
                        HomeSection(
                            title = "سریال\u200cهای به روز شده",
                            items = state.latestSeries,
                            onMediaClick = onMediaClick,
                            onMoreClick = {
                                onNavigateToMediaList("سریال\u200cهای به روز شده", "LATEST_SERIES", null)
                            },
                            sectionKey = "featured_series",
                            listState = listStateFor("featured_series"),
                            focusRequesterFor = focusRequesterFor,
                            onItemFocused = onItemFocused,
                        )
                    }

                    // This row shows the shuffled mix, while its More button opens the POPULAR
                    // route.
                    item(key = "section_trending_now", contentType = "media_carousel") {
                        HomeSection(
                            title = "پرطرفدارترین\u200cها",
                            items = mixed,
                            onMediaClick = onMediaClick,
                            onMoreClick = {
                                onNavigateToMediaList("پرطرفدارترین\u200cها", "POPULAR", null)
                            },
                            sectionKey = "trending_now",
                            listState = listStateFor("trending_now"),
                            focusRequesterFor = focusRequesterFor,
                            onItemFocused = onItemFocused,
                        )
                    }

                    // This row lists the movies in reverse order, and it is the only More button
                    // that passes a category id.
                    item(key = "section_top_movies", contentType = "media_carousel") {
                        HomeSection(
                            title = "بهترین فیلم\u200cها",
                            items = reversedMovies,
                            onMediaClick = onMediaClick,
                            onMoreClick = {
                                onNavigateToMediaList("بهترین فیلم\u200cها", "TOP_MOVIES", 10L)
                            },
                            sectionKey = "top_movies",
                            listState = listStateFor("top_movies"),
                            focusRequesterFor = focusRequesterFor,
                            onItemFocused = onItemFocused,
                        )
                    }
                }
            }
        }

        is MainViewState.Error -> {
            // The requester and focus flag are remembered inside the Error branch, so they start
            // fresh each time the error view appears.
            val retryFocusRequester = remember { FocusRequester() }
            var retryFocused by remember { mutableStateOf(false) }
            // Runs once per entry into the Error branch to put focus on Retry for remote users.
            // The catch covers a requester that is not attached yet, in which case focus is simply
            // not moved.
            LaunchedEffect(Unit) {
                try { retryFocusRequester.requestFocus() } catch (_: Exception) {}
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(CiMovieBackground),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = state.message,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        lineHeight = 26.sp,
                    )
                    // Focus styling uses graphicsLayer, so the 1.12 scale is applied when drawing,
                    // without a new layout. The focused button also gets a brighter fill and a 3
                    // dp white border instead of a 1.5 dp one.
                    Button(
                        onClick = onRetry,
                        modifier = Modifier
                            .focusRequester(retryFocusRequester)
                            .onFocusChanged { retryFocused = it.isFocused }
                            .graphicsLayer {
                                val sc = if (retryFocused) 1.12f else 1.0f
                                scaleX = sc
                                scaleY = sc
                            },
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (retryFocused) {
                                Color(0xFFFF2A3A)
                            } else {
                                Color(0xFFE50914)
                            },
                            contentColor = Color.White,
                        ),
                        border = BorderStroke(
                            width = if (retryFocused) 3.dp else 1.5.dp,
                            color = if (retryFocused) {
                                Color.White // High-contrast focus border
                            } else {
                                Color(0xFFFF5252)
                            },
                        ),
                        content = ComposableSingletons.MainScreenKt.retryButtonContent,
                    )
                }
            }
        }
    }
}

/**
 * Draws one titled row: an optional animated More button and a horizontal list of cards that share
 * the caller's scroll state and focus key space.
 */
@Composable
private fun HomeSection(
    title: String,
    items: List<MediaItem>,
    onMediaClick: (MediaItem) -> Unit,
    onMoreClick: (() -> Unit)? = null,
    sectionKey: String = "",
    listState: LazyListState = rememberLazyListState(),
    focusRequesterFor: (String) -> FocusRequester = { FocusRequester() },
    onItemFocused: (String) -> Unit = {},
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            // Each of the four rows in HomeContent passes a More action, so each one shows this
            // button.
            if (onMoreClick != null) {
                // دکمهٔ «مشاهده بیشتر»
                val moreFocusId = "more_$sectionKey"
                // Remembered per section, so each row's button tracks its own focus.
                var isFocused by remember { mutableStateOf(false) }
                val isTelevisionFlag = LocalIsTelevision.current
                val shape = remember { RoundedCornerShape(8.dp) }
                val scaleTarget = if (isFocused) 1.08f else 1.0f
                // On TV the scale animation takes 70 ms instead of 120 ms.
                val focusAnimationSpec = tween<Float>(
                    durationMillis = if (isTelevisionFlag) 70 else 120,
                    easing = FastOutSlowInEasing,
                )
                // Animates between 1.0 and 1.08 each time isFocused flips.
                val scale by animateFloatAsState(
                    targetValue = scaleTarget,
                    animationSpec = focusAnimationSpec,
                    label = "moreScale"
                )
                // Order matters here. Scale applies to the clipped background and border.
                // focusRequester and onFocusChanged sit before clickable, so they bind to the
                // focus target clickable adds, and padding after clickable keeps the padded area
                // clickable.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .graphicsLayer {
                            scaleX = scale
                            scaleY = scale
                        }
                        .clip(shape)
                        .background(
                            if (isFocused) CiMovieCoral else Color.White.copy(alpha = 0.08f)
                        )
                        .border(
                            width = 1.dp,
                            color = if (isFocused) Color.White else Color.White.copy(alpha = 0.2f),
                            shape = shape
                        )
                        .focusRequester(focusRequesterFor(moreFocusId))
                        .onFocusChanged {
                            isFocused = it.isFocused
                            // Reports a key such as more_popular_movies, which requestTargetFocus
                            // can later find in the shared map.
                            if (it.isFocused) onItemFocused(moreFocusId)
                        }
                        .clickable(onClick = onMoreClick)
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = "مشاهده بیشتر",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = "مشاهده بیشتر",
                        modifier = Modifier.size(16.dp),
                        tint = Color.White,
                    )
                }
            }
        }
        val isTelevision = LocalIsTelevision.current
        // Rows are 308 dp tall on TV and 248 dp elsewhere. focusRestorer sends focus back to the
        // row's last focused card when focus re-enters the row.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isTelevision) 308.dp else 248.dp)
                .focusRestorer(),
            state = listState,
            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Item keys come from each media id, so ids must be unique within one row, since
            // LazyRow does not accept duplicate keys.
            items(
                count = items.size,
                key = ItemKey(key = { (it as MediaItem).id }, items = items),
                contentType = ItemContentType(contentType = { "media_card" }, items = items),
            ) { index ->
                // Keys carry the section, so a title shown in several rows gets one focus key per row.
                HomeSectionItem(
                    items = items,
                    index = index,
                    isTv = isTelevision,
                    focusRequesterFor = { focusRequesterFor("${sectionKey}_$it") },
                    onItemFocused = { onItemFocused("${sectionKey}_$it") },
                    onMediaClick = onMediaClick,
                )
            }
        }
    }
}
