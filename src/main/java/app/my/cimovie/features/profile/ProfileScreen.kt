/*
 * Renders the profile screen of a Compose UI that targets both phones and TVs: a header, then a
 * body chosen from the view model's Loading, Success or Error state. In the success case, a
 * fixed-width sidebar lists every ProfileTab and sends clicks back through viewModel.onSelectTab.
 * The selected tab is then read back from the collected state to pick the poster list. The content
 * pane shows an optional featured banner and a grid of ProfilePosterCard items, whose clicks go
 * out through onMediaClick. Each tab, button and card keeps its own focus flag for D-pad highlight
 * styling, and ProfileClock shows a ticking time and date only on TV.
 */
package app.my.cimovie.features.profile

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.my.cimovie.core.designsystem.component.SeriesPosterContainer
import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieCoralLight
import app.my.cimovie.core.designsystem.theme.CiMovieGold
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.core.designsystem.theme.CiMovieSurfaceVariant
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.core.designsystem.util.PersianDateHelper
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.domain.profile.model.ProfileTab
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Apart from per-element focus flags, everything shown comes from viewModel.viewState. User
 * actions leave through viewModel.onSelectTab and onMediaClick. The caller's modifier is applied
 * to the outer Column first, ahead of the screen's own background, insets and padding.
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onMediaClick: (MediaItem) -> Unit,
    onPlayClick: (String, String) -> Unit,
    onBackClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Collection follows the lifecycle and pauses while the host is below STARTED, so new states
    // recompose the screen only while it is visible.
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    // Read from the composition local and used only to decide whether the header shows the clock.
    val isTv  = LocalIsTelevision.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(CiMovieBackground)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // ── Header ──────────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "پروفایل کاربری CiMovie",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // SpaceBetween puts the clock at the end edge, opposite the title; off TV the row
            // holds only the title.
            if (isTv) ProfileClock()
        }

        Spacer(Modifier.height(16.dp))

        // Binding the state to vs gives smart casts inside each branch, so Success and Error
        // fields are read directly. Each branch fills the space left under the header.
        when (val vs = state) {
            is ProfileViewState.Loading -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = CiMovieCoral)
                }
            }
            is ProfileViewState.Success -> {
                // The sidebar is the row's first child, so it lands on the start edge. That is the
                // right side under a right-to-left layout direction, matching the section labels,
                // and the left side otherwise. The content column takes the remaining width
                // through weight(1f).
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // ── RIGHT: Sidebar باریک ──────────
                    Column(
                        modifier = Modifier
                            .width(220.dp)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(16.dp))
                            .background(CiMovieSurface)
                            .border(1.dp, CiMovieCardBorder, RoundedCornerShape(16.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // پروفایل کاربری
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // clip comes before background and border, so the fill is round and
                            // the 2 dp coral ring follows the same circle.
                            Box(
                                modifier = Modifier
                                    .size(52.dp)
                                    .clip(CircleShape)
                                    .background(CiMovieSurfaceVariant)
                                    .border(2.dp, CiMovieCoral, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Person,
                                    contentDescription = null,
                                    modifier = Modifier.size(32.dp),
                                    tint = CiMovieCoralLight
                                )
                            }
                            Spacer(Modifier.width(12.dp))
                            Column {
                                Text(
                                    text = vs.userName,
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = vs.userSubtitle,
                                    color = CiMovieMuted,
                                    fontSize = 12.sp
                                )
                            }
                        }

                        Spacer(Modifier.height(24.dp))

                        // تب‌های منو
                        ProfileTab.entries.forEach { tab ->
                            val isSelected = vs.selectedMenuTab == tab
                            // remember inside forEach is tied to call position, and
                            // ProfileTab.entries has a fixed order, so each tab keeps its own
                            // focus flag across recompositions.
                            var isFocused by remember { mutableStateOf(false) }
                            // Modifier order matters here. onFocusChanged sits before clickable,
                            // whose focus node it observes, so D-pad focus on the tab is reported.
                            // clip precedes background, so the highlight is rounded. padding comes
                            // after clickable, so the whole padded box is the touch and focus
                            // target.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .onFocusChanged { isFocused = it.isFocused }
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(
                                        if (isFocused || isSelected) CiMovieCoral.copy(alpha = 0.25f)
                                        else Color.Transparent
                                    )
                                    .border(
                                        width = when {
                                            // Focus is checked before selection, so a focused tab
                                            // that is also selected shows the 2.5 dp focus border
                                            // rather than the 1 dp selection border. The
                                            // background uses the same tint in either case.
                                            isFocused  -> 2.5.dp
                                            isSelected -> 1.dp
                                            else       -> 0.dp
                                        },
                                        color = when {
                                            isFocused  -> CiMovieCoral
                                            isSelected -> CiMovieCoral.copy(alpha = 0.6f)
                                            else       -> Color.Transparent
                                        },
                                        shape = RoundedCornerShape(10.dp)
                                    )
                                    .clickable { viewModel.onSelectTab(tab) }
                                    .padding(horizontal = 14.dp, vertical = 10.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Only titleEn is shown, whatever the locale. The text colour
                                // follows the same focus-over-selection priority as the border.
                                Text(
                                    text = tab.titleEn,
                                    color = when {
                                        isFocused  -> CiMovieCoralLight
                                        isSelected -> CiMovieCoral
                                        else       -> Color.White
                                    },
                                    fontSize = 13.sp,
                                    fontWeight = if (isSelected || isFocused) FontWeight.Bold else FontWeight.Medium
                                )
                            }
                            Spacer(Modifier.height(6.dp))
                        }
                    }

                    Spacer(Modifier.width(16.dp))

                    // ── LEFT: محتوا ───────────────────
                    val hero = vs.featuredItem
                    // Only CONTINUE_WATCHING maps to continueWatching; every other ProfileTab
                    // entry falls through to watchlist, so a tab without its own list shows the
                    // watchlist.
                    val posters = if (vs.selectedMenuTab == ProfileTab.CONTINUE_WATCHING) vs.continueWatching else vs.watchlist

                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // ── هدر بنر (نمایش فقط وقتی داده موجود باشد) ──────────
                        if (hero != null) {
                            // Drawn only when featuredItem is non-null. Because the 14 dp spacer
                            // sits inside this branch, a null hero leaves the grid starting flush
                            // at the top of the content column.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(130.dp)
                                    .clip(RoundedCornerShape(14.dp)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Box children stack in order: the image is painted first, the
                                // gradient over it and the text row on top. Crop fills the 130 dp
                                // height and cuts off the overflow.
                                AsyncImage(
                                    model = hero.posterUrl,
                                    contentDescription = hero.title,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                                // Fades from 85 percent black to transparent across the width, so
                                // the white title and coral text stay legible over bright artwork.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(
                                            Brush.horizontalGradient(
                                                listOf(Color.Black.copy(alpha = 0.85f), Color.Transparent)
                                            )
                                        )
                                )
                                Row(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(16.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {

                                    Column {
                                        // The title follows a fixed label and has no maxLines, so
                                        // a long title can wrap within the 130 dp banner.
                                        Text(
                                            text = "ادامه تماشا: ${hero.title}",
                                            color = Color.White,
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                        Text(
                                            text = "قسمت ۴ فصل دوم • باقی مانده: ۲۳ دقیقه",
                                            color = CiMovieCoralLight,
                                            fontSize = 11.sp
                                        )
                                    }

                                    // Same local focus pattern as the tabs: the white 2.5 dp
                                    // border appears only while this button holds focus.
                                    var isPlayFocused by remember { mutableStateOf(false) }
                                    // Clicking hands the featured item to onMediaClick, the same
                                    // callback the grid cards use, rather than starting playback
                                    // here.
                                    Box(
                                        modifier = Modifier
                                            .onFocusChanged { isPlayFocused = it.isFocused }
                                            .clip(RoundedCornerShape(16.dp))
                                            .background(CiMovieCoral)
                                            .border(
                                                width = if (isPlayFocused) 2.5.dp else 0.dp,
                                                color = if (isPlayFocused) Color.White else Color.Transparent,
                                                shape = RoundedCornerShape(16.dp)
                                            )
                                            .clickable { onMediaClick(hero) }
                                            .padding(horizontal = 16.dp, vertical = 7.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Icon(
                                                imageVector = Icons.Default.PlayArrow,
                                                contentDescription = null,
                                                modifier = Modifier.size(16.dp),
                                                tint = Color.White
                                            )
                                            Spacer(Modifier.width(4.dp))
                                            Text(
                                                text = "پخش",
                                                color = Color.White,
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }
                                }
                            }

                            Spacer(Modifier.height(14.dp))
                        }

                        // ── شبکه پوسترهای داینامیک ──────────────────────────────
                        // Adaptive(125.dp): تعداد ستون با تغییر عرض خودکار تنظیم می‌شه
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(minSize = 125.dp),
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement    = Arrangement.spacedBy(10.dp),
                            horizontalArrangement  = Arrangement.spacedBy(10.dp)
                        ) {
                            // Keys use item ids, which the lazy grid requires to be unique within
                            // the list. The keys also let each card keep its remembered focus and
                            // animation state when the list changes or the tab switches. A single
                            // contentType lets any slot be reused for any card.
                            items(
                                count       = posters.size,
                                key         = { idx -> posters[idx].id },
                                contentType = { "profile_card" }
                            ) { idx ->
                                val item = posters[idx]
                                // Column count example: with 600 dp available and 10 dp spacing,
                                // Adaptive(125) gives (600 + 10) / (125 + 10) = 4 columns, each
                                // (600 − 30) / 4 = 142.5 dp wide. Narrowing the pane to 400 dp
                                // gives 410 / 135 = 3 columns.
                                ProfilePosterCard(
                                    item    = item,
                                    onClick = { onMediaClick(item) }
                                )
                            }
                        }
                    }
                }
            }
            is ProfileViewState.Error -> {
                // Shows the state's message centred in the space under the header.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = vs.message, color = Color.Red)
                }
            }
        }
    }
}

// ── ProfilePosterCard ─────────────────────────────────────────────────────────
// کارت پوستر: پوستر، و زیر آن عنوان، سال و امتیاز IMDb.
// متن‌ها و امتیاز با چینش LTR نمایش داده می‌شوند.

@Composable
internal fun ProfilePosterCard(
    item: MediaItem,
    onClick: () -> Unit
) {
    // Focus drives three effects at once: the scale animation, a raised zIndex, and the filled,
    // bordered background.
    var isFocused by remember { mutableStateOf(false) }
    // Animates between 1.0 and 1.08 over 120 ms with FastOutSlowInEasing. An interrupted animation
    // continues from its current value, so quick focus moves don't jump.
    val scale by animateFloatAsState(
        targetValue  = if (isFocused) 1.08f else 1.0f,
        animationSpec = tween(120, easing = FastOutSlowInEasing),
        label        = "profilePosterScale"
    )

    // The outer Box carries the layout size, while onFocusChanged precedes clickable so it reports
    // that clickable's focus. zIndex 5 while focused draws this card above sibling cards, so its
    // enlarged content overlaps them instead of being hidden beneath.
    Box(
        modifier = Modifier
            .width(136.dp)
            .zIndex(if (isFocused) 5f else 1f)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        // graphicsLayer scales only the drawing, so neighbouring cells don't move. clip,
        // background and border come after it and scale together with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer { scaleX = scale; scaleY = scale }
                .clip(RoundedCornerShape(14.dp))
                .background(if (isFocused) Color(0xFF232A3B) else Color.Transparent)
                .border(2.dp, if (isFocused) CiMovieCoral else Color.Transparent, RoundedCornerShape(14.dp))
                .padding(6.dp),
            verticalArrangement   = Arrangement.Top,
            horizontalAlignment   = Alignment.Start
        ) {
            // ── پوستر ────────────────────────────────────
        SeriesPosterContainer(
                isSeries  = item.type == MediaType.SERIES,
                cornerRadius = 10.dp
            ) {
                // SeriesPosterContainer receives the series flag and the 10 dp corner radius. The
                // image fills whatever area it provides and is cropped to fit.
                AsyncImage(
                    model              = item.posterUrl,
                    contentDescription = item.title,
                    modifier           = Modifier.fillMaxSize(),
                    contentScale       = ContentScale.Crop
                )
            }

            Spacer(Modifier.height(6.dp))

            // Forces left-to-right layout for the caption, so under a right-to-left parent Start
            // still means left. The title aligns left, the year sits at the left and the IMDb
            // group at the right.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Column(
                    modifier            = Modifier.fillMaxWidth().padding(horizontal = 4.dp).padding(bottom = 2.dp),
                    verticalArrangement   = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // عنوان
                    Text(
                        text       = item.title,
                        color      = Color.White,
                        fontSize   = 12.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines   = 1,
                        overflow   = TextOverflow.Ellipsis,
                        textAlign  = TextAlign.Start,
                        modifier   = Modifier.fillMaxWidth()
                    )

                    // سال + امتیاز IMDB — ردیف افقی، چینش LTR
                    Row(
                        modifier              = Modifier.fillMaxWidth(),
                        verticalAlignment     = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text      = item.year,
                            color     = CiMovieMuted,
                            fontSize  = 10.sp,
                            textAlign = TextAlign.Start
                        )
                        // فقط وقتی امتیاز داریم نمایش بده
                        if (item.rating.isNotBlank() && item.rating != "0" && item.rating != "0.0") {
                            // The group appears only when rating is non-blank and not exactly "0"
                            // or "0.0". For example, "7.5" shows the badge, while "0" hides the
                            // whole group and leaves the year alone at the start.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(2.5.dp))
                                        .background(CiMovieGold)
                                        .padding(horizontal = 2.5.dp, vertical = 0.5.dp),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The 7.5 sp text with a 9 sp line height keeps the gold badge
                                    // about as tall as the 10 sp rating beside it.
                                    Text(
                                        text       = "IMDb",
                                        color      = Color.Black,
                                        fontSize   = 7.5.sp,
                                        fontWeight = FontWeight.Black,
                                        lineHeight = 9.sp
                                    )
                                }
                                Spacer(Modifier.width(3.dp))
                                Text(
                                    text       = item.rating,
                                    color      = CiMovieMuted,
                                    fontSize   = 10.sp,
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

// ── ProfileClock ──────────────────────────────────────────────────────────────
@Composable
private fun ProfileClock() {
    // Guards on its own even though the header already checks isTv, so calling it anywhere off TV
    // renders nothing.
    if (!LocalIsTelevision.current) return
    var time by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    // Keyed on Unit, the loop starts once when the clock enters composition and is cancelled at
    // delay when it leaves. The formatter is created once, outside the loop, and reused on every
    // tick.
    LaunchedEffect(Unit) {
        val tf = SimpleDateFormat("HH:mm", Locale.getDefault())
        while (true) {
            // Time and date come from the same Date, so the two lines agree even across midnight.
            // HH:mm gives a 24-hour clock such as 21:05.
            val now = Date()
            time = tf.format(now)
            date = PersianDateHelper.getPersianDate(now)
            // Waking every second keeps the displayed minute at most about a second stale. Writing
            // an equal string doesn't invalidate the state, so recomposition happens only when the
            // text changes.
            delay(1000)
        }
    }
    // End alignment keeps both lines flush with the header's outer edge, opposite the title.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
        Text(time, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(date, color = CiMovieMuted, fontSize = 11.sp)
    }
}
