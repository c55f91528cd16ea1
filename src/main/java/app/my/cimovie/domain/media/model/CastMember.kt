/*
 * Immutable cast entry whose character, avatar and person link default to empty.
 */
package app.my.cimovie.domain.media.model

data class CastMember(
    val name: String,
    val character: String = "",
    val avatarUrl: String = "",
    val personUrl: String = "",
)
