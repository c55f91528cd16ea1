/*
 * Binds one cast member to a click callback, giving a no-argument action that reports it.
 */
package app.my.cimovie.features.detail

import app.my.cimovie.domain.media.model.CastMember

internal class PersonClickAction(
    private val onPersonClick: (CastMember) -> Unit,
    private val actor: CastMember,
) : () -> Unit {
    override fun invoke(): Unit = onPersonClick(actor)
}
