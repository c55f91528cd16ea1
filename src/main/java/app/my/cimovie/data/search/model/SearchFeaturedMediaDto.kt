/*
 * Decodes one media entry's "source_url" JSON field, defaulting to an empty string when absent.
 */
package app.my.cimovie.data.search.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SearchFeaturedMediaDto(
    @SerialName("source_url") val sourceUrl: String = ""
)
