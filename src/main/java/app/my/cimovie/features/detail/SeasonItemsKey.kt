/*
 * Maps a list index to the key for that season number.
 */
package app.my.cimovie.features.detail

class SeasonItemsKey(
    private val key: (Int) -> Any,
    private val items: List<Int>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
