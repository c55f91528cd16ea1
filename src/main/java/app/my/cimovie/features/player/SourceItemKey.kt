package app.my.cimovie.features.player

import kotlin.jvm.functions.Function1

/** يحسب مفتاح العنصر في الموضع المعطى بتطبيق دالة المفتاح عليه. */
internal class SourceItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * index must be valid for items, otherwise the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
