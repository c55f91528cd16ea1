/*
 * Draws one media poster card that grows and rises above its neighbours while focused. A single
 * remembered isFocused flag, set by onFocusChanged on the outer box, drives the animated scale,
 * the z-order, the background and the coral border. The scale is applied through a graphics layer,
 * so the card looks bigger without changing the space it takes in its row. Items of type SERIES
 * pass isSeries = true to SeriesPosterContainer, which holds the poster image.
 */
package app.my.cimovie.features.main.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import app.my.cimovie.core.designsystem.component.SeriesPosterContainer
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieGold
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import coil.compose.AsyncImage

/**
 * Poster card of the Home rows and the media list: poster, then title, year and IMDb rating. The
 * caller's modifier comes first, so its width and focus requester apply to this card.
 */
@Composable
fun CiMoviePosterCard(
    item: MediaItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The only focus state, shared by the scale animation, the z-index, the background and the
    // border.
    var isFocused by remember { mutableStateOf(false) }
    val isTelevision = LocalIsTelevision.current
    // Animates between 1.0 and 1.08 with FastOutSlowIn easing, over 70 ms on television and 120 ms
    // elsewhere.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.08f else 1f,
        animationSpec = tween(durationMillis = if (isTelevision) 70 else 120, easing = FastOutSlowInEasing),
        label = "posterScale",
    )
    // Remembered so the same shape instance serves both clip and border on every recomposition.
    val cardShape = remember { RoundedCornerShape(8.dp) }

    // The focused card gets zIndex 5 against its siblings' 1, so its scaled-up content draws over
    // neighbours instead of under them.
    Box(
        modifier = modifier
            .zIndex(if (isFocused) 5f else 1f)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick),
    ) {
        // graphicsLayer comes before clip, background, border and padding, so all of them are
        // drawn scaled together while the measured layout size stays the same.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
                .clip(cardShape)
                .background(if (isFocused) Color(0xFF232A3B) else Color.Transparent)
                .border(2.dp, if (isFocused) CiMovieCoral else Color.Transparent, cardShape)
                .padding(4.dp),
        ) {
            // Only MediaType.SERIES counts as a series here; every other type passes false.
            SeriesPosterContainer(isSeries = item.type == MediaType.SERIES, cornerRadius = 6.dp) {
                AsyncImage(
                    model = item.posterUrl,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            Spacer(Modifier.height(4.dp))
            // Title, year and rating read left to right whatever the app's layout direction.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // Forced left-to-right, so the title starts at the left and the year sits left of
                // the rating even in a right-to-left layout.
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
                    Text(
                        text = item.title,
                        color = Color.White,
                        fontSize = if (isTelevision) 13.sp else 11.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // SpaceBetween pushes the year to one end and the rating badge to the other.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text(text = item.year, color = CiMovieMuted, fontSize = if (isTelevision) 12.sp else 10.sp)
                        // The rating badge is hidden for a blank rating and for "0" or "0.0"; a
                        // rating of "7.2" shows the gold IMDb tag followed by "7.2".
                        if (item.rating.isNotBlank() && item.rating != "0" && item.rating != "0.0") {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // A small gold tag with black text, clipped to 2.5 dp corners
                                // before its background is drawn.
                                Text(
                                    text = "IMDb",
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(2.5.dp))
                                        .background(CiMovieGold)
                                        .padding(horizontal = 2.5.dp),
                                    color = Color.Black,
                                    fontSize = 7.5.sp,
                                    fontWeight = FontWeight.Black,
                                )
                                Spacer(Modifier.width(3.dp))
                                Text(text = item.rating, color = CiMovieMuted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
