/*
 * Orders episodes by ascending episode number; equal numbers compare as zero.
 */
package app.my.cimovie.features.detail

import app.my.cimovie.domain.media.model.EpisodeItem

class EpisodeNumberComparator : Comparator<EpisodeItem> {
    override fun compare(a: EpisodeItem, b: EpisodeItem): Int = a.episodeNumber.compareTo(b.episodeNumber)
}
