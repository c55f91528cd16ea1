package app.my.cimovie.features.detail

import app.my.cimovie.domain.media.model.EpisodeItem

/** Orders groups by the resolution of their first episode, highest first; empty groups count as 0. */
class ResolutionDescendingComparator : Comparator<Pair<Any?, List<EpisodeItem>>> {
    /**
     * Compares b to a to put the highest first, e.g. 1080 before 720; a missing value counts as 0.
     */
    override fun compare(
        a: Pair<Any?, List<EpisodeItem>>,
        b: Pair<Any?, List<EpisodeItem>>,
    ): Int = (b.second.firstOrNull()?.resolution ?: 0)
        .compareTo(a.second.firstOrNull()?.resolution ?: 0)
}
