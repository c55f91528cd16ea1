/*
 * Draws the advanced search screen from the view model's collected viewState: a query field with
 * action chips, rows of filter chips, an expandable extra-filter section and a paged poster grid.
 * Every tap, toggle, text edit and slider release is forwarded to an AdvancedSearchViewModel
 * method, and the result comes back through the next state. The screen itself keeps only the year
 * slider's in-drag position and each chip's or card's focus flag. Paging is driven from the grid's
 * scroll state, which calls loadNextPage as the last visible item nears the end.
 * AdvancedPosterCard draws one result, with a raised, bordered look while focused.
 */
package app.my.cimovie.features.search.advanced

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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.my.cimovie.core.designsystem.component.SeriesPosterContainer
import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieGold
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.domain.media.model.MediaType
import coil.compose.AsyncImage

/**
 * Filter bar over a result grid. Chip and toggle changes search at once through the view model;
 * the query and the year range take effect on the next search (button or keyboard action).
 */
@Composable
fun AdvancedSearchScreen(
    viewModel: AdvancedSearchViewModel,
    onMediaClick: (MediaItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // changes made in the background show up on return.
    val state by viewModel.viewState.collectAsStateWithLifecycle()
    val isTv = LocalIsTelevision.current
    // Hoisted here rather than inside the grid so the nearEnd calculation below can read the
    // grid's layout.
    val gridState = rememberLazyGridState()

    // The next page is asked for once the last visible card is within a row of the end.
    val nearEnd by remember {
        // derivedStateOf makes scrolling recompose this screen only when the boolean flips, not on
        // every layout pass. For example, with 30 items and the last visible index at 24, 24 >= 30
        // - 6 is true; at index 23 it is false. An empty grid gives false because totalItemsCount
        // is 0. The loading-more spinner item also counts toward totalItemsCount while it is
        // shown.
        derivedStateOf {
            val info = gridState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()?.index ?: -1
            info.totalItemsCount > 0 && last >= info.totalItemsCount - 6
        }
    }
    // items.size is part of the key so that after a page is appended the effect runs again and
    // asks for another page if the view is still near the end. If neither key changes, nothing
    // further is requested.
    LaunchedEffect(nearEnd, state.items.size) {
        if (nearEnd) viewModel.loadNextPage()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(CiMovieBackground)
            .padding(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The placeholder text and the text field share this Box, so the hint is drawn under
            // the field and disappears as soon as the query is non-empty.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(if (isTv) 48.dp else 44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(CiMovieSurface)
                    .border(1.dp, CiMovieCardBorder, RoundedCornerShape(22.dp))
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                if (state.query.isEmpty()) {
                    Text(
                        text = "نام فیلم یا سریال...",
                        modifier = Modifier.fillMaxWidth(),
                        color = CiMovieMuted,
                        fontSize = 13.sp,
                        textAlign = TextAlign.Right
                    )
                }
                // Each keystroke only updates the query through onQueryChange. A search runs only
                // from the keyboard's Search action or from the search chip.
                BasicTextField(
                    value = state.query,
                    onValueChange = { viewModel.onQueryChange(it) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = TextStyle(color = Color.White, fontSize = 13.sp, textAlign = TextAlign.Right),
                    cursorBrush = SolidColor(CiMovieCoral),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { viewModel.applyFilters() })
                )
            }
            Spacer(Modifier.width(8.dp))
            // This chip is always drawn as selected so it stands out as the primary action. It
            // calls the same applyFilters as the keyboard action.
            OptionChip(label = "جستجو", selected = true, onClick = { viewModel.applyFilters() })
            Spacer(Modifier.width(8.dp))
            // The label and the highlight both follow isMoreFiltersExpanded, so the chip reads as
            // the current state of the extra-filter section.
            OptionChip(
                label = if (state.isMoreFiltersExpanded) "فیلترهای کمتر" else "فیلترهای بیشتر",
                selected = state.isMoreFiltersExpanded,
                onClick = { viewModel.toggleMoreFilters() }
            )
            Spacer(Modifier.width(8.dp))
            OptionChip(label = "بازنشانی", selected = false, onClick = { viewModel.resetFilters() })
        }

        Spacer(Modifier.height(10.dp))
        // The type and IMDb lists come from AdvancedSearchViewState itself. Genres, sort options
        // and countries come from the current state, so those rows stay empty until the state
        // supplies their lists.
        OptionRow(AdvancedSearchViewState.typeOptions, state.selectedType) { viewModel.onTypeSelected(it) }
        OptionRow(state.availableGenres, state.selectedGenreId) { viewModel.onGenreSelected(it) }
        OptionRow(state.availableSortOptions, state.selectedSortBy) { viewModel.onSortSelected(it) }

        // The country, IMDb, toggle and year controls exist only while expanded. Collapsing the
        // section hides them, but this screen does not clear their selected values.
        if (state.isMoreFiltersExpanded) {
            OptionRow(state.availableCountries, state.selectedCountryId) { viewModel.onCountrySelected(it) }
            OptionRow(AdvancedSearchViewState.imdbOptions, state.selectedImdbRate) { viewModel.onImdbRateSelected(it) }
            Row(
                modifier = Modifier.padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each toggle sends the opposite of the value now in state, so a second tap before
                // the state updates sends the same value again.
                OptionChip("دوبله فارسی", state.isDubbed) { viewModel.onToggleDubbed(!state.isDubbed) }
                OptionChip("زیرنویس", state.isSubtitle) { viewModel.onToggleSubtitle(!state.isSubtitle) }
                OptionChip("پیشنهادی", state.isSuggested) { viewModel.onToggleSuggested(!state.isSuggested) }
            }
            YearRangeRow(state.minYear, state.maxYear) { min, max -> viewModel.onYearRangeChanged(min, max) }
        }

        Spacer(Modifier.height(10.dp))

        // The branch order matters. A first load with no items shows a spinner. An empty result
        // shows errorMessage in red, or the muted empty text when there is none. A reload while
        // items exist keeps the old grid visible instead of blanking it.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            when {
                state.isLoading && state.items.isEmpty() -> CircularProgressIndicator(color = CiMovieCoral)
                state.items.isEmpty() -> Text(
                    text = state.errorMessage ?: "موردی یافت نشد",
                    color = if (state.errorMessage != null) Color.Red else CiMovieMuted,
                    fontSize = 14.sp
                )
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(if (isTv) 6 else 3),
                    state = gridState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(if (isTv) 14.dp else 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(if (isTv) 12.dp else 8.dp)
                ) {
                    // The contentType lambda gives every card the same type so the grid can reuse
                    // their layouts while scrolling.
                    AdvancedItemContent(
                        items = state.items,
                        onMediaClick = onMediaClick,
                        contentType = { "advanced_card" }
                    )
                    if (state.isLoadingMore) {
                        // maxLineSpan makes the spinner take a whole row, so it sits centered
                        // below the last cards rather than in one cell.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Box(Modifier.fillMaxWidth().padding(8.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(color = CiMovieCoral, modifier = Modifier.size(24.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}

// One scrollable row of choices; the chip whose key equals selectedKey is highlighted.
@Composable
private fun OptionRow(
    options: List<FilterOption>,
    selectedKey: String,
    onSelect: (String) -> Unit
) {
    // Each row scrolls on its own, so a long genre or country list does not push the rows below
    // it.
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Using option.key as the lazy key means keys must be unique within one list; Compose
        // rejects duplicate keys in a lazy list. The same key is what is compared with selectedKey
        // and passed to onSelect.
        items(options, key = { it.key }) { option ->
            OptionChip(option.label, option.key == selectedKey) { onSelect(option.key) }
        }
    }
}

/**
 * A pill-shaped chip. A selected chip gets a tinted background, a coral border and bold white
 * text. Focus alone thickens the border to 2dp and turns it coral without changing the text.
 */
@Composable
private fun OptionChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The focus flag is local to each chip instance, so moving focus between chips redraws only
    // the two chips involved.
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(16.dp)
    // onFocusChanged is placed before clickable so it observes the focus target that clickable
    // adds. Moving it after clickable would stop the focus border from updating.
    Box(
        modifier = Modifier
            .onFocusChanged { isFocused = it.isFocused }
            .clip(shape)
            .background(if (selected) CiMovieCoral.copy(alpha = 0.25f) else CiMovieSurface)
            .border(
                width = if (isFocused) 2.dp else 1.dp,
                color = if (isFocused || selected) CiMovieCoral else CiMovieCardBorder,
                shape = shape
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = if (selected) Color.White else CiMovieMuted,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

// The slider keeps its own position while dragged and reports the range when released.
@Composable
private fun YearRangeRow(
    minYear: Int,
    maxYear: Int,
    onChanged: (Int, Int) -> Unit
) {
    // Keyed on minYear and maxYear, so new values from state replace the local range. Between
    // those changes, drag positions live only here. Positions are truncated when shown and
    // reported, so 1999.8 becomes 1999.
    var range by remember(minYear, maxYear) { mutableStateOf(minYear.toFloat()..maxYear.toFloat()) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = "سال: ${range.start.toInt()} - ${range.endInclusive.toInt()}",
            color = CiMovieMuted,
            fontSize = 12.sp
        )
        Spacer(Modifier.width(12.dp))
        // onValueChange updates only the local range. The view model hears one onChanged call when
        // the drag ends, with the start and end already converted to whole years inside 1800 to
        // 2026.
        RangeSlider(
            value = range,
            onValueChange = { range = it },
            onValueChangeFinished = { onChanged(range.start.toInt(), range.endInclusive.toInt()) },
            valueRange = 1800f..2026f,
            modifier = Modifier.weight(1f),
            colors = SliderDefaults.colors(thumbColor = CiMovieCoral, activeTrackColor = CiMovieCoral)
        )
    }
}

/**
 * Draws one result as a poster card. Clicks go to onClick, and focus raises and outlines the card.
 */
@Composable
internal fun AdvancedPosterCard(
    media: MediaItem,
    onClick: () -> Unit
) {
    // The focus flag drives three things on this card: draw order, background fill and border.
    var isFocused by remember { mutableStateOf(false) }
    val isTv = LocalIsTelevision.current
    val cardShape = RoundedCornerShape(8.dp)

    // zIndex 5 while focused draws this card above its neighbours, so its 2dp border is not
    // covered by the cards beside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(if (isFocused) 5f else 1f)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(cardShape)
                .background(if (isFocused) Color(0xFF232A3B) else Color.Transparent)
                .then(if (isFocused) Modifier.border(2.dp, CiMovieCoral, cardShape) else Modifier)
                .padding(4.dp)
        ) {
            // The series flag comes from comparing media.type with MediaType.SERIES. Every other
            // type is passed as false.
            SeriesPosterContainer(
                isSeries = media.type == MediaType.SERIES,
                cornerRadius = 6.dp
            ) {
                // Coil loads posterUrl asynchronously. Crop fills the container and trims the
                // overflow rather than letterboxing the image.
                AsyncImage(
                    model = media.posterUrl,
                    contentDescription = media.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.height(4.dp))
            // Title, year and rating read left to right, as on the other poster cards.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
                    // The title is cut to one line with an ellipsis so every card keeps the same
                    // height in the grid.
                    Text(
                        text = media.title,
                        color = Color.White,
                        fontSize = if (isTv) 13.5.sp else 10.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(text = media.year, color = CiMovieMuted, fontSize = if (isTv) 12.sp else 9.sp)
                        // Blank, "0" and "0.0" ratings hide the badge, so an unrated item shows
                        // only its year. A rating such as "7.8" is shown as "IMDb 7.8".
                        if (media.rating.isNotBlank() && media.rating != "0" && media.rating != "0.0") {
                            Text(
                                text = "IMDb ${media.rating}",
                                color = CiMovieGold,
                                fontSize = if (isTv) 12.sp else 9.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}
