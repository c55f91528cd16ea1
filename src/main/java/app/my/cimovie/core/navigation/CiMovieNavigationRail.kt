/*
 * Draws two navigation controls over one destination set: a narrow vertical rail with a logo and
 * three icon buttons, and a full-width bottom bar with four labelled items. Neither control keeps
 * its own selection. The caller passes the selected destination in, receives taps through
 * onDestinationSelected, and must pass the new selection back before the highlight moves. Each
 * public composable compares that selection with a fixed destination per child and hands the
 * resulting Boolean to a private item composable, which animates its colours from it. Only the
 * rail buttons also react to focus, and there focus styling overrides selection styling.
 */
package app.my.cimovie.core.navigation

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.my.cimovie.core.designsystem.R as DesignR
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieRailBackground

/**
 * The rail is a stateless 68dp column, so a tap changes nothing on screen until the caller
 * recomposes with a new selectedDestination. Its three buttons are hard-coded, so adding a
 * destination means adding a RailIconButton and a spacer here, and PROFILE is not offered on the
 * rail.
 */
@Composable
fun CiMovieNavigationRail(
    selectedDestination: NavRailDestination,
    onDestinationSelected: (NavRailDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .width(68.dp)
            .fillMaxHeight()
            .background(CiMovieRailBackground)
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The logo is decorative and not clickable; its contentDescription is a fixed string.
        Image(
            painter = painterResource(DesignR.drawable.ic_app_logo),
            contentDescription = "CiMovie",
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
        )

        // Logo-to-button gap is 28dp and button gaps are 18dp, so with the 46dp buttons the
        // content stack is 40+28+46+18+46+18+46 = 242dp below the 16dp top padding.
        Spacer(Modifier.height(28.dp))

        // isSelected is an equality test, so exactly one button is lit for HOME, CATEGORY or
        // SEARCH, and none is lit for any other value such as PROFILE.
        RailIconButton(
            icon = Icons.Default.Home,
            label = "خانه",
            isSelected = selectedDestination == NavRailDestination.HOME,
            onClick = { onDestinationSelected(NavRailDestination.HOME) },
        )

        Spacer(Modifier.height(18.dp))

        RailIconButton(
            icon = Icons.AutoMirrored.Filled.List,
            label = "دسته‌بندی",
            isSelected = selectedDestination == NavRailDestination.CATEGORY,
            onClick = { onDestinationSelected(NavRailDestination.CATEGORY) },
        )

        Spacer(Modifier.height(18.dp))

        RailIconButton(
            icon = Icons.Default.Search,
            label = "جستجو",
            isSelected = selectedDestination == NavRailDestination.SEARCH,
            onClick = { onDestinationSelected(NavRailDestination.SEARCH) },
        )
    }
}

/**
 * Renders a 46dp rounded square whose fill, border and icon tint come from two flags: focus,
 * tracked locally, and selection, passed in.
 */
@Composable
private fun RailIconButton(
    icon: ImageVector,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // Tracks D-pad / keyboard focus so the button can highlight itself
    var isFocused by remember { mutableStateOf(false) }

    // `when` takes the first matching branch, so a button that is both focused and selected gets
    // the 0.25 focus alpha rather than 0.15; animateColorAsState fades to each new target instead
    // of jumping.
    val backgroundColor = animateColorAsState(
        targetValue = when {
            isFocused -> CiMovieCoral.copy(alpha = .25f)
            isSelected -> CiMovieCoral.copy(alpha = .15f)
            else -> Color.Transparent
        },
        label = "bg",
    )

    val iconColor = animateColorAsState(
        targetValue = when {
            // Focus and selection share the same coral tint, so only the fill and border tell them
            // apart.
            isFocused || isSelected -> CiMovieCoral
            else -> CiMovieMuted
        },
        label = "icon",
    )

    // onFocusChanged sits before clickable, which makes the Box focusable, so the callback sees
    // that focus. clip comes before background so the fill and the click ripple stay inside the
    // rounded shape.
    Box(
        modifier = Modifier
            .size(46.dp)
            .onFocusChanged { isFocused = it.isFocused }
            .clip(RoundedCornerShape(12.dp))
            .background(backgroundColor.value)
            .border(
                width = if (isFocused) 2.5.dp else if (isSelected) 1.dp else 0.dp,
                color = when {
                    // The border is 2.5dp focused, 1dp selected and 0dp otherwise. Neither its
                    // width nor its colour is animated, so the border switches instantly while the
                    // fill fades.
                    isFocused -> CiMovieCoral
                    isSelected -> CiMovieCoral.copy(alpha = .5f)
                    else -> Color.Transparent
                },
                shape = RoundedCornerShape(12.dp),
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The rail shows no text, so the label reaches users only through this contentDescription,
        // which accessibility services read aloud.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(24.dp),
            tint = iconColor.value,
        )
    }
}

/**
 * Horizontal counterpart of the rail, with the same three destinations in the same order plus
 * Profile, which phones reach only from here. Selection is likewise owned by the caller.
 */
@Composable
fun CiMovieBottomNavigationBar(
    selectedDestination: NavRailDestination,
    onDestinationSelected: (NavRailDestination) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 1dp faint white border runs around the whole Surface, which also draws its top edge
    // against the content above.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = CiMovieRailBackground,
        border = BorderStroke(1.dp, Color.White.copy(alpha = .08f)),
    ) {
        // navigationBarsPadding insets the box by the system navigation bar, so the 60dp row sits
        // above that bar while the surface colour extends beneath it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart,
        ) {
            // SpaceAround spreads the four items evenly within the 24dp side padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Highlighting uses the same equality test as the rail, and this fourth item is
                // the only control in the document that can emit PROFILE.
                BottomNavItem(
                    icon = Icons.Default.Home,
                    label = "خانه",
                    isSelected = selectedDestination == NavRailDestination.HOME,
                    onClick = { onDestinationSelected(NavRailDestination.HOME) },
                )
                BottomNavItem(
                    icon = Icons.AutoMirrored.Filled.List,
                    label = "دسته‌بندی",
                    isSelected = selectedDestination == NavRailDestination.CATEGORY,
                    onClick = { onDestinationSelected(NavRailDestination.CATEGORY) },
                )
                BottomNavItem(
                    icon = Icons.Default.Search,
                    label = "جستجو",
                    isSelected = selectedDestination == NavRailDestination.SEARCH,
                    onClick = { onDestinationSelected(NavRailDestination.SEARCH) },
                )
                BottomNavItem(
                    icon = Icons.Default.Person,
                    label = "پروفایل",
                    isSelected = selectedDestination == NavRailDestination.PROFILE,
                    onClick = { onDestinationSelected(NavRailDestination.PROFILE) },
                )
            }
        }
    }
}

/**
 * Stacks an icon over a text label. Unlike the rail button, its colour comes only from isSelected
 * and it has no focus handling.
 */
@Composable
private fun BottomNavItem(
    icon: ImageVector,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val contentColor = animateColorAsState(
        targetValue = if (isSelected) CiMovieCoral else CiMovieMuted,
        label = "bottomNavContentColor",
    )

    // clip before clickable keeps the ripple inside the rounded shape, and clickable before
    // padding makes the 16dp by 6dp padding part of the touch area.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = contentColor.value,
        )

        Spacer(Modifier.height(3.dp))

        // The font weight switches immediately on selection while the colour animates, so weight
        // and colour briefly disagree during the fade.
        Text(
            text = label,
            color = contentColor.value,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}
