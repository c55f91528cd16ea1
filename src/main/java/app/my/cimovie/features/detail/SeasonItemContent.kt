/*
 * Draws one season chip of a lazy row, styled by whether it is the selected season and whether it
 * holds focus, and asks the view model to select that season on click. Focus changes flow through
 * FocusStateHandler into a remembered boolean, whose read during composition triggers restyling.
 * The click goes through a remembered SeasonSelectAction.
 */
package app.my.cimovie.features.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieCoralLight
import app.my.cimovie.core.designsystem.theme.CiMovieSurface

class SeasonItemContent(
    private val items: List<Int>,
    private val selectedSeason: Int,
    private val viewModel: DetailViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val season = items[index]
        // Selection is by value, so duplicate season numbers in the list would all render as
        // selected.
        val isSelected = season == selectedSeason
        // Per-item focus flag; remember keeps it across recompositions of this item.
        val isFocused = remember { mutableStateOf(false) }
        val onFocusChanged = remember { FocusStateHandler(isFocused) }
        // Reading the value here subscribes this composition to focus changes.
        val focused = isFocused.value

        Box(
            modifier = Modifier
                .onFocusChanged(onFocusChanged)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    when {
                        // Selected wins over focused for the fill, so a focused selected chip
                        // keeps the coral tint.
                        isSelected -> CiMovieCoral.copy(alpha = 0.35f)
                        focused -> Color(0xFF2E384D)
                        else -> CiMovieSurface
                    }
                )
                .border(
                    width = if (focused) 2.5.dp else 1.dp,
                    color = when {
                        // Unlike the fill, focus wins for the border, so focus stays visible on
                        // the selected chip.
                        focused -> Color.White
                        isSelected -> CiMovieCoral
                        else -> CiMovieCardBorder
                    },
                    shape = RoundedCornerShape(8.dp),
                )
                .clickable(
                    onClick = remember(viewModel, season) {
                        // Rebuilt only when the view model or the season changes.
                        SeasonSelectAction(viewModel, season)
                    }
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = "فصل $season",
                color = if (isSelected) CiMovieCoralLight else Color.White,
                fontSize = 12.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            )
        }
    }
}
