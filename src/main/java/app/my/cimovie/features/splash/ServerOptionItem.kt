/*
 * Bundles one service with its title, optional subtitle, icon resource, sort order, letter and
 * coming-soon flag.
 */
package app.my.cimovie.features.splash

import app.my.cimovie.domain.config.model.AppService

data class ServerOptionItem(
    val service: AppService,
    val title: String,
    val subtitle: String = "",
    val iconRes: Int,
    val order: Int,
    val letter: String,
    val isComingSoon: Boolean = false
)
