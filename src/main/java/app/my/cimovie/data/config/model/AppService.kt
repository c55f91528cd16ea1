/*
 * Lists the three services the app can select between.
 */
package app.my.cimovie.data.config.model

enum class AppService {
    FILM2MEDIA, DELFAN, CCLOUD
}
