package app.my.cimovie.core.navigation

import androidx.navigation.NavBackStackEntry

import app.my.cimovie.features.detail.DetailViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Effect block that loads the detail screen's data from the back stack entry's saved state.
 */
internal fun loadDetailOnEntry(
    detailViewModel: DetailViewModel,
    backStackEntry: NavBackStackEntry
): suspend CoroutineScope.() -> Unit = {
    loadDetail(detailViewModel, backStackEntry)
}

/**
 * This is a plain, non-suspending call that passes the entry's saved state to the view model.
 */
private fun loadDetail(detailViewModel: DetailViewModel, backStackEntry: NavBackStackEntry) {
    detailViewModel.loadDetailFromHandle(backStackEntry.savedStateHandle)
}
