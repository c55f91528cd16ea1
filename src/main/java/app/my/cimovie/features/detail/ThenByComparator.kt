package app.my.cimovie.features.detail

/** Falls back to comparing the pairs' first values when the primary comparator ties. */
class ThenByComparator<T>(private val primaryComparator: Comparator<T>) : Comparator<T> {
    /**
     * Precondition: T must be a Pair whose first value is Comparable or null, or the casts throw.
     */
    override fun compare(a: T, b: T): Int {
        val primary = primaryComparator.compare(a, b)
        return if (primary != 0) {
            primary
        } else {
            // A null first value sorts before any non-null one.
            compareValues(
                (a as Pair<*, *>).first as Comparable<*>?,
                (b as Pair<*, *>).first as Comparable<*>?,
            )
        }
    }
}
