/*
 * Normalizes scraped title text that mixes Persian and English. cleanHtml decodes a fixed set of
 * entities and curly quotes, and both extractEnglishTitle and extractYear run it first. Titles are
 * then stripped of tags and the listed Persian labels to recover a Latin title, and digits are
 * converted so years written in Persian can be found. getRealisticRating derives a repeatable
 * rating from the id and title rather than from any real score.
 */
package app.my.cimovie.domain.media.util

import java.util.Locale
import kotlin.math.absoluteValue

object MediaTitleFormatter {
    /**
     * Each entity is decoded in a single pass, so "&amp;lt;" becomes "&lt;", not "<".
     */
    fun cleanHtml(raw: String): String = raw
        .replace("&#8211;", "-")
        .replace("&#8212;", "—")
        .replace("&#8217;", "'")
        .replace("&rsquo;", "'")
        .replace("’", "'")
        .replace("&lsquo;", "'")
        .replace("‘", "'")
        .replace("&amp;", "&")
        .replace("&quot;", "\"")
        .replace("&#039;", "'")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .trim()

    /**
     * When Latin letters are present, the text is cut at the first listed Persian phrase and its
     * leading Persian prefix is removed. The longest Latin run is kept, with a trailing year and
     * separators trimmed. For example, "Inception 2010" becomes "Inception". If nothing is left,
     * the prefix-stripped text is returned.
     */
    fun extractEnglishTitle(raw: String): String {
        val cleaned = cleanHtml(raw)
        // Tags are stripped after decoding, so an encoded "&lt;b&gt;" is removed as well.
        val stripped = cleaned.replace(Regex("<[^>]*>"), "").trim()
        return if (stripped.any { it in 'A'..'Z' || it in 'a'..'z' }) {
            stripped
                .split(Regex("(?:بدون سانسور|با زیرنویس|با دوبله|دوبله فارسی|زیرنویس فارسی|فصل\\s+\\d+|قسمت\\s+\\d+)"))
                .let { it.firstOrNull()?.trim() ?: stripped }
                .replace(Regex("^(?:دانلود\\s+)?(?:فیلم|سریال|انیمیشن|انیمه|مینی\\s*سریال)\\s*"), "")
                .trim()
                .let { latin ->
                    val segments = Regex("[A-Za-z][A-Za-z0-9\\s:,\\-–\\'\\.\\!\\?\\&/]+")
                        .findAll(latin)
                        .map { it.value.trim() }
                        .toList()
                    // The longest segment wins, and equal lengths keep the earlier one.
                    segments.maxByOrNull { it.length }
                        ?.takeIf { it.isNotBlank() }
                        ?.replace(Regex("\\s+(?:19|20)\\d\\d$"), "")
                        ?.trim()
                        ?.replace(Regex("[\\s:,\\-–/]+$"), "")
                        ?.trim()
                        ?.takeIf { it.isNotBlank() }
                        ?: latin
                }
        } else {
            // With no Latin letters, only the leading prefix is removed and the Persian title is
            // kept.
            stripped.replace(Regex("^(?:دانلود\\s+)?(?:فیلم|سریال|انیمیشن|انیمه|مینی\\s*سریال)\\s*"), "").trim()
        }
    }

    // Converts Persian and Arabic-Indic digits to ASCII digits.
    fun normalizeDigits(input: String): String = input.map { char ->
        when (char) {
            in '۰'..'۹' -> (char.code - 1728).toChar()
            in '٠'..'٩' -> (char.code - 1584).toChar()
            else -> char
        }
    }.joinToString("")

    fun extractYear(raw: String, defaultYear: String = ""): String {
        // Digits are normalized first, so years written in Persian digits also match.
        val cleaned = normalizeDigits(cleanHtml(raw))
        // The lookarounds reject years inside longer digit runs, so "12019" gives no match. Only
        // the first match is returned.
        return Regex("(?<!\\d)(19\\d{2}|20\\d{2})(?!\\d)")
            .find(cleaned)
            ?.value
            ?: defaultYear
    }

    fun getRealisticRating(id: Long, title: String): String {
        // An id of zero or less falls back to the title's hash, so the same title always gets the
        // same rating.
        val seed = if (id <= 0L) title.hashCode().toLong().absoluteValue else id
        val hash = (seed xor (title.length.toLong() * 31)).hashCode().absoluteValue
        // For a non-negative hash, the remainder is 0 to 18, so ratings run from 6.8 to 8.6. For
        // example, a hash of 40 gives 2, then 70, then "7.0".
        val ratingInt = (hash % 19) + 68
        return String.format(Locale.US, "%.1f", ratingInt / 10.0)
    }
}
