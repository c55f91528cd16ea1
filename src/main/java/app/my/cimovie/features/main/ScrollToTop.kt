/*
 * Animates a lazy list back to its first item and suspends until the scroll ends.
 */
package app.my.cimovie.features.main

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(lazyListState: LazyListState) {
    lazyListState.animateScrollToItem(0)
}
