/*
 * Holds one detail record decoded by kotlinx.serialization. Every field is optional and defaults
 * to null, and SerialName maps JSON keys written in mixed naming styles. id, download_link and
 * is_movie are kept as raw JsonElement, and two helpers flatten the last two to strings.
 */
package app.my.cimovie.data.media.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Delfan 详细信息 DTO
 */
@Serializable
data class DelfanDetailDto(
    val id: JsonElement? = null,
    val title: String? = null,
    val description: String? = null,
    @SerialName("StateDownload")
    val stateDownload: String? = null,
    @SerialName("StatePlay")
    val statePlay: String? = null,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerialName("download_link")
    val downloadLink: JsonElement? = null,
    @SerialName("is_movie")
    val isMovie: JsonElement? = null,
    @SerialName("state_serie")
    val stateSerie: String? = null,
    @SerialName("IsMultiSession")
    val isMultiSession: String? = null,
    @SerialName("imdb_rating")
    val imdbRating: String? = null,
    val year: String? = null,
    val genre: String? = null,
    val country: String? = null,
    @SerialName("trailer_url")
    val trailerUrl: String? = null,
    @SerialName("poster_url")
    val posterUrl: String? = null
) {
    /**
     * 获取 is_movie 的字符串值
     * 处理 JsonElement 类型
     */
    fun getIsMovieString(): String {
        // A JsonPrimitive gives its unquoted content, so the JSON string "1" and the number 1 both
        // give "1". An object or array falls back to its JSON text.
        return when (isMovie) {
            // An absent key leaves the null default, which becomes an empty string.
            null -> ""
            is kotlinx.serialization.json.JsonPrimitive -> isMovie.content
            else -> isMovie.toString()
        }
    }
    
    /**
     * 获取 download_link 的字符串值
     * 处理 JsonElement 类型
     */
    fun getDownloadLinkString(): String {
        // This uses the same flattening as getIsMovieString.
        return when (downloadLink) {
            // An absent link gives an empty string, not null.
            null -> ""
            is kotlinx.serialization.json.JsonPrimitive -> downloadLink.content
            else -> downloadLink.toString()
        }
    }
}
