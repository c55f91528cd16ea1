package app.my.cimovie.features.player

import kotlin.jvm.functions.Function1

/** نوع المحتوى الافتراضي: null لكل عنصر. */
internal object NullContentType : Function1<Any?, Nothing?> {
    /**
     * Every item gets the same null content type, so all share one type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
