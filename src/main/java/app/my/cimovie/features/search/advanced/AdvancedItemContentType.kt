/*
 * Adapts a per-item content type lambda to a grid index lookup.
 */
package app.my.cimovie.features.search.advanced

internal class AdvancedItemContentType<T>(
  private val contentType: (T) -> Any?,
  private val items: List<T>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
