/*
 * Builds the app's navigation graph, which starts at Splash, passes the update configuration
 * chosen there on to Main, and connects the four rail tabs, Detail, MediaList, Player and
 * GlobalSearch. The Main, Category, Search and Profile destinations are wrapped in
 * TopLevelNavRailScaffold and switched through navigateToRailDestination, so each tab's stack is
 * saved and restored. Detail and Player get their data from their own back stack entry's
 * SavedStateHandle, which navigateToDetail and navigateToPlayer fill right after navigate, while
 * MediaList gets its data from route arguments. Choosing a service on Splash, or going back from
 * Main to Splash, first calls clearAllRailSavedStates so the previous service's screens are not
 * restored. Every play callback raises onFullScreenChanged(true) before opening Player, and the
 * Player destination lowers it when it leaves composition.
 */
package app.my.cimovie.core.navigation

import android.content.res.Configuration
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import app.my.cimovie.domain.config.model.UpdateConfig
import app.my.cimovie.domain.media.model.MediaItem
import app.my.cimovie.features.detail.DetailScreen
import app.my.cimovie.features.detail.DetailViewModel
import app.my.cimovie.features.main.MainScreen
import app.my.cimovie.features.main.medialist.MediaListScreen
import app.my.cimovie.features.main.medialist.MediaListViewModel
import app.my.cimovie.features.player.EpisodePlayableItem
import app.my.cimovie.features.player.KEY_PLAYER_MEDIA
import app.my.cimovie.features.player.NativePlayerScreen
import app.my.cimovie.features.player.PlayableSource
import app.my.cimovie.features.player.PlayerMedia
import app.my.cimovie.features.profile.ProfileScreen
import app.my.cimovie.features.profile.ProfileViewModel
import app.my.cimovie.features.search.SearchScreen
import app.my.cimovie.features.search.SearchViewModel
import app.my.cimovie.features.search.advanced.AdvancedSearchScreen
import app.my.cimovie.features.search.advanced.AdvancedSearchViewModel
import app.my.cimovie.features.search.global.GlobalSearchScreen
import app.my.cimovie.features.search.global.GlobalSearchViewModel
import app.my.cimovie.features.splash.SplashScreen
import app.my.cimovie.features.splash.SplashViewModel

/**
 * Holds updateConfig here rather than in a destination, because the value must pass from Splash to
 * Main and outlive both. The controller defaults to one remembered in this composable, so callers
 * only pass one when they must drive navigation from outside.
 */
@Composable
fun CiMovieNavHost(
    modifier: Modifier = Modifier,
    controller: NavHostController = rememberNavController(),
    onFullScreenChanged: (Boolean) -> Unit = {},
    onFinish: () -> Unit = {}
) {
    // Update configuration handed from Splash to Main
    var updateConfig by remember { mutableStateOf<UpdateConfig?>(null) }

    // Splash is the start destination, so it is the bottom entry of the back stack until
    // navigation to Main pops it.
    NavHost(
        navController = controller,
        startDestination = CiMovieRoute.Splash.route,
        modifier = modifier
            .fillMaxSize()
            .background(CiMovieBackground)
    ) {
        composable(CiMovieRoute.Splash.route) {
            // Scoped to the Splash entry; Main later gets this same instance through that entry,
            // as long as it is still on the stack.
            val viewModel = hiltViewModel<SplashViewModel>()
            SplashScreen(
                viewModel = viewModel,
                onNavigateToHome = { config, selectedService ->
                    updateConfig = config
                    Log.d("CiMovieNavHost", "Service chosen: $selectedService")
                    
                    // Clear saved states of the previous service's screens before navigating to Main
                    clearAllRailSavedStates(controller)

                    controller.navigate(CiMovieRoute.Main.route) {
                        // Super App keeps Splash on the back stack; otherwise Splash is removed.
                        if (viewModel.isSuperApp) {
                            // Keeping Splash lets Main find it with getBackStackEntry and install
                            // its BackHandler, which returns to service selection.
                            popUpTo(CiMovieRoute.Splash.route) { inclusive = false }
                        } else {
                            // With Splash removed, Main's lookup of the Splash entry fails, so
                            // Main installs no BackHandler of its own.
                            popUpTo(CiMovieRoute.Splash.route) { inclusive = true }
                        }
                    }
                },
                onOpenSearch = {
                    controller.navigate(CiMovieRoute.GlobalSearch.route)
                }
            )
        }
        
        composable(CiMovieRoute.Main.route) {
            // Splash entry, if still on the back stack, gives access to SplashViewModel
            val splashEntry = remember(controller) {
                // getBackStackEntry throws when no Splash entry is on the stack, and that case
                // becomes null. The lookup is remembered per controller, so it runs once while
                // Main stays in composition.
                try {
                    controller.getBackStackEntry(CiMovieRoute.Splash.route)
                } catch (e: Exception) {
                    null
                }
            }
            // Passing the Splash entry as the ViewModel owner returns the SplashViewModel already
            // created there rather than a new one.
            val splashViewModel = splashEntry?.let { hiltViewModel<SplashViewModel>(it) }

            if (splashViewModel != null) {
                // Back from Main returns to service selection on Splash
                BackHandler {
                    // Cleared first so the optional update prompt of the previous service does not
                    // reappear in Main after the next selection.
                    updateConfig = null
                    splashViewModel.resetToSelectService()
                    // Saved tab stacks are purged here as on forward selection, so the next
                    // service starts with freshly created screens.
                    clearAllRailSavedStates(controller)
                    // With inclusive false, Splash stays and everything above it is popped,
                    // including Main.
                    controller.popBackStack(CiMovieRoute.Splash.route, false)
                }
            }

            // Main is the HOME tab; the rail or bar calls navigateToRailDestination, which ignores
            // a reselect of the current tab.
            TopLevelNavRailScaffold(
                destination = NavRailDestination.HOME,
                onDestinationSelected = { navigateToRailDestination(controller, it) }
            ) {
                // updateConfig is read on each recomposition, so onDismissOptionalUpdate setting
                // it to null hides the prompt.
                MainScreen(
                    onPlayNative = { title, url -> 
                        onFullScreenChanged(true)
                        navigateToPlayer(controller, PlayerMedia(url = url, title = title))
                    },
                    onNavigateToSearch = {
                        navigateToRailDestination(controller, NavRailDestination.SEARCH)
                    },
                    onNavigateToProfile = {
                        navigateToRailDestination(controller, NavRailDestination.PROFILE)
                    },
                    onNavigateToDetail = { media ->
                        navigateToDetail(controller, media)
                    },
                    onNavigateToMediaList = { title, type, categoryId ->
                        navigateToMediaList(controller, title, type, categoryId)
                    },
                    optionalUpdate = updateConfig,
                    onDismissOptionalUpdate = { updateConfig = null }
                )
            }
        }

        composable(CiMovieRoute.Category.route) {
            TopLevelNavRailScaffold(
                destination = NavRailDestination.CATEGORY,
                onDestinationSelected = { navigateToRailDestination(controller, it) }
            ) {
                // This resolves against the Category destination's entry, so the same ViewModel
                // returns when the tab's saved state is restored, until clearAllRailSavedStates
                // discards it.
                val categoryViewModel = hiltViewModel<AdvancedSearchViewModel>()
                AdvancedSearchScreen(
                    viewModel = categoryViewModel,
                    onMediaClick = { media ->
                        navigateToDetail(controller, media)
                    }
                )
            }
        }

        composable(CiMovieRoute.Search.route) {
            TopLevelNavRailScaffold(
                destination = NavRailDestination.SEARCH,
                onDestinationSelected = { navigateToRailDestination(controller, it) }
            ) {
                // Scoped like the Category ViewModel, so search state lasts across tab switches
                // within one service.
                val searchViewModel = hiltViewModel<SearchViewModel>()
                SearchScreen(
                    viewModel = searchViewModel,
                    onMediaClick = { media ->
                        navigateToDetail(controller, media)
                    }
                )
            }
        }

        composable(CiMovieRoute.Profile.route) {
            TopLevelNavRailScaffold(
                destination = NavRailDestination.PROFILE,
                onDestinationSelected = { navigateToRailDestination(controller, it) }
            ) {
                val profileViewModel = hiltViewModel<ProfileViewModel>()
                // Play raises full screen before navigating; the Player destination then sets it
                // again and lowers it when it leaves.
                ProfileScreen(
                    viewModel = profileViewModel,
                    onMediaClick = { media ->
                        navigateToDetail(controller, media)
                    },
                    onPlayClick = { title, url ->
                        onFullScreenChanged(true)
                        navigateToPlayer(controller, PlayerMedia(url = url, title = title))
                    }
                )
            }
        }
        
        // Each Detail entry has its own ViewModel, so Detail screens stacked via an actor's media
        // list keep separate data.
        composable(CiMovieRoute.Detail.route) { backStackEntry ->
            val detailViewModel = hiltViewModel<DetailViewModel>(backStackEntry)
            // Keyed on the entry, so the effect launches once per Detail entry, after
            // navigateToDetail has already written the media values into this entry's
            // SavedStateHandle; recompositions do not relaunch it.
            LaunchedEffect(backStackEntry, block = loadDetailOnEntry(detailViewModel, backStackEntry))
            // onPlayWithSessions maps the quality options to sources for the current item and
            // groups the season options by episode number in first-seen order. For example,
            // options for episodes 1, 1 and 2 yield two items, with episode 1 holding two sources.
            // Each item uses season or 1 when season is null, and takes its title from its first
            // option.
            DetailScreen(
                viewModel = detailViewModel,
                onNavigateBack = {
                    controller.popBackStack()
                },
                onPlayUrl = { title, url ->
                    onFullScreenChanged(true)
                    navigateToPlayer(controller, PlayerMedia(url = url, title = title))
                },
                onPlayWithSessions = { url, title, isDubbed, season, episode, qualityOptions, seasonOptions ->
                    val qualities = qualityOptions.map { quality ->
                        PlayableSource(
                            url = quality.url,
                            quality = quality.quality,
                            isDubbed = quality.isDubbed,
                            size = quality.size,
                            resolution = quality.resolution
                        )
                    }
                    val episodes = seasonOptions
                        .groupBy { it.episodeNumber }
                        .map { (episodeNumber, options) ->
                            EpisodePlayableItem(
                                episodeNumber = episodeNumber,
                                seasonNumber = season ?: 1,
                                title = options.firstOrNull()?.title.orEmpty(),
                                availableSources = options.map { option ->
                                    PlayableSource(
                                        url = option.videoUrl,
                                        quality = option.quality,
                                        isDubbed = option.isDubbed,
                                        size = option.size,
                                        resolution = option.resolution
                                    )
                                }
                            )
                        }
                    onFullScreenChanged(true)
                    navigateToPlayer(
                        controller,
                        PlayerMedia(
                            url = url, title = title,
                            isDubbed = isDubbed,
                            seasonNumber = season,
                            episodeNumber = episode,
                            availableSources = qualities,
                            seasonEpisodes = episodes
                        )
                    )
                },
                onActorClick = { actor ->
                    // Navigate to media list with PERSON type and actor URL
                    val route = CiMovieRoute.MediaList.createRoute(
                        type = "PERSON",
                        title = actor.name,
                        url = actor.personUrl
                    )
                    controller.navigate(route)
                }
            )
        }

        // The declared defaults apply when a route leaves an argument out: type becomes
        // LATEST_MOVIES, title becomes empty, and categoryId and url stay null.
        composable(
            route = CiMovieRoute.MediaList.route,
            arguments = listOf(
                navArgument("type") {
                    type = NavType.StringType
                    defaultValue = "LATEST_MOVIES"
                },
                navArgument("title") {
                    type = NavType.StringType
                    defaultValue = ""
                },
                navArgument("categoryId") {
                    type = NavType.StringType
                    // categoryId is a Long in navigateToMediaList but travels as a string in the
                    // route, and it may be absent.
                    nullable = true
                    defaultValue = null
                },
                navArgument("url") {
                    type = NavType.StringType
                    // Within this graph, only the actor path from Detail sets url, together with
                    // type PERSON.
                    nullable = true
                    defaultValue = null
                }
            )
        ) { backStackEntry ->
            val mediaListViewModel = hiltViewModel<MediaListViewModel>(backStackEntry)
            // Scoped to this entry, so each pushed list, for example one per actor, gets its own
            // ViewModel.
            MediaListScreen(
                onNavigateBack = { controller.popBackStack() },
                onMediaClick = { media -> navigateToDetail(controller, media) },
                viewModel = mediaListViewModel
            )
        }

        composable(CiMovieRoute.Player.route) { backStackEntry ->
            DisposableEffect(Unit) {
                // Set again on entry whichever callback opened Player; onDispose turns full screen
                // off whenever the destination leaves composition, whether through onBack or
                // system back.
                onFullScreenChanged(true)
                onDispose {
                    onFullScreenChanged(false)
                }
            }

            // navigateToPlayer stores this value right after navigate, before this destination
            // first composes; if the value is null, the destination shows nothing.
            val playerMedia = backStackEntry.savedStateHandle.get<PlayerMedia>(KEY_PLAYER_MEDIA)
            if (playerMedia != null) {
                NativePlayerScreen(
                    media = playerMedia,
                    onBack = {
                        // Guard: only navigate back if we're still on the Player route
                        val currentRoute = controller.currentDestination?.route
                        if (currentRoute == CiMovieRoute.Player.route) {
                            // Without the route check, a repeated onBack would also pop the screen
                            // under Player, such as Detail.
                            controller.popBackStack()
                        }
                    }
                )
            }
        }
        
        composable(CiMovieRoute.GlobalSearch.route) {
            // Global search screen opened from Splash
            val globalSearchViewModel = hiltViewModel<GlobalSearchViewModel>()
            // Opened from Splash and not wrapped in the rail scaffold; a result opens Detail on
            // top, and back returns to Splash.
            GlobalSearchScreen(
                viewModel = globalSearchViewModel,
                onMediaClick = { media ->
                    navigateToDetail(controller, media)
                },
                onBackClick = { controller.popBackStack() }
            )
        }
    }
}

/**
 * Forces right-to-left layout on the rail, the bar and the content. On TV or in landscape, a Row
 * puts the rail first, which right-to-left layout places at the right edge. In portrait on a
 * phone, a Column puts the bottom bar under the content and pads for the status bar. In both cases
 * the content Box has weight 1f, so it takes whatever space the rail or bar leaves.
 */
@Composable
private fun TopLevelNavRailScaffold(
    destination: NavRailDestination,
    onDestinationSelected: (NavRailDestination) -> Unit,
    content: @Composable () -> Unit
) {
    val isTv = LocalIsTelevision.current
    // Read from the current configuration, so rotating switches between rail and bottom bar on
    // recomposition.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl
    ) {
        if (isTv || isLandscape) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(CiMovieBackground)
            ) {
                // Placed before the content so that, under right-to-left layout, the rail sits on
                // the right.
                CiMovieNavigationRail(destination, onDestinationSelected)
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                ) {
                    content()
                }
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(CiMovieBackground)
                    .statusBarsPadding()
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    content()
                }
                // Placed after the weighted content Box, so the bar keeps its measured height at
                // the bottom.
                CiMovieBottomNavigationBar(destination, onDestinationSelected)
            }
        }
    }
}

/**
 * Clear saved states of the Main, Category, Search, Profile, Detail and MediaList routes
 * when switching services, so they are recreated fresh.
 */
private fun clearAllRailSavedStates(navController: NavController) {
    // Callers run this before they navigate or pop, so a later restoreState in
    // navigateToRailDestination finds no saved stack from the old service. Any exception from
    // these calls is caught and dropped.
    try {
        // clearBackStack fully purges the saved state for the route
        navController.clearBackStack(CiMovieRoute.Main.route)
        navController.clearBackStack(CiMovieRoute.Category.route)
        navController.clearBackStack(CiMovieRoute.Search.route)
        navController.clearBackStack(CiMovieRoute.Profile.route)
        // Non-rail routes are purged as well
        navController.clearBackStack(CiMovieRoute.Detail.route)
        // Detail and MediaList can be part of a saved tab stack, for example Search then Detail,
        // so their saved state is purged as well.
        navController.clearBackStack(CiMovieRoute.MediaList.route)
    } catch (e: Exception) {
        // Failures are ignored
    }
}

private fun navigateToRailDestination(
    navController: NavController,
    destination: NavRailDestination
) {
    // The when is exhaustive over the four rail destinations, so each one maps to exactly one
    // top-level route.
    val route = when (destination) {
        NavRailDestination.HOME -> CiMovieRoute.Main.route
        NavRailDestination.CATEGORY -> CiMovieRoute.Category.route
        NavRailDestination.SEARCH -> CiMovieRoute.Search.route
        NavRailDestination.PROFILE -> CiMovieRoute.Profile.route
    }

    // Reselecting the current tab would pop, save and push the same route again, so it returns
    // early.
    if (navController.currentDestination?.route == route) return

    navController.navigate(route) {
        // Pops everything above Main and saves the popped entries under the first of them. For
        // example, Main, Search, Detail followed by choosing Profile saves Search and Detail;
        // choosing Search later restores both.
        popUpTo(CiMovieRoute.Main.route) {
            saveState = true
        }
        // Navigating to HOME while Main is on top reuses that entry instead of pushing a second
        // Main.
        launchSingleTop = true
        // Always restore saved state; clearAllRailSavedStates handles service switching
        restoreState = true
    }
}

private fun navigateToDetail(
    navController: NavController,
    media: MediaItem
) {
    // Navigating first creates the Detail entry; the values below are written before it composes,
    // so its first load can read them.
    navController.navigate(CiMovieRoute.Detail.route)
    
    // Write the media arguments to the Detail entry, falling back to the current entry
    val detailEntry = try {
        // Returns the topmost Detail entry, which is the one just pushed even when older Detail
        // entries lie below it.
        navController.getBackStackEntry(CiMovieRoute.Detail.route)
    } catch (e: Exception) {
        navController.currentBackStackEntry
    }
    val handle = detailEntry?.savedStateHandle
    if (handle != null) {
        // The media fields go under plain string keys, and the type is stored as its enum name
        // string.
        handle["media_id"] = media.id
        handle["media_title"] = media.title
        handle["media_poster_url"] = media.posterUrl
        handle["media_type"] = media.type.name
        handle["media_link"] = media.link
        handle["media_backdrop_url"] = media.backdropUrl
        handle["media_rating"] = media.rating
    }

    // Also write them to the current entry when it differs from the Detail entry
    if (navController.currentBackStackEntry != null && navController.currentBackStackEntry != detailEntry) {
        // This runs only when the lookup returned an entry other than the current one, so the
        // visible entry also holds the values.
        val currentHandle = navController.currentBackStackEntry?.savedStateHandle
        if (currentHandle != null) {
            currentHandle["media_id"] = media.id
            currentHandle["media_title"] = media.title
            currentHandle["media_poster_url"] = media.posterUrl
            currentHandle["media_type"] = media.type.name
            currentHandle["media_link"] = media.link
            currentHandle["media_backdrop_url"] = media.backdropUrl
            currentHandle["media_rating"] = media.rating
        }
    }
}

private fun navigateToPlayer(
    navController: NavController,
    playerMedia: PlayerMedia
) {
    // navigate updates the back stack immediately, so currentBackStackEntry is already the new
    // Player entry when its handle is written.
    navController.navigate(CiMovieRoute.Player.route)
    val handle = navController.currentBackStackEntry?.savedStateHandle
    if (handle != null) {
        // SavedStateHandle accepts only types it can save, such as Parcelable, so PlayerMedia must
        // be one of them or the set call throws.
        handle[KEY_PLAYER_MEDIA] = playerMedia
    }
}

private fun navigateToMediaList(
    navController: NavController,
    title: String,
    type: String,
    categoryId: Long?
) {
    // Unlike Detail and Player, the media list receives its values through the route string that
    // createRoute builds, matched against the arguments declared on the MediaList destination.
    val route = CiMovieRoute.MediaList.createRoute(
        type = type,
        title = title,
        categoryId = categoryId
    )
    // Pushed without options, so each call adds a new entry above the current screen, and back
    // returns to that screen.
    navController.navigate(route)
}
