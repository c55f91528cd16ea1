package app.my.cimovie.features.player

/**
 * Maps a lazy-list index to the key of the item at that index.
 */
internal class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Throws for an index outside items; keys should stay unique.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
