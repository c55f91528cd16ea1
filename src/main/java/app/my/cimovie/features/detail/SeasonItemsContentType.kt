/*
 * Maps a list index to the content type of that season number.
 */
package app.my.cimovie.features.detail

class SeasonItemsContentType(
    private val contentType: (Int) -> Any?,
    private val items: List<Int>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
