/*
 * Maps a grid index to the content type of the item at that index.
 */
package app.my.cimovie.features.player

internal class LazyGridContentTypeProvider(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
