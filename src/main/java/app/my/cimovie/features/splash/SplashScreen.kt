/*
 * Draws the splash flow from SplashViewModel's state. Loading or leaving shows the logo with a
 * spinner. A forced update shows the logo with an update dialog. When a service must be chosen or
 * the fastest one is being found, a server picker is shown. Navigation runs in an effect rather
 * than during composition, and hands out the Ready state's optional update and selected service.
 * Picker cards and action buttons forward to view-model methods. While pinging, the same layout is
 * shown with every card disabled and every callback replaced by a no-op. Per-item focus flags
 * drive the borders for key navigation.
 */
package app.my.cimovie.features.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.my.cimovie.core.designsystem.R
import app.my.cimovie.core.designsystem.component.UpdateDownloaderDialog
import app.my.cimovie.core.designsystem.theme.CiMovieBackground
import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.domain.config.model.AppService
import app.my.cimovie.domain.config.model.UpdateConfig

/**
 * Shows the splash for each [SplashViewState]; Ready hands the optional update and the chosen
 * service to [onNavigateToHome].
 */
@Composable
fun SplashScreen(
    viewModel: SplashViewModel,
    onNavigateToHome: (UpdateConfig?, AppService) -> Unit,
    onOpenSearch: () -> Unit,
) {
    // The whole screen follows this single state value. The when below picks one layout per
    // SplashViewState subtype.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Keyed on the state, so one Ready value navigates once.
    LaunchedEffect(state) {
        // Any state other than Ready leaves the effect at once, so Loading, ForceUpdate and the
        // picker states never navigate.
        val ready = state as? SplashViewState.Ready ?: return@LaunchedEffect
        onNavigateToHome(ready.optionalUpdate, ready.selectedService)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(CiMovieBackground),
        contentAlignment = Alignment.Center
    ) {
        // Ready still shows the logo and spinner, which covers the frames between reaching Ready
        // and the navigation callback taking effect.
        when (val current = state) {
            is SplashViewState.Loading, is SplashViewState.Ready -> SplashLogo(showProgress = true)
            is SplashViewState.ForceUpdate -> {
                SplashLogo(showProgress = false)
                // Only the update's URL, title and latest version name reach the dialog. This
                // screen passes no callback to leave it, so the ForceUpdate layout stays until the
                // state changes.
                UpdateDownloaderDialog(
                    downloadUrl = current.update.downloadUrl,
                    title = current.update.title,
                    versionName = current.update.latestVersionName
                )
            }
            is SplashViewState.SelectService -> ServiceChoice(
                options = current.serverOptions,
                pinging = false,
                onSelect = viewModel::selectService,
                onSelectBest = viewModel::selectBestServer,
                onOpenSearch = onOpenSearch,
                onRetry = viewModel::retry
            )
            is SplashViewState.BestServerPinging -> ServiceChoice(
                options = current.serverOptions,
                pinging = true,
                onSelect = {},
                onSelectBest = {},
                onOpenSearch = {},
                onRetry = {}
            )
        }
    }
}

@Composable
private fun SplashLogo(showProgress: Boolean) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(R.drawable.ic_app_logo),
            contentDescription = "CiMovie",
            modifier = Modifier.size(120.dp)
        )
        if (showProgress) {
            Spacer(modifier = Modifier.height(24.dp))
            CircularProgressIndicator(color = CiMovieCoral, modifier = Modifier.size(32.dp))
        }
    }
}

@Composable
private fun ServiceChoice(
    options: List<ServerOptionItem>,
    pinging: Boolean,
    onSelect: (AppService) -> Unit,
    onSelectBest: () -> Unit,
    onOpenSearch: () -> Unit,
    onRetry: () -> Unit,
) {
    // The column scrolls vertically so that many cards on a short screen can still be reached.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_app_logo),
            contentDescription = "CiMovie",
            modifier = Modifier.size(72.dp)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Only the heading text changes with pinging. The logo and layout stay the same.
        Text(
            text = if (pinging) "در حال یافتن سریع‌ترین سرور..." else "سرور مورد نظر را انتخاب کنید",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Cards and actions wrap onto further lines where the screen is too narrow for one.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A card is enabled only when no ping is running and the option is not marked coming
            // soon. Enabled or not, the card is still drawn.
            options.forEach { option ->
                ServerCard(
                    option = option,
                    enabled = !pinging && !option.isComingSoon,
                    onClick = { onSelect(option.service) }
                )
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        // While pinging, the action buttons are replaced by a spinner, so retry, search and
        // best-server cannot be started twice.
        if (pinging) {
            CircularProgressIndicator(color = CiMovieCoral, modifier = Modifier.size(28.dp))
        } else {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // This action takes a drawable image rather than a material icon, sized to 20dp to
                // match ActionIcon.
                SplashAction("سریع‌ترین سرور", onSelectBest) {
                    Image(
                        painter = painterResource(R.drawable.fast_server),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                }
                SplashAction("جستجو در همه سرورها", onOpenSearch) { ActionIcon(Icons.Default.Search) }
                SplashAction("تلاش مجدد", onRetry) { ActionIcon(Icons.Default.Refresh) }
            }
        }
    }
}

/**
 * One fixed-width 150dp card per server option. A coming-soon option is drawn at half opacity with
 * an extra label, and the enabled flag decides whether it can be clicked.
 */
@Composable
private fun ServerCard(option: ServerOptionItem, enabled: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .width(150.dp)
            .alpha(if (option.isComingSoon) 0.5f else 1f)
            .onFocusChanged { focused = it.isFocused }
            .clip(RoundedCornerShape(14.dp))
            .background(CiMovieSurface)
            .border(
                width = if (focused) 2.5.dp else 1.dp,
                color = if (focused) CiMovieCoral else CiMovieCardBorder,
                shape = RoundedCornerShape(14.dp)
            )
            .clickable(enabled = enabled, onClick = onClick)
            .padding(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(contentAlignment = Alignment.BottomEnd) {
            Image(
                painter = painterResource(option.iconRes),
                contentDescription = null,
                modifier = Modifier.size(56.dp)
            )
            // The letter badge is drawn only for a non-blank letter and sits at the icon's
            // bottom-end corner, because the Box aligns children to BottomEnd.
            if (option.letter.isNotBlank()) {
                Text(
                    text = option.letter,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(CiMovieCoral)
                        .padding(horizontal = 6.dp)
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(text = option.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        // A blank subtitle is skipped entirely, so cards without one are shorter than cards with
        // one.
        if (option.subtitle.isNotBlank()) {
            Text(text = option.subtitle, color = CiMovieMuted, fontSize = 11.sp)
        }
        if (option.isComingSoon) {
            Text(text = "به‌زودی", color = CiMovieCoral, fontSize = 11.sp)
        }
    }
}

/**
 * A bordered row with a caller-supplied icon before the label. Focus turns the border white and
 * 2dp wide, unlike the coral focus on server cards.
 */
@Composable
private fun SplashAction(label: String, onClick: () -> Unit, icon: @Composable () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clip(RoundedCornerShape(10.dp))
            .background(CiMovieSurface)
            .border(
                width = if (focused) 2.dp else 1.dp,
                color = if (focused) Color.White else CiMovieCardBorder,
                shape = RoundedCornerShape(10.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon()
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = label, color = Color.White, fontSize = 13.sp)
    }
}

@Composable
private fun ActionIcon(imageVector: ImageVector) {
    // Tinted white and sized 20dp so the vector icons line up with the fast_server image.
    Icon(imageVector = imageVector, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
}
