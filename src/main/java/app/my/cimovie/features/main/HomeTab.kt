/*
 * Lists the home screen tabs, each with the title text shown for it.
 */
package app.my.cimovie.features.main

enum class HomeTab(val titleResFa: String) {
    UPDATED("\u0628\u0631\u0648\u0632\u0634\u062f\u0647\u200c\u0647\u0627"),
    NEWEST("\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646\u200c\u0647\u0627"),
    SERIES("\u0633\u0631\u06cc\u0627\u0644\u200c\u0647\u0627"),
    MOVIES("\u0641\u06cc\u0644\u0645\u200c\u0647\u0627"),
    /**
     * Declaration order sets each entry's ordinal and its position in entries.
     */
    HOME("Home"),
}
