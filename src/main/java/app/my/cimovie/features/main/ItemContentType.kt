package app.my.cimovie.features.main

// نوع محتوای آیتم در موقعیت داده‌شده از لیست
internal class ItemContentType(
    private val contentType: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Index must lie within items, or this throws IndexOutOfBoundsException.
        val item = items[index]
        return contentType(item)
    }
}
