/*
 * Two-value enum that tells movie entries apart from series entries.
 */
package app.my.cimovie.domain.media.model

enum class MediaType {
    MOVIE, SERIES
}
