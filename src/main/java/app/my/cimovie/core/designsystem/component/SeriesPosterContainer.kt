/*
 * Draws a dark rounded poster card at a fixed aspect ratio that hosts caller content. When
 * isSeries is true, two narrower translucent layers sit behind the card and peek out above it,
 * giving a stacked look.
 */
package app.my.cimovie.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Poster container with optional "series stack" visual style.
 */
@Composable
fun SeriesPosterContainer(
    isSeries: Boolean,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 10.dp,
    aspectRatio: Float = 0.68f,
    content: @Composable BoxScope.() -> Unit,
) {
    // Plain posters clip content to the outer rounded shape directly.
    if (!isSeries) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .clip(RoundedCornerShape(cornerRadius))
                .background(Color(0xFF1F2430)),
        ) {
            content()
        }
        return
    }

    // For example, a 10dp cornerRadius gives an 8dp stackBorder and a 4dp stackHalf.
    val stackBorder = if (cornerRadius <= 6.dp) 6.dp else 8.dp
    val stackHalf = stackBorder / 2
    // Back layers get slightly smaller radii (8dp and 9dp for 10dp). Shapes are rebuilt only when
    // cornerRadius changes.
    val innerShape = remember(cornerRadius) { RoundedCornerShape(cornerRadius * 0.80f) }
    val midShape = remember(cornerRadius) { RoundedCornerShape(cornerRadius * 0.90f) }
    val outerShape = remember(cornerRadius) { RoundedCornerShape(cornerRadius) }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(aspectRatio),
    ) {
        // Drawn first, so later boxes cover it. It spans from the top down to height minus
        // stackBorder, leaving a full stackBorder strip visible above the front card.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth(0.84f)
                .padding(top = 0.dp, bottom = stackBorder)
                .fillMaxSize()
                .background(Color(0x99161A22), innerShape),
        )

        // It is shifted down by stackHalf with the same height as the back layer, so a stackHalf
        // strip shows above the front card.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth(0.92f)
                .padding(top = stackHalf, bottom = stackBorder - stackHalf)
                .fillMaxSize()
                .background(Color(0xD9222836), midShape),
        )

        // Drawn last and lowest, at full width. The clip keeps content inside the rounded outer
        // shape.
        Box(
            modifier = Modifier
                .padding(top = stackBorder)
                .fillMaxSize()
                .clip(outerShape)
                .background(Color(0xFF1F2430)),
        ) {
            content()
        }
    }
}
