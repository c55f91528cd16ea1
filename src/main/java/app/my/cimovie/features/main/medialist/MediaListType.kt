/*
 * Names the kinds of media list, each with a string key and a default Persian title.
 */
package app.my.cimovie.features.main.medialist

enum class MediaListType(
    val rawValue: String,
    val defaultTitle: String,
) {
    LATEST_MOVIES(rawValue = "LATEST_MOVIES", defaultTitle = "فیلم\u200cهای به روز شده"),
    LATEST_SERIES(rawValue = "LATEST_SERIES", defaultTitle = "سریال\u200cهای به روز شده"),
    POPULAR(rawValue = "POPULAR", defaultTitle = "پرطرفدارترین\u200cها"),
    TOP_MOVIES(rawValue = "TOP_MOVIES", defaultTitle = "بهترین فیلم\u200cها"),
    CATEGORY(rawValue = "CATEGORY", defaultTitle = "دسته\u200cبندی"),
    PERSON(rawValue = "PERSON", defaultTitle = "آثار هنرمند");

    companion object {
        /**
         * Matching ignores case, so "popular" gives POPULAR. A null or unknown value falls back to
         * LATEST_MOVIES.
         */
        fun from(value: String?): MediaListType =
            entries.find { it.rawValue.equals(value, ignoreCase = true) }
                ?: LATEST_MOVIES
    }
}
