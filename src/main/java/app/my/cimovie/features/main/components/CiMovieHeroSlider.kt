/*
 * Shows featured media as a paged banner above a thumbnail strip, with larger sizes on television.
 * Two pieces of state tie the parts together: pagerState, which both the banner and the
 * thumbnails' selected borders read, and focusedThumb, which thumbnails write on focus changes.
 * Because focusedThumb is a key of the auto-advance effect, each focus change cancels the running
 * loop and decides whether to start it again. Clicking a page or a thumbnail calls onClick; the
 * play button on a page calls onPlay.
 */
package app.my.cimovie.features.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.domain.media.model.MediaItem
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hero pager of the featured items with a row of thumbnails under it. Thumbnail i registers its
 * focus requester as "slider_thumb_$i"; focusing it shows page i, reports the key and asks the
 * feed to scroll back to the top. The pager moves on by itself every 6 s while no thumbnail holds
 * focus.
 */
@Composable
fun CiMovieHeroSlider(
    featured: List<MediaItem>,
    onPlay: (MediaItem) -> Unit,
    onClick: (MediaItem) -> Unit,
    onScrollToTop: () -> Unit = {},
    getFocusRequester: (String) -> FocusRequester = { FocusRequester() },
    onFocused: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Chooses between the television and handset sizes for the banner, its title text and the
    // thumbnails.
    val isTelevision = LocalIsTelevision.current
    // The page count is a lambda read by the pager, so it follows featured.size when the list
    // changes.
    val pagerState = rememberPagerState { featured.size }
    // The focus callback is not a suspend context, so it scrolls the pager by launching on this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    // Index of the focused thumbnail, or -1 when none has focus.
    var focusedThumb by remember { mutableIntStateOf(-1) }

    // Any change to these keys cancels the running loop and starts over, so every new list size or
    // focus change restarts the full 6 s wait.
    LaunchedEffect(pagerState, featured.size, focusedThumb) {
        // No loop runs for zero or one item, which also keeps the modulo below from dividing by
        // zero, or while any thumbnail holds focus.
        if (featured.size < 2 || focusedThumb >= 0) return@LaunchedEffect
        while (true) {
            delay(6000)
            // Wraps around after the last page: with 5 items, page 4 moves to (4 + 1) % 5 = 0.
            scrollToHeroPage(pagerState, (pagerState.currentPage + 1) % featured.size)
        }
    }

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The banner is 260 dp tall on television and 210 dp elsewhere, with rounded corners
        // clipping the pages.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(if (isTelevision) 260.dp else 210.dp)
                .clip(RoundedCornerShape(14.dp)),
        ) { page ->
            val media = featured[page]
            // The whole page is clickable and opens the item; the dark fill shows until the image
            // loads.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF1F2430))
                    .clickable { onClick(media) },
            ) {
                AsyncImage(
                    model = media.backdropUrl.ifBlank { media.posterUrl },
                    contentDescription = media.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // The gradient darkens the lower part of the page so the white title and overview
                // stay readable over any backdrop.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xE6000000)))),
                )
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Text(
                        text = media.title,
                        color = Color.White,
                        fontSize = if (isTelevision) 22.sp else 18.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Joins the year and the IMDb rating, dropping a blank year and a rating that
                    // is blank or exactly "0". Year 2021 with rating 0 gives "2021"; with rating
                    // 7.8 it gives "2021 • IMDb 7.8".
                    Text(
                        text = listOf(media.year, media.rating.takeIf { it.isNotBlank() && it != "0" }?.let { "IMDb $it" })
                            .filterNotNull()
                            .filter { it.isNotBlank() }
                            .joinToString(" • "),
                        color = CiMovieMuted,
                        fontSize = 12.sp,
                    )
                    // The overview, capped at two lines, is shown only when it is non-blank.
                    if (media.overview.isNotBlank()) {
                        Text(
                            text = media.overview,
                            color = Color.White.copy(alpha = 0.85f),
                            fontSize = 12.sp,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // Calls onPlay rather than onClick, so playback starts without opening the
                    // detail page.
                    Button(
                        onClick = { onPlay(media) },
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = CiMovieCoral, contentColor = Color.White),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
                    ) {
                        Icon(Icons.Filled.PlayArrow, contentDescription = null, modifier = Modifier.size(18.dp))
                        Text(text = "پخش", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }

        // One thumbnail per featured item. Its index i matches the pager page it selects.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), contentPadding = PaddingValues(horizontal = 4.dp, vertical = 4.dp)) {
            items(featured.size) { i ->
                val media = featured[i]
                // The same key string is used both to fetch the focus requester and to report
                // focus, so callers can restore focus to this thumbnail later.
                val key = "slider_thumb_$i"
                // Reads pagerState.currentPage, so the coral border follows the pager during both
                // auto-advance and swipes.
                val selected = pagerState.currentPage == i
                Box(
                    modifier = Modifier
                        .size(width = if (isTelevision) 64.dp else 52.dp, height = if (isTelevision) 94.dp else 76.dp)
                        .focusRequester(getFocusRequester(key))
                        .onFocusChanged {
                            // On focus it records the index, which stops auto-advance through the
                            // effect keys, then reports the key, asks for scroll-to-top and moves
                            // the pager to page i.
                            if (it.isFocused) {
                                focusedThumb = i
                                onFocused(key)
                                onScrollToTop()
                                scope.launch { scrollToHeroPage(pagerState, i) }
                            } else if (focusedThumb == i) {
                                // Clears only when this thumbnail is still the recorded one, so a
                                // focus-loss event arriving after another thumbnail took focus
                                // does not wipe that thumbnail's index.
                                focusedThumb = -1
                            }
                        }
                        .clip(RoundedCornerShape(8.dp))
                        .border(
                            width = if (focusedThumb == i) 2.dp else 1.dp,
                            color = when {
                                // Focus takes precedence over selection: the focused thumbnail
                                // gets a white 2 dp border even when it is also the current page.
                                focusedThumb == i -> Color.White
                                selected -> CiMovieCoral
                                else -> Color.Transparent
                            },
                            shape = RoundedCornerShape(8.dp),
                        )
                        .clickable { onClick(media) },
                ) {
                    // Thumbnails show the poster, while the banner prefers the backdrop.
                    AsyncImage(
                        model = media.posterUrl,
                        contentDescription = media.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}
