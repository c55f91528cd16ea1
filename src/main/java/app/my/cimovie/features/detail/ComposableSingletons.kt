/*
 * Holds two composable lambdas for the detail screen as properties of a single object, so every
 * use reads the same instance. One adds trailing space to a lazy list and one fills a row-based
 * button.
 */
package app.my.cimovie.features.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
  internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(32.dp))
  }

  /**
   * The label content for the retry action is bold white text, and it takes a RowScope receiver to
   * fit a button's content slot.
   */
  internal val retryButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "تلاش دوباره",
      color = Color.White,
      fontWeight = FontWeight.Bold,
    )
  }

}
