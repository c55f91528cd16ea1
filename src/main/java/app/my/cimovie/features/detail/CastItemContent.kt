/*
 * Draws the cast member at a given lazy-list index with CastItemView, wiring a click that reports
 * that member to the callback.
 */
package app.my.cimovie.features.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.my.cimovie.domain.media.model.CastMember

class CastItemContent(
    private val items: List<CastMember>,
    private val onPersonClick: (CastMember) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val actor = items[index]
        // Reused across recompositions until the callback or the member changes.
        val onClick = remember(onPersonClick, actor) {
            PersonClickAction(onPersonClick, actor)
        }
        CastItemView(actor, onClick)
    }
}
