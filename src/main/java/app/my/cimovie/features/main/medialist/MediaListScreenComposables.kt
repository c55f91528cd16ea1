/*
 * Provides two small composables for a media grid: a centred coral progress spinner laid out as a
 * grid item, and a bold white retry label. Each is tied to its parent layout by its receiver
 * scope.
 */
package app.my.cimovie.features.main.medialist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.my.cimovie.core.designsystem.theme.CiMovieCoral

/**
 * The LazyGridItemScope receiver means this can only be called inside a lazy grid item.
 * fillMaxWidth lets the spinner centre across the whole cell rather than only its own width.
 */
@Composable
internal fun LazyGridItemScope.MediaListLoadingItem() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = CiMovieCoral,
            strokeWidth = 3.dp,
        )
    }
}

/**
 * The RowScope receiver restricts callers to a Row-based parent, such as a button's content slot.
 */
@Composable
internal fun RowScope.MediaListRetryLabel() {
    Text(
        text = "تلاش مجدد",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        color = Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
    )
}
