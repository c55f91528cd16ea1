/*
 * Shows an update prompt that may be skipped: a title, the version, one bullet per changelog line
 * and two buttons. The update button sets a remembered flag, and from then on every composition
 * returns early with UpdateDownloaderDialog, fed from the same UpdateConfig. The later button and
 * any dismiss request of the dialog both call onDismiss. DialogButton draws each button and tracks
 * its own focus to thicken and whiten its border, so a remote user can see which button is
 * selected.
 */
package app.my.cimovie.features.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import app.my.cimovie.core.designsystem.component.UpdateDownloaderDialog
import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieCoralLight
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.domain.config.model.UpdateConfig

/**
 * Offers an update that may be skipped: "update" opens the downloader, "later" calls [onDismiss].
 */
@Composable
fun OptionalUpdateDialog(update: UpdateConfig, onDismiss: () -> Unit) {
    // Kept only in this composition. Nothing here sets it back to false, so the downloader stays
    // up until the caller drops this composable.
    var downloading by remember { mutableStateOf(false) }
    // The early return skips the whole prompt. The downloader gets no dismiss callback from here.
    if (downloading) {
        UpdateDownloaderDialog(
            downloadUrl = update.downloadUrl,
            title = update.title,
            versionName = update.latestVersionName
        )
        return
    }

    // onDismissRequest goes straight to the caller, so a back press or an outside tap counts the
    // same as the later button.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(CiMovieSurface)
                .border(1.5.dp, CiMovieCardBorder, RoundedCornerShape(20.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A blank title, including one of only spaces, falls back to the fixed heading.
            Text(
                text = update.title.ifBlank { "نسخه جدید برنامه" },
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = "نسخه ${update.latestVersionName}", color = CiMovieCoralLight, fontSize = 12.sp)
            Spacer(modifier = Modifier.height(12.dp))
            // Each changelog entry becomes its own full-width bullet. An empty list leaves only
            // the two spacers between the version and the buttons.
            update.changelog.forEach { line ->
                Text(
                    text = "• $line",
                    color = CiMovieMuted,
                    fontSize = 12.sp,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Spacer(modifier = Modifier.height(18.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Both buttons take weight 1f in a row spaced by 12dp, so they split the width
                // equally.
                DialogButton("به‌روزرسانی", CiMovieCoral, Modifier.weight(1f)) { downloading = true }
                DialogButton("بعداً", Color.Transparent, Modifier.weight(1f), onDismiss)
            }
        }
    }
}

@Composable
private fun DialogButton(label: String, color: Color, modifier: Modifier, onClick: () -> Unit) {
    // Written by onFocusChanged below. While focused the border is 2.5dp and white; otherwise it
    // is 1dp in the card border colour.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits ahead of clickable, which is what makes the box focusable, so it reports
    // that node's focus.
    Box(
        modifier = modifier
            .onFocusChanged { focused = it.isFocused }
            .clip(RoundedCornerShape(10.dp))
            .background(color)
            .border(
                width = if (focused) 2.5.dp else 1.dp,
                color = if (focused) Color.White else CiMovieCardBorder,
                shape = RoundedCornerShape(10.dp)
            )
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
