/*
 * Routes every MediaRemoteDataSource call to one of three injected service implementations. List
 * queries look up the ActiveServiceManager on each call, so a service switch applies to the next
 * request without rebuilding this singleton. Detail-page fetches instead choose the source from
 * markers in the URL. A URL naming a known host therefore reaches that host's source whatever
 * service is active.
 */
package app.my.cimovie.data.media.datasource.superapp

import app.my.cimovie.data.config.model.AppService
import app.my.cimovie.data.config.service.ActiveServiceManager
import app.my.cimovie.data.media.datasource.MediaRemoteDataSource
import app.my.cimovie.data.media.datasource.ccloud.CCloudRemoteDataSourceImpl
import app.my.cimovie.data.media.datasource.delphan.DelfanRemoteDataSourceImpl
import app.my.cimovie.data.media.datasource.film2media.Film2MediaRemoteDataSourceImpl
import app.my.cimovie.data.media.model.MediaItemDto
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DelegatingMediaRemoteDataSourceImpl @Inject constructor(
private val film2MediaDataSource: Film2MediaRemoteDataSourceImpl,
private val delfanDataSource: DelfanRemoteDataSourceImpl,
private val ccloudDataSource: CCloudRemoteDataSourceImpl,
private val activeServiceManager: ActiveServiceManager
) : MediaRemoteDataSource {

/**
 * The when has no else branch and covers every AppService value. Adding an enum value stops
 * compilation here until it is mapped.
 */
private fun getActiveDataSource(): MediaRemoteDataSource = when (activeServiceManager.activeService) {
AppService.DELFAN -> delfanDataSource
AppService.CCLOUD -> ccloudDataSource
AppService.FILM2MEDIA -> film2MediaDataSource
}

override suspend fun getLatestMovies(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
return getActiveDataSource().getLatestMovies(page, perPage, categoryId)
}

override suspend fun getLatestSeries(page: Int, perPage: Int, categoryId: Long?): List<MediaItemDto> {
return getActiveDataSource().getLatestSeries(page, perPage, categoryId)
}

override suspend fun getFeaturedMovies(page: Int, perPage: Int): List<MediaItemDto> {
return getActiveDataSource().getFeaturedMovies(page, perPage)
}

override suspend fun getSiteSuggestedMovies(): List<MediaItemDto> {
return getActiveDataSource().getSiteSuggestedMovies()
}

override suspend fun getPopularMedia(page: Int, minYear: Int, maxYear: Int): List<MediaItemDto> {
return getActiveDataSource().getPopularMedia(page, minYear, maxYear)
}

override suspend fun getMediaDetailHtml(pageUrl: String): String {
// Pick the source from the URL; relative URLs go to the active service
val dataSource = when {
pageUrl.contains("ccloud.internal") -> ccloudDataSource
pageUrl.contains("delfan.internal") -> delfanDataSource
pageUrl.contains("atlasmind") || pageUrl.contains("film2media") -> film2MediaDataSource
// Reached only when no marker matched. An absolute URL with an unknown host skips this branch and
// falls to Film2Media, not to the active service.
!pageUrl.startsWith("http://") && !pageUrl.startsWith("https://") -> getActiveDataSource()
else -> film2MediaDataSource
}
return dataSource.getMediaDetailHtml(pageUrl)
}
}
