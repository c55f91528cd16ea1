/*
 * Builds a MediaDetail for a movie or series by fetching its detail page through MediaRepository
 * and scraping the HTML with regular expressions. invoke works out the request link from the id,
 * the link and a URL-encoded title fragment, fetches the page on the IO dispatcher, and passes the
 * HTML to private extractors for synopsis, rating, year, genres, cast, backdrop, trailer and
 * download links. A failed fetch becomes empty HTML, and the extractors return empty or fallback
 * values for missing markup, so caller-supplied values fill the gaps. Series pages become merged
 * season groups of episodes, and movie pages become a sorted list of download qualities. Any
 * exception that still escapes is returned as Result.failure.
 */
package app.my.cimovie.domain.media.usecase

import app.my.cimovie.data.media.repository.MediaRepository
import app.my.cimovie.domain.media.model.CastMember
import app.my.cimovie.domain.media.model.DownloadQuality
import app.my.cimovie.domain.media.model.EpisodeItem
import app.my.cimovie.domain.media.model.MediaDetail
import app.my.cimovie.domain.media.model.MediaType
import app.my.cimovie.domain.media.model.SeasonGroup
import app.my.cimovie.domain.media.util.MediaTitleFormatter
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state besides the injected repository, so each invocation is independent and only reads
 * the page it fetches.
 */
class GetMediaDetailUseCase @Inject constructor(
    private val mediaRepository: MediaRepository
) {
    /**
     * The defaulted link, backdropUrl and rating are fallbacks: an empty link makes the id the
     * request path, and blank backdrop or rating values give way to page data or the poster.
     */
    suspend operator fun invoke(
        id: Long,
        title: String,
        posterUrl: String,
        type: MediaType,
        link: String = "",
        backdropUrl: String = "",
        rating: String = ""
    ): Result<MediaDetail> = withContext(Dispatchers.IO) {
        // The outer try turns any unexpected exception from parsing or model construction into
        // Result.failure, so callers never see a thrown error.
        try {
            // Extract cleaner title and encode
            val englishTitle = MediaTitleFormatter.extractEnglishTitle(title)
            // When the formatter finds no English part, the raw title is used so the request still
            // carries a title fragment.
            val cleanTitle = englishTitle.ifBlank { title }
            val encodedTitle = try {
                // URLEncoder encodes spaces as '+', which is rewritten to %20 for the fragment;
                // for example "The Boys" becomes "The%20Boys".
                URLEncoder.encode(cleanTitle, "UTF-8").replace("+", "%20")
            } catch (e: Exception) {
                ""
            }
            // An encoding failure leaves the fragment empty, so the link is built from the id or
            // the given link alone.
            val titleFragment = if (encodedTitle.isNotBlank()) "#title=$encodedTitle" else ""

            // Resolve target link
            val targetLink = if (link.isBlank()) {
                // With no link, the id plus fragment is the target; for id 42 and title "Dune"
                // that is "42#title=Dune". An id of zero or less with no link gives a blank
                // target, which skips the fetch entirely.
                if (id > 0) "$id$titleFragment" else ""
            } else if (!link.contains("#title=")) {
                "$link$titleFragment"
            } else {
                // A link that already has a title fragment is used as is, so the fragment is never
                // appended twice.
                link
            }

            // Fetch HTML
            val html = if (targetLink.isBlank()) "" else {
                try {
                    // A repository failure collapses to empty HTML instead of failing the call;
                    // every extractor then falls back to caller values or defaults.
                    mediaRepository.getMediaDetailHtml(targetLink)
                } catch (e: Exception) {
                    ""
                }
            }
            
            // Passing html as the missing-delimiter value means a page without a body tag is
            // searched whole, rather than yielding an empty string.
            val bodyHtml = html.substringAfter("<body", html)
            
            // Check if Series
            val containsSeasonBlock = Regex("class=[\"'](?:[^\"']*\\s)?download-season(?:\\s[^\"']*)?[\"']").containsMatchIn(bodyHtml)
            // Any one of the requested type, a season block in the body, or a /series/ path in the
            // link marks the result as a series; this flag picks the branch in extractVideoLinks.
            val isSeries = type == MediaType.SERIES || containsSeasonBlock || link.contains("/series/")

            // Parse Title
            val rawEntryTitle = Regex("""<h1[^>]*class="[^"]*entry-title[^"]*"[^>]*>(.*?)</h1>""", RegexOption.DOT_MATCHES_ALL)
                .find(html)?.groupValues?.get(1)?.trim()
                ?: Regex("""<meta\s+property="og:title"\s+content="([^"]*)"""").find(html)?.groupValues?.get(1)?.trim()
                ?: ""

            // The h1 entry-title wins over og:title. If both are absent or reduce to blank after
            // entity cleanup and English extraction, the title derived from the caller's input is
            // kept.
            val parsedTitle = (if (rawEntryTitle.isNotBlank()) {
                MediaTitleFormatter.extractEnglishTitle(cleanHtml(rawEntryTitle))
            } else {
                ""
            }).ifBlank { englishTitle }

            // Metadata
            val synopsis = extractSynopsis(html, parsedTitle)
            // The page rating wins. The caller's rating is used only when it is non-blank and not
            // "0" or "0.0", and otherwise the value becomes "0".
            val parsedRating = extractRating(html).ifBlank {
                if (rating.isNotBlank() && rating != "0" && rating != "0.0") rating else "0"
            }
            // The year is taken from the parsed title first, so a title like "Dune 2021" needs no
            // calendar markup.
            val year = extractYear(html, parsedTitle)
            
            // Video Links & Actual Season Numbers
            val links = extractVideoLinks(html, isSeries, posterUrl)

            // Extra info
            val parsedBackdrop = extractBackdrop(html).ifBlank { backdropUrl.ifBlank { posterUrl } }
            // Season count for series is the highest season number among groups, else among
            // episodes, else 1. Movies get an empty string.
            val numberOfSeasons = if (isSeries) {
                (links.seasonGroups.maxOfOrNull { it.seasonNumber } 
                    ?: links.episodes.maxOfOrNull { it.seasonNumber } ?: 1).toString()
            } else ""
            // The Persian-dub badge is chosen if any movie quality or season group is dubbed;
            // otherwise the Persian-subtitle badge is used.
            val audioBadge = if (links.downloadQualities.any { it.isDubbed } || links.seasonGroups.any { it.isDubbed }) {
                "دوبله فارسی"
            } else {
                "زیرنویس فارسی"
            }
            
            val genres = extractGenres(html)
            val cast = extractCast(html)

            val trailerUrl = extractTrailerUrl(html)

            // originalTitle repeats the parsed title, and posterUrl is always the caller's value.
            // Page data never replaces the poster.
            val detail = MediaDetail(
                id = id,
                title = parsedTitle,
                originalTitle = parsedTitle,
                posterUrl = posterUrl,
                backdropUrl = parsedBackdrop,
                rating = parsedRating,
                year = year,
                ageRating = "18+",
                seasonsCount = numberOfSeasons,
                audioBadge = audioBadge,
                synopsis = synopsis,
                genres = genres,
                cast = cast,
                episodes = links.episodes,
                downloadQualities = links.downloadQualities,
                seasonGroups = links.seasonGroups,
                isSeries = isSeries,
                trailerUrl = trailerUrl
            )
            Result.success(detail)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns a placeholder sentence that includes the title when there is no HTML to read.
     */
    private fun extractSynopsis(html: String, fallbackTitle: String): String {
        if (html.isBlank()) {
            return "اطلاعات فیلم $fallbackTitle به زودی به\u200cروزرسانی می\u200cشود."
        }
        // Collects every og:description on the page in document order.
        val descriptions = Regex("""<meta\s+property="og:description"\s+content="([^"]*)"""").findAll(html).map { it.groupValues[1].trim() }.toList()
        // Searches from the last description backwards and skips blank ones and ones that open
        // with the site's generic "download uncensored film/series" phrases. The last real
        // description on the page wins.
        val synopsis = descriptions.reversed().firstOrNull { !it.isBlank() && !it.startsWith("دانلود فیلم بدون سانسور") && !it.startsWith("دانلود سریال بدون سانسور") }
        if (synopsis != null) return cleanHtml(synopsis)
        
        // Reached only when every description was rejected, so the last one is returned even if it
        // is blank or generic.
        val lastSynopsis = descriptions.lastOrNull()
        if (lastSynopsis != null) return cleanHtml(lastSynopsis)
        
        // Only a page with no og:description tag at all reaches this generic title-based sentence.
        return "خلاصه داستان و جزئیات کامل فیلم $fallbackTitle"
    }

    /**
     * Cuts the page before the first marker found, checked in this priority order: comments,
     * recent movies, recent series, then the first section end. It then also cuts before any
     * slider markup, so an IMDb badge belonging to another listed title is not matched.
     */
    private fun extractRating(html: String): String {
        val safeHtml = when {
            html.contains("id=\"comments\"") -> html.substringBefore("id=\"comments\"")
            html.contains("id=\"recent-movies\"") -> html.substringBefore("id=\"recent-movies\"")
            html.contains("id=\"recent-series\"") -> html.substringBefore("id=\"recent-series\"")
            html.contains("</section>") -> html.substringBefore("</section>")
            else -> html
        }.let {
            if (it.contains("class=\"splide")) it.substringBefore("class=\"splide") else it
        }
        // The lazy match takes the first strong element after the IMDb icon and accepts only
        // digits and dots, so "7.8" matches but "N/A" yields an empty string.
        val regex = Regex("""icon-imdb.*?<strong[^>]*>([0-9.]+)</strong>""", RegexOption.DOT_MATCHES_ALL)
        val match = regex.find(safeHtml)
        return match?.groupValues?.get(1)?.trim() ?: ""
    }

    /**
     * Accepts only 19xx or 20xx not touching other digits, so "Blade Runner 2049" gives "2049"
     * while "12021" gives nothing.
     */
    private fun extractYear(html: String, title: String): String {
        val yearFromTitle = Regex("(?<!\\d)(19\\d{2}|20\\d{2})(?!\\d)").find(title)?.value
        if (yearFromTitle != null) return yearFromTitle
        // Otherwise takes the first four consecutive digits anywhere after a calendar icon, even
        // across tags, before falling back to a fixed default.
        val regex = Regex("""icon-calendar.*?(\d{4})""", RegexOption.DOT_MATCHES_ALL)
        val match = regex.find(html)
        return match?.groupValues?.get(1)?.trim() ?: "2024"
    }

    /**
     * Keeps anchor texts that link under /genres/ after entity cleanup. Texts must be non-blank,
     * shorter than 20 characters and free of markup; duplicates are dropped and at most the first
     * four are kept.
     */
    private fun extractGenres(html: String): List<String> {
        val genreRegex = Regex("""<a[^>]+href="[^"]*/genres/[^"]+"[^>]*>(.*?)</a>""")
        val matches = genreRegex.findAll(html)
        val cleaned = matches.map { cleanHtml(it.groupValues[1]).trim() }
            .filter { it.isNotBlank() && it.length < 20 && !it.contains("<") }
            .distinct()
            .take(4)
            .toList()
        return cleaned.ifEmpty { listOf("", "", "") }
    }

    /**
     * Reads cast cards from persons-list blocks, which pair a heading with a persons-items
     * container. When no such block exists, it reads every person-item anchor on the page.
     */
    private fun extractCast(html: String): List<CastMember> {
        val result = mutableListOf<CastMember>()
        val castSectionRegex = Regex(
            "<div[^>]*class=\"[^\"]*persons-list[^\"]*\"[^>]*>\\s*<h[1-6][^>]*>(.*?)</h[1-6]>\\s*<div[^>]*class=\"[^\"]*persons-items[^\"]*\"[^>]*>(.*?)</div>\\s*</div>",
            RegexOption.DOT_MATCHES_ALL
        )
        val personItemRegex = Regex("""<a[^>]+class="[^"]*person-item[^"]*"[^>]*>(.*?)</a>""", RegexOption.DOT_MATCHES_ALL)
        val nameRegex = Regex("""<div[^>]+class="[^"]*person-name[^"]*"[^>]*>(.*?)</div>""", RegexOption.DOT_MATCHES_ALL)
        val roleRegex = Regex("""<div[^>]+class="[^"]*person-role[^"]*"[^>]*>(.*?)</div>""", RegexOption.DOT_MATCHES_ALL)
        val thumbRegex = Regex("""background-image:\s*url\(([^)]+)\)""", RegexOption.DOT_MATCHES_ALL)
        val imgThumbRegex = Regex("""<img[^>]+(?:src|data-src)="([^"]+)"""", RegexOption.DOT_MATCHES_ALL)

        // The section regex stops at the first inner div close followed by a div close, so cards
        // must sit directly in the items container for a section to match fully.
        val castSections = castSectionRegex.findAll(html).toList()

        if (castSections.isNotEmpty()) {
            for (section in castSections) {
                val headingHtml = section.groupValues[1]
                val itemsHtml = section.groupValues[2]
                val role = cleanHtml(headingHtml).trim().let { if (it.contains("")) "" else "" }

                // Cards without a readable name are skipped, so every CastMember has a non-blank
                // name.
                personItemRegex.findAll(itemsHtml).forEach { itemMatch ->
                    val cardHtml = itemMatch.groupValues[1]
                    val name = cleanHtml(nameRegex.find(cardHtml)?.groupValues?.get(1)?.trim() ?: "")
                    if (name.isBlank()) return@forEach

                    // A card's own role text wins, and the section-level role is used only when
                    // the card has none.
                    val cardRole = cleanHtml(roleRegex.find(cardHtml)?.groupValues?.get(1)?.trim() ?: "").ifBlank { role }
                    // An inline background-image URL is preferred over an img src or data-src
                    // inside the card.
                    val thumb = thumbRegex.find(cardHtml) ?: imgThumbRegex.find(cardHtml)
                    val avatar = cleanAvatarUrl(thumb?.groupValues?.get(1) ?: "")
                    // The href is read from the whole anchor match, because the opening tag is
                    // outside the captured card content.
                    val href = Regex("""href="([^"]+)"""").find(itemMatch.value)?.groupValues?.get(1)?.trim() ?: ""

                    result.add(CastMember(name, cardRole, avatar, href))
                }
            }
        } else {
            // The fallback repeats the per-card parsing across the whole page with no section
            // role, so a card with no role text gets an empty role.
            personItemRegex.findAll(html).forEach { itemMatch ->
                val cardHtml = itemMatch.groupValues[1]
                val name = cleanHtml(nameRegex.find(cardHtml)?.groupValues?.get(1)?.trim() ?: "")
                if (name.isBlank()) return@forEach

                val cardRole = cleanHtml(roleRegex.find(cardHtml)?.groupValues?.get(1)?.trim() ?: "").ifBlank { "" }
                val thumb = thumbRegex.find(cardHtml) ?: imgThumbRegex.find(cardHtml)
                val avatar = cleanAvatarUrl(thumb?.groupValues?.get(1) ?: "")
                val href = Regex("""href="([^"]+)"""").find(itemMatch.value)?.groupValues?.get(1)?.trim() ?: ""

                result.add(CastMember(name, cardRole, avatar, href))
            }
        }
        return result
    }

    /**
     * Placeholder images named unknowen-person, and blank input, map to an empty avatar.
     */
    private fun cleanAvatarUrl(rawThumb: String): String {
        if (rawThumb.isBlank() || rawThumb.contains("unknowen-person")) return ""
        // Rebuild IMDb image paths on the original image host
        val trimmed = rawThumb.trim()
        // Any path containing /images/M/ is rebuilt on the fixed image host with the same suffix,
        // so "//cdn.example/images/M/abc.jpg" becomes the base plus "abc.jpg".
        if (trimmed.contains("/images/M/")) {
            val base = "https://m.media-amazon.com/images/M/"
            return base + trimmed.substringAfter("/images/M/")
        }
        return trimmed
    }

    private fun normalizePersianDigits(text: String): String {
        return text.map { char ->
            when (char) {
                in '\u0660'..'\u0669' -> '0' + (char - '\u0660')
                in '\u06F0'..'\u06F9' -> '0' + (char - '\u06F0')
                else -> char
            }
        }.joinToString("")
    }

    /**
     * Digits are normalised first so Persian season labels parse. A keyword followed by a number
     * wins, for example "Season 3" gives 3, then any number in the text, then 1.
     */
    private fun parseSeasonNumber(text: String): Int {
        val normalized = normalizePersianDigits(text)
        val match = Regex("""(?:فصل|season|series|part|پارت|بخش|s)\s*(\d+)""", RegexOption.IGNORE_CASE).find(normalized)
        if (match != null) {
            // A digit run too long for Int makes toIntOrNull return null, which falls back to
            // season 1.
            return match.groupValues[1].toIntOrNull() ?: 1
        }
        val digitMatch = Regex("""(\d+)""").find(normalized)
        if (digitMatch != null) {
            return digitMatch.groupValues[1].toIntOrNull() ?: 1
        }
        val persianNums = listOf("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "")
        for (i in persianNums.indices) {
            if (normalized.contains(persianNums[i])) {
                return i + 1
            }
        }
        return 1
    }

    /**
     * Finds the leftmost resolution token in the URL, case-insensitively, so "Show.1080p.x265.mkv"
     * gives 1080. A URL with no token counts as 720.
     */
    private fun parseResolution(url: String): Int {
        val match = Regex("""2160p|1080p|720p|480p""", RegexOption.IGNORE_CASE).find(url)?.value?.lowercase()
        return when (match) {
            "2160p" -> 2160
            "1080p" -> 1080
            "720p" -> 720
            "480p" -> 480
            else -> 720
        }
    }

    /**
     * Returns a triple of display quality, size label and numeric resolution. Resolution comes
     * only from the URL, and the audio-channel flags are checked in both the URL and the link
     * text.
     */
    private fun parseQualityDetails(url: String, rawText: String): Triple<String, String, Int> {
        val resolution = parseResolution(url)
        val is6Ch = url.contains("", true) || rawText.contains("", true)
        val is2Ch = url.contains("", true) || rawText.contains("", true)

        val audioChannel = when {
            is6Ch && is2Ch -> ""
            !is6Ch -> ""
            else -> ""
        }

        val quality = if (audioChannel.isNotEmpty()) "$resolution" + "" + audioChannel else "$resolution" + ""

        val size = when {
            resolution >= 2160 -> if (is6Ch) "" else ""
            resolution >= 1080 -> if (is6Ch) "" else ""
            resolution >= 720 -> if (is6Ch) "" else ""
            else -> ""
        }

        return Triple(quality, size, resolution)
    }

    /**
     * Series results fill episodes and seasonGroups, and movie results fill only
     * downloadQualities. The other lists stay empty.
     */
    private data class ExtractedMediaLinks(
        val episodes: List<EpisodeItem>,
        val downloadQualities: List<DownloadQuality>,
        val seasonGroups: List<SeasonGroup>
    )

    /**
     * Series pages go through season sections with a whole-page fallback, then airing status and
     * merging. Movie pages produce one DownloadQuality per distinct video URL.
     */
    private fun extractVideoLinks(html: String, isSeries: Boolean, defaultPoster: String): ExtractedMediaLinks {
        if (isSeries) {
            val seasonGroups = mutableListOf<SeasonGroup>()
            val allEpisodes = mutableListOf<EpisodeItem>()

            // Each section runs from a double-quoted download-season div to the next such div or
            // to the end of input. The lookahead leaves the next opening tag for the following
            // match.
            val seasonSectionRegex = Regex("""<div class="download-season[^"]*">(.*?)(?=<div class="download-season|$|\Z)""", RegexOption.DOT_MATCHES_ALL)
            val seasonSections = seasonSectionRegex.findAll(html).toList()
            // Shared across all sections and the fallback, so a URL seen in an earlier section is
            // dropped from later ones.
            val processedUrls = mutableSetOf<String>()

            for (section in seasonSections) {
                val sectionText = section.groupValues[1]

                val btnRegex = Regex("""<button[^>]*>(.*?)</button>""", RegexOption.DOT_MATCHES_ALL)
                // The first button in the section labels the season, and it supplies the season
                // number, airing text and dub marker.
                val btnText = btnRegex.find(sectionText)?.groupValues?.get(1)?.trim() ?: ""
                val cleanedBtnText = cleanHtml(btnText)

                val seasonNumber = parseSeasonNumber(cleanedBtnText)
                // A section is airing when "در حال پخش" appears in its button or anywhere in the
                // section.
                val status = if (cleanedBtnText.contains("در حال پخش") || cleanedBtnText.contains("درحال پخش") || sectionText.contains("در حال پخش")) "درحال پخش" else "تمام شده"
                
                val isBtnDubbed = cleanedBtnText.contains("دوبله") || 
                                  sectionText.contains("download-list dubbled") || 
                                  sectionText.contains("Farsi.Dubbed")

                val linkRegex = Regex("""<a[^>]+href="([^"]+\.(?:mkv|mp4)[^"]*)"[^>]*>(.*?)</a>""", RegexOption.DOT_MATCHES_ALL)
                val linkMatches = linkRegex.findAll(sectionText)

                val seasonEpisodes = mutableListOf<EpisodeItem>()

                for (linkMatch in linkMatches) {
                    val url = linkMatch.groupValues[1].trim()
                    if (processedUrls.contains(url)) continue
                    processedUrls.add(url)

                    val rawText = linkMatch.groupValues[2]
                    
                    val normalizedUrl = normalizePersianDigits(url)
                    val normalizedText = normalizePersianDigits(rawText)

                    // An SxxEyy tag in the URL decides the episode, so "Show.S02E05.720p.mkv" is
                    // episode 5. The season still comes from the button, not the URL.
                    val matchUrlEp = Regex("""[Ss](\d+)[Ee](\d+)""").find(normalizedUrl)
                    val matchTextEp = Regex("""(?i)(?:قسمت|episode|ep|e)\s*(\d+)""").find(normalizedText)
                    
                    // Without a URL tag, an episode keyword in the link text is used, such as
                    // "قسمت 7" giving 7. Failing that, the episode is numbered by its position in
                    // this section.
                    val epNumber = matchUrlEp?.groupValues?.get(2)?.toIntOrNull() 
                        ?: matchTextEp?.groupValues?.get(1)?.toIntOrNull()
                        ?: (seasonEpisodes.size + 1)

                    val (quality, size, resolution) = parseQualityDetails(url, rawText)

                    val episodeItem = EpisodeItem(
                        seasonNumber = seasonNumber,
                        episodeNumber = epNumber,
                        title = "" + epNumber,
                        duration = "",
                        thumbnailUrl = defaultPoster,
                        videoUrl = url,
                        isDubbed = isBtnDubbed,
                        quality = quality,
                        resolution = resolution,
                        size = size
                    )
                    seasonEpisodes.add(episodeItem)
                    allEpisodes.add(episodeItem)
                }

                // Sections whose links were all duplicates or absent add no group.
                if (seasonEpisodes.isNotEmpty()) {
                    val sortedEpisodes = seasonEpisodes.sortedBy { it.episodeNumber }
                    seasonGroups.add(
                        SeasonGroup(
                            seasonNumber = seasonNumber,
                            isDubbed = isBtnDubbed,
                            title = "$seasonNumber - ${if (isBtnDubbed) "" else ""}",
                            status = status,
                            episodes = sortedEpisodes
                        )
                    )
                }
            }

            // Runs only when no section produced an episode, so processedUrls and allEpisodes are
            // still empty here and the link scan covers the whole page.
            if (seasonGroups.isEmpty()) {
                val linkRegex = Regex("""<a[^>]+href="([^"]+\.(?:mkv|mp4)[^"]*)"[^>]*>(.*?)</a>""", RegexOption.DOT_MATCHES_ALL)
                val linkMatches = linkRegex.findAll(html)
                for (linkMatch in linkMatches) {
                    val url = linkMatch.groupValues[1].trim()
                    if (processedUrls.contains(url)) continue
                    processedUrls.add(url)

                    val rawText = linkMatch.groupValues[2]
                    val normalizedUrl = normalizePersianDigits(url)
                    val normalizedText = normalizePersianDigits(rawText)

                    val matchUrl = Regex("""[Ss](\d+)[Ee](\d+)""").find(normalizedUrl)
                    val matchText = Regex("""(?i)(?:قسمت|episode|ep|e)\s*(\d+)""").find(normalizedText)

                    // The season comes from the URL's SxxEyy tag or defaults to 1. An episode with
                    // no number gets the next position in the overall list.
                    val seasonNum = matchUrl?.groupValues?.get(1)?.toIntOrNull() ?: 1
                    val epNum = matchUrl?.groupValues?.get(2)?.toIntOrNull() 
                        ?: matchText?.groupValues?.get(1)?.toIntOrNull()
                        ?: (allEpisodes.size + 1)

                    val (quality, size, resolution) = parseQualityDetails(url, rawText)
                    // In this path the dub flag is taken from the URL alone.
                    val isDubbed = url.contains("dubbed", true) || url.contains("farsi.dub", true)

                    allEpisodes.add(
                        EpisodeItem(
                            seasonNumber = seasonNum,
                            episodeNumber = epNum,
                            title = "" + epNum,
                            duration = "",
                            thumbnailUrl = defaultPoster,
                            videoUrl = url,
                            isDubbed = isDubbed,
                            quality = quality,
                            resolution = resolution,
                            size = size
                        )
                    )
                }
                
                // Every fallback group gets one page-wide status, since no section text is
                // available.
                val fallbackStatus = if (html.contains("در حال پخش")) "درحال پخش" else "تمام شده"
                // Groups episodes by season and dub flag, so dubbed and subtitled copies of the
                // same season become separate groups.
                val groups = allEpisodes.groupBy { Pair(it.seasonNumber, it.isDubbed) }
                for ((groupKey, eps) in groups) {
                    val sNum = groupKey.first
                    val isDub = groupKey.second
                    seasonGroups.add(
                        SeasonGroup(
                            seasonNumber = sNum,
                            isDubbed = isDub,
                            title = "$sNum - ${if (isDub) "" else ""}",
                            status = fallbackStatus,
                            episodes = eps.sortedBy { it.episodeNumber }
                        )
                    )
                }
            }

            // Determine which seasons should be marked as "Currently Airing"
            val originalAiringSeasons = seasonGroups.filter { it.status == "درحال پخش" }
            // Seasons that were marked airing keep that status in the relabelling below.
            val seasonsWithAiringStatus = originalAiringSeasons.map { it.seasonNumber }.toMutableSet()

            // The highest season number is marked airing whenever the airing phrase appears
            // anywhere on the page, in either spelling.
            val latestSeasonNumber = seasonGroups.maxOfOrNull { it.seasonNumber } ?: 1
            val isGlobalAiring = html.contains("در حال پخش") || html.contains("درحال پخش")
            
            if (isGlobalAiring) {
                seasonsWithAiringStatus.add(latestSeasonNumber)
            }

            // Every group is relabelled to exactly the airing or finished label from the collected
            // set.
            val updatedSeasonGroups = seasonGroups.map { season ->
                val displayStatus = if (seasonsWithAiringStatus.contains(season.seasonNumber)) "درحال پخش" else "تمام شده"
                season.copy(status = displayStatus)
            }

            // Merge seasons with the same season number and dubbing flag
            val groupedSeasons = updatedSeasonGroups.groupBy { Pair(it.seasonNumber, it.isDubbed) }
            val mergedSeasonGroups = groupedSeasons.map { (key, groups) ->
                val sNum = key.first
                val isDubbed = key.second
                // Duplicates of an episode number with the same quality label keep the first copy
                // seen, in section order.
                val combinedEpisodes = groups.flatMap { it.episodes }
                    .distinctBy { "${it.episodeNumber}_${it.quality}" }
                val mergedName = "$sNum - ${if (isDubbed) "" else ""}"
                val finalStatus = groups.find { it.status.contains("") }?.status ?: groups.first().status
                // Episodes are ordered by number, with higher resolutions first within each
                // number. For example E1 at 1080 comes before E1 at 720, which comes before E2.
                SeasonGroup(
                    seasonNumber = sNum,
                    isDubbed = isDubbed,
                    title = mergedName,
                    status = finalStatus,
                    episodes = combinedEpisodes.sortedWith(compareBy({ ep -> ep.episodeNumber }, { ep -> -ep.resolution }))
                )
            }.sortedWith(compareBy({ it.seasonNumber }, { it.isDubbed }))

            // episodes is the flat, unmerged discovery list. Merging and sorting apply only to
            // seasonGroups.
            return ExtractedMediaLinks(
                episodes = allEpisodes,
                downloadQualities = listOf(),
                seasonGroups = mergedSeasonGroups
            )
        } else {
            // Movies
            val linkRegex = Regex("""<a[^>]+href="([^"]+\.(?:mkv|mp4)[^"]*)"[^>]*>(.*?)</a>""", RegexOption.DOT_MATCHES_ALL)
            // Every anchor whose href contains .mkv or .mp4 is a candidate, and repeated URLs are
            // kept once.
            val linkMatches = linkRegex.findAll(html)
            val downloadQualities = mutableListOf<DownloadQuality>()
            
            val processedUrls = mutableSetOf<String>()
            for (linkMatch in linkMatches) {
                val url = linkMatch.groupValues[1].trim()
                if (processedUrls.contains(url)) continue
                processedUrls.add(url)
                
                val qualityLabel = linkMatch.groupValues[2]
                val resolution = parseResolution(url)
                val quality = "${resolution}"
                // A link counts as dubbed from markers in the URL, checked case-insensitively, or
                // from the Persian dub word in its label text.
                val isDubbed = url.contains("dubbed", true) || url.contains("farsi.dub", true) || 
                               url.contains("2Dooble", true) || qualityLabel.contains("دوبله", false)
                val audioType = if (isDubbed) "دوبله فارسی" else "زیرنویس فارسی"
                
                val size = when {
                    resolution >= 2160 -> ""
                    resolution >= 1080 -> ""
                    resolution >= 720 -> ""
                    else -> ""
                }

                // The quality label is the numeric resolution followed by " WEB-DL", so a 1080p
                // URL gives "1080 WEB-DL".
                downloadQualities.add(
                    DownloadQuality(
                        quality = "$quality WEB-DL",
                        audioType = audioType,
                        size = size,
                        url = url,
                        isDubbed = isDubbed,
                        resolution = resolution
                    )
                )
            }
            
            // Subtitled entries come first, then dubbed, and each part is ordered from highest to
            // lowest resolution.
            val sortedQualities = downloadQualities.sortedWith(
                compareBy({ it.isDubbed }, { -it.resolution })
            )
            
            return ExtractedMediaLinks(
                episodes = listOf(),
                downloadQualities = sortedQualities,
                seasonGroups = listOf()
            )
        }
    }

    /**
     * Decodes only this fixed set of entities, in this order, and trims the result. Tags and other
     * entities stay in the text.
     */
    private fun cleanHtml(raw: String): String {
        return raw.replace("&#8211;", "-")
            .replace("&#8212;", "")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#039;", "'")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&nbsp;", " ")
            .trim()
    }

    /**
     * Handles both attribute orders, with src before or after a coverimg or mb-coverimg class,
     * because a single regex covers only one order.
     */
    private fun extractBackdrop(html: String): String {
        if (html.isBlank()) return ""
        val coverRegex1 = Regex("""<img[^>]+src=["']([^"']+)["'][^>]+class=["'][^"']*(?:coverimg|mb-coverimg)""")
        val coverRegex2 = Regex("""<img[^>]+class=["'][^"']*(?:coverimg|mb-coverimg)[^"']*["'][^>]+src=["']([^"']+)["']""")
        // The src-first pattern is tried before the class-first one.
        val match = coverRegex1.find(html) ?: coverRegex2.find(html)
        return match?.groupValues?.get(1)?.trim() ?: ""
    }

    /**
     * Tries sources in a fixed order: a video inside the trailer modal, then a video with a
     * trailer or teaser marker, then the same two checks for source tags, then any mp4 video, then
     * marked anchors. It returns null if none match.
     */
    private fun extractTrailerUrl(html: String): String? {
        if (html.isBlank()) return null
        
        // Try locating inside modal trailer popup (id="trailerModal")
        val modalVideoRegex = Regex("""id=["']trailerModal["'].*?<video[^>]+src=["']([^"']+)["']""", RegexOption.DOT_MATCHES_ALL)
        var match = modalVideoRegex.find(html)
        if (match == null) {
            // Try standard video source tags containing trailer or teaser markers
            match = Regex("""<video[^>]+src=["']([^"']*(?:trailer|teaser|تریلر|تیزر)[^"']*)["']""", RegexOption.IGNORE_CASE).find(html)
        }
        if (match != null) {
            val url = match.groupValues[1].trim()
            if (url.isNotBlank()) {
                return url
            }
        }

        // Check modal source tag
        val modalSourceRegex = Regex("""id=["']trailerModal["'].*?<source[^>]+src=["']([^"']+)["']""", RegexOption.DOT_MATCHES_ALL)
        match = modalSourceRegex.find(html)
        if (match == null) {
            match = Regex("""<source[^>]+src=["']([^"']*(?:trailer|teaser|تریلر|تیزر)[^"']*)["']""", RegexOption.IGNORE_CASE).find(html)
        }
        if (match != null) {
            val url = match.groupValues[1].trim()
            if (url.isNotBlank()) return url
        }

        // Fall back to the first mp4 video tag
        val generalVideoRegex = Regex("""<video[^>]+src=["']([^"']+\.mp4[^"']*)["']""")
        val videoMatch = generalVideoRegex.find(html)
        if (videoMatch != null) {
            val url = videoMatch.groupValues[1].trim()
            if (url.isNotBlank()) {
                return url
            }
        }

        // Scan links anchoring to trailers/teasers
        val generalLinkRegex = Regex("""<a[^>]+href=["']([^"']+\.(?:mp4|mkv)[^"']*)["'][^>]*>(.*?)</a>""", RegexOption.DOT_MATCHES_ALL)
        val linkMatches = generalLinkRegex.findAll(html)
        for (lMatch in linkMatches) {
            val url = lMatch.groupValues[1].trim()
            val text = lMatch.groupValues[2].trim()
            val fullMatchText = lMatch.value
            
            if (fullMatchText.contains("trailer-link", true) || 
                url.contains("trailer", true) || 
                url.contains("teaser", true) || 
                text.contains("تریلر", true) || 
                text.contains("تیزر", true) || 
                text.contains("پیش نمایش") || 
                text.contains("پیش\u200cنمایش")) {
                return url
            }
        }

        return null
    }
}
