/*
 * Pairs a season number with a dub flag; data class equality compares by value.
 */
package app.my.cimovie.data.media.datasource.delphan

data class SeasonAudioKey(val seasonNum: Int, val isDub: Boolean)
