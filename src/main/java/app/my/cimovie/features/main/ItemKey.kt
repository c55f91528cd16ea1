package app.my.cimovie.features.main

// کلید آیتم در موقعیت داده‌شده از لیست
internal class ItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Index must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        return key(item)
    }
}
