/*
 * Holds two shared icon composables for the search screen's top bar. The first is a white,
 * auto-mirrored back arrow. The second is a muted close icon sized to 16 dp.
 */
package app.my.cimovie.features.search.global

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import app.my.cimovie.core.designsystem.theme.CiMovieMuted

internal object ComposableSingletonsGlobalSearchScreen {
  /**
   * Each lambda is built once on the object, so every caller reuses the same instance instead of
   * creating a new one.
   */
  @JvmField
  val backIcon: @Composable (() -> Unit) = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "بازگشت",
      tint = Color.White,
    )
  }

  /**
   * Sized explicitly to 16 dp, while the back icon keeps the default icon size.
   */
  @JvmField
  val clearIcon: @Composable (() -> Unit) = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "پاک کردن",
      modifier = Modifier.size(16.dp),
      tint = CiMovieMuted,
    )
  }
}
