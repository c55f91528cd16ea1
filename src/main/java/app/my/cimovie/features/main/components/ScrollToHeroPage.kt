/*
 * Animates a pager to the given page and suspends until the scroll finishes.
 */
package app.my.cimovie.features.main.components

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToHeroPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
