package app.my.cimovie.features.player

/**
 * Default lazy-list lambda that yields `null` for every item.
 */
internal object NullItemKey : (Any?) -> Any? {
    /**
     * A null key lets lazy lists key items by position.
     */
    override fun invoke(item: Any?): Any? = null
}
