/*
 * Lists the profile tabs in declaration order, each with an English and a Persian title.
 */
package app.my.cimovie.domain.profile.model

enum class ProfileTab(val titleEn: String, val titleFa: String) {
    WATCHLIST("My List", "لیست من"),
    CONTINUE_WATCHING("Continue Watching", "ادامه تماشا"),
    SUBSCRIPTIONS("Subscriptions", "اشتراک\u200Cها"),
    SETTINGS("Settings", "تنظیمات")
}
