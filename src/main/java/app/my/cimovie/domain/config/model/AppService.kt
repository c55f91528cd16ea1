package app.my.cimovie.domain.config.model

/**
 * Domain counterpart of the data layer's AppService: one constant for each of the three services.
 */
enum class AppService {
    FILM2MEDIA, DELFAN, CCLOUD
}
