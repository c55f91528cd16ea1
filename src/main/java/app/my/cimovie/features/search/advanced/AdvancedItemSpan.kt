/*
 * Adapts a per-item span lambda to the grid's index-based span callback, passing the span scope
 * through unchanged.
 */
package app.my.cimovie.features.search.advanced

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class AdvancedItemSpan<T>(
  private val span: LazyGridItemSpanScope.(T) -> GridItemSpan,
  private val items: List<T>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * The index must lie within items.
   */
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    span(scope, items[index])
}
