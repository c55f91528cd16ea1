/*
 * Holds the immutable state of the advanced search screen: the chosen filters, the year range, the
 * loaded result items, paging flags and an optional error message. Each filter field stores the id
 * of a FilterOption, not its label, so the defaults "both", "0" and "newest" line up with the
 * first entries of typeOptions, genreOptions, countryOptions, imdbOptions and sortOptions. The
 * companion lists come in three id families: unprefixed, delfan and ccloud. The available* fields
 * decide which family the screen offers, and they default to the unprefixed lists.
 */
package app.my.cimovie.features.search.advanced

import app.my.cimovie.domain.media.model.MediaItem

// وضعیت صفحهٔ جستجوی پیشرفته: فیلترهای انتخاب‌شده، نتایج و وضعیت بارگذاری.
data class AdvancedSearchViewState(
    val query: String = "",
    val selectedType: String = "both",
    val selectedGenreId: String = "0",
    val selectedSortBy: String = "newest",
    val selectedImdbRate: String = "0",
    val selectedCountryId: String = "0",
    val isDubbed: Boolean = false,
    val isSubtitle: Boolean = false,
    val isSuggested: Boolean = false,
    val minYear: Int = 1800,
    val maxYear: Int = 2026,
    val isMoreFiltersExpanded: Boolean = false,
    val items: List<MediaItem> = emptyList(),
    val availableGenres: List<FilterOption> = genreOptions,
    val availableCountries: List<FilterOption> = countryOptions,
    val availableSortOptions: List<FilterOption> = sortOptions,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val page: Int = 1,
    val hasMorePages: Boolean = true,
    val errorMessage: String? = null,
) {
    /**
     * These lists are shared constants, and an id only has meaning inside its own list. Only "0",
     * meaning "all", appears with the same sense in every genre and country list. A
     * selectedGenreId picked from genreOptions, such as "49166", has no match in
     * delfanGenreOptions or ccloudGenreOptions. A selectedGenreId is therefore only valid against
     * the list it came from.
     */
    companion object {
        // «نوع رسانه»: فیلم و سریال / فیلم / سریال.
        val typeOptions = listOf(
            FilterOption("both", "فیلم و سریال"),
            FilterOption("movie", "فیلم"),
            FilterOption("series", "سریال"),
        )
        /**
         * This is the default value of availableSortOptions. Its first id, "newest", equals the
         * default selectedSortBy, so a fresh state starts on a sort choice that exists in the list
         * it shows. Neither delfanSortOptions nor ccloudSortOptions contains "newest", so that
         * default matches no entry in those lists.
         */
        val sortOptions = listOf(
            FilterOption("newest", "جدیدترین"),
            FilterOption("modified", "بروزترین"),
            FilterOption("popular", "محبوب‌ترین"),
            FilterOption("imdb_rate", "امتیاز IMDB"),
            FilterOption("release", "سال انتشار"),
        )
        // گزینه‌های مرتب‌سازی مخصوص هر سایت.
        val delfanSortOptions = listOf(
            FilterOption("YearNew", "سال (جدیدترین)"),
            FilterOption("NewMovie", "جدیدترین‌ها (نماراد)"),
            FilterOption("ImdbLager", "امتیاز (بیشترین)"),
            FilterOption("YearOld", "سال (قدیمی‌ترین)"),
            FilterOption("ImdbSmall", "امتیاز (کمترین)"),
            FilterOption("OldMovie", "قدیمی‌ترین‌ها (نماراد)"),
        )
        /**
         * The ids here are plain lowercase words that appear in neither other sort list. The entry
         * labelled newest uses "created", not "newest", so a selectedSortBy carried over from
         * sortOptions will not match here.
         */
        val ccloudSortOptions = listOf(
            FilterOption("created", "جدیدترین"),
            FilterOption("year", "سال انتشار"),
            FilterOption("imdb", "امتیاز IMDB"),
            FilterOption("views", "محبوب‌ترین"),
            FilterOption("rating", "امتیاز کاربران"),
            FilterOption("title", "عنوان"),
        )

        // گزینه‌های فیلتر امتیاز IMDB.
        val imdbOptions = listOf(
            FilterOption("0", "همه امتیازها"),
            FilterOption("9", "بالای ۹"),
            FilterOption("8", "بالای ۸"),
            FilterOption("7", "بالای ۷"),
            FilterOption("6", "بالای ۶"),
            FilterOption("5", "بالای ۵"),
            FilterOption("4", "کمتر از ۵"),
        )

        /** گزینه‌های «ژانر»؛ هر id شناسهٔ یک ژانر در سایت است. */
        val genreOptions = listOf(
            FilterOption("0", "همه ژانرها"),
            FilterOption("49166", "اکشن"),
            FilterOption("49160", "درام"),
            FilterOption("49159", "کمدی"),
            FilterOption("49165", "هیجان‌انگیز"),
            FilterOption("49174", "ترسناک"),
            FilterOption("49161", "معمایی"),
            FilterOption("49162", "علمی‌تخیلی"),
            FilterOption("49173", "انیمیشن"),
            FilterOption("220320", "انیمه"),
            FilterOption("49170", "ماجراجویی"),
            FilterOption("49167", "عاشقانه"),
            FilterOption("49179", "جنایی"),
            FilterOption("49181", "تاریخی"),
            FilterOption("49182", "فانتزی"),
            FilterOption("49176", "جنگی"),
            FilterOption("49190", "بیوگرافی"),
            FilterOption("49199", "خانوادگی"),
            FilterOption("49183", "ورزشی"),
            FilterOption("49215", "وسترن"),
            FilterOption("49342", "مستند"),
            FilterOption("49237", "موزیکال"),
            FilterOption("220525", "جاسوسی"),
            FilterOption("220441", "فراطبیعی"),
            FilterOption("220513", "پزشکی"),
        )

        /** گزینه‌های «کشور». */
        val ccloudCountryOptions = listOf(
            FilterOption("0", "همه کشورها"),     FilterOption("1", "آمریکا"),
            FilterOption("10", "کره جنوبی"),     FilterOption("13", "هند"),
            FilterOption("12", "ترکیه"),          FilterOption("7", "انگلستان"),
            FilterOption("9", "ژاپن"),            FilterOption("6", "چین"),
            FilterOption("14", "اسپانیا"),        FilterOption("8", "فرانسه"),
            FilterOption("15", "آلمان"),          FilterOption("16", "کانادا"),
            FilterOption("11", "استرالیا"),       FilterOption("18", "ایتالیا"),
            FilterOption("19", "روسیه"),
        )
        /**
         * This is the default value of availableCountries. It uses five-digit ids, whereas the
         * delfan and ccloud country lists use small ids for the same labels. For example, ژاپن is
         * "74928" here but "9" in both of the other lists. Only "0" is shared with them.
         */
        val countryOptions = listOf(
            FilterOption("0", "همه کشورها"),
            FilterOption("74924", "ایالات متحده (USA)"),
            FilterOption("74923", "انگلستان (UK)"),
            FilterOption("74938", "کره جنوبی"),
            FilterOption("74928", "ژاپن"),
            FilterOption("74926", "فرانسه"),
            FilterOption("74933", "آلمان"),
            FilterOption("74929", "کانادا"),
            FilterOption("74925", "ترکیه"),
            FilterOption("74959", "ایران"),
            FilterOption("74922", "هند"),
            FilterOption("74931", "اسپانیا"),
            FilterOption("74951", "ایتالیا"),
            FilterOption("74947", "استرالیا"),
            FilterOption("74935", "چین"),
            FilterOption("74950", "روسیه"),
        )
        /**
         * Most ids here are the same as in ccloudGenreOptions. The differences are that "3" is
         * animation alone, because anime has its own id "883", and that "880" and "881" exist only
         * in this list. As in every genre list, "0" comes first and means all genres.
         */
        val delfanGenreOptions = listOf(
            FilterOption("0", "همه ژانرها"),
            FilterOption("2", "اکشن"), FilterOption("13", "کمدی"), FilterOption("10", "درام"),
            FilterOption("1", "ترسناک"), FilterOption("4", "عاشقانه"), FilterOption("19", "علمی تخیلی"),
            FilterOption("3", "انیمیشن"), FilterOption("883", "انیمه"), FilterOption("7", "جنایی"),
            FilterOption("21", "هیجان انگیز"), FilterOption("14", "معمایی"),
            FilterOption("12", "ماجراجویی"), FilterOption("20", "فانتزی"),
            FilterOption("5", "تاریخی"), FilterOption("8", "جنگی"),
            FilterOption("9", "خانوادگی"), FilterOption("11", "زندگی نامه"),
            FilterOption("17", "ورزشی"), FilterOption("15", "مستند"),
            FilterOption("28", "وسترن"), FilterOption("30", "موزیک"),
            FilterOption("40", "آخر الزمانی"), FilterOption("880", "اجتماعی"),
            FilterOption("881", "نوستالژی"), FilterOption("26", "کلاسیک"),
            FilterOption("38", "هندی"),
        )
        /**
         * For every label the two lists share, the id matches ccloudCountryOptions. This list also
         * has "998" (ایران), which ccloud lacks. That gives it 16 entries against 15, and a
         * selection of "998" has no counterpart when the ccloud list is shown.
         */
        val delfanCountryOptions = listOf(
            FilterOption("0", "همه کشورها"), FilterOption("1", "آمریکا"),
            FilterOption("10", "کره جنوبی"), FilterOption("13", "هندوستان"),
            FilterOption("12", "ترکیه"), FilterOption("998", "ایران"),
            FilterOption("7", "انگلستان"), FilterOption("9", "ژاپن"),
            FilterOption("6", "چین"), FilterOption("14", "اسپانیا"),
            FilterOption("8", "فرانسه"), FilterOption("15", "آلمان"),
            FilterOption("16", "کانادا"), FilterOption("11", "استرالیا"),
            FilterOption("18", "ایتالیا"), FilterOption("19", "روسیه"),
        )
        /**
         * The first part repeats the delfan genre ids, except that "3" covers both animation and
         * anime and there is no "883". The trailing entries are categories such as language groups
         * or top lists rather than genres. Because they sit in the same list, choosing one is
         * stored in selectedGenreId exactly like a genre id.
         */
        val ccloudGenreOptions = listOf(
            FilterOption("0", "همه ژانرها"),
            FilterOption("2", "اکشن"), FilterOption("13", "کمدی"), FilterOption("10", "درام"),
            FilterOption("1", "ترسناک"), FilterOption("4", "عاشقانه"), FilterOption("19", "علمی تخیلی"),
            FilterOption("3", "انیمیشن + انیمه"), FilterOption("7", "جنایی"),
            FilterOption("21", "هیجان انگیز"), FilterOption("14", "معمایی"),
            FilterOption("12", "ماجراجویی"), FilterOption("20", "فانتزی"),
            FilterOption("5", "تاریخی"), FilterOption("8", "جنگی"),
            FilterOption("9", "خانوادگی"), FilterOption("11", "زندگی نامه"),
            FilterOption("17", "ورزشی"), FilterOption("15", "مستند"),
            FilterOption("28", "وسترن"), FilterOption("30", "موزیک"),
            FilterOption("40", "آخر الزمانی"), FilterOption("26", "کلاسیک"),
            // دسته‌هایی که در کنار ژانرها در همین فهرست نمایش داده می‌شوند.
            FilterOption("36", "کره ای"), FilterOption("35", "ترکی"), FilterOption("38", "هندی"),
            FilterOption("37", "چینی ژاپنی"), FilterOption("16", "تازه های باحال"),
            FilterOption("18", "محبوب ترین ها"), FilterOption("25", "بیشترین دانلود ها"),
            FilterOption("32", "250 برتر تاریخ"), FilterOption("42", "رئالیتی شو"),
        )
    }
}
