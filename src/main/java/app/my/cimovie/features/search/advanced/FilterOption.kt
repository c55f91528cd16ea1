package app.my.cimovie.features.search.advanced

// One choice of a filter list: the key sent to the service and its Persian label.
data class FilterOption(
    val key: String,
    val label: String,
)
