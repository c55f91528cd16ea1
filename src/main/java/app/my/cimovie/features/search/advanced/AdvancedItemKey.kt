/*
 * Adapts a per-item key lambda to a grid index lookup.
 */
package app.my.cimovie.features.search.advanced

internal class AdvancedItemKey<T>(
  private val key: (T) -> Any,
  private val items: List<T>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
