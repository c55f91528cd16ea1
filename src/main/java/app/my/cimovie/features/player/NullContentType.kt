package app.my.cimovie.features.player

/** نوع المحتوى الافتراضي: null لكل عنصر. */
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null content type, so all share one type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
