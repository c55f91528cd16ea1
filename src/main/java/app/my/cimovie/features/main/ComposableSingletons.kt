/*
 * Holds a Compose lambda in a field of a singleton object, so the retry button's content is
 * created once and shared rather than built anew on each composition.
 */
package app.my.cimovie.features.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletons {

    internal object MainScreenKt {
        // محتوای دکمه تلاش مجدد
        @JvmField
        val retryButtonContent: @Composable RowScope.() -> Unit = {
            Text(
                text = "\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f",
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
