/*
 * Shows a dialog that cannot be dismissed, downloads an APK from a URL, and then offers to open
 * the system package installer for it. The composable keeps the step, progress, byte counts and
 * error text in remembered state holders. A LaunchedEffect keyed on the URL and a retry counter
 * resets those holders and hands them to downloadApk on the IO dispatcher, and the dialog body
 * recomposes from whatever they hold. The current step picks one of three views: progress, a
 * completed view whose button calls launchApkInstaller on the cached file, or an error view whose
 * button bumps the retry counter to restart the effect. launchApkInstaller turns the file into a
 * content URI through FileProvider and starts an ACTION_VIEW intent, logging any failure instead
 * of throwing.
 */
package app.my.cimovie.core.designsystem.component

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import app.my.cimovie.core.designsystem.theme.CiMovieCardBorder
import app.my.cimovie.core.designsystem.theme.CiMovieCoral
import app.my.cimovie.core.designsystem.theme.CiMovieCoralDark
import app.my.cimovie.core.designsystem.theme.CiMovieCoralLight
import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.theme.CiMovieSurface
import app.my.cimovie.core.designsystem.util.LocalIsTelevision
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * When title is blank, a default heading is used at render time. versionName adds a version line
 * under the heading only when it is not blank.
 */
@Composable
fun UpdateDownloaderDialog(
    downloadUrl: String,
    title: String = "به‌روزرسانی برنامه",
    versionName: String = "",
    onDismissRequest: () -> Unit = {}
) {
    val context = LocalContext.current
    val isTelevision = LocalIsTelevision.current

    // The holder objects are kept, not just delegated vars, because downloadApk is given the
    // holders themselves and so works on the same state objects the UI reads and recomposes from.
    val stepState = remember { mutableStateOf(DownloadStep.DOWNLOADING) }
    val progressState = remember { mutableFloatStateOf(0f) }
    val downloadedBytesState = remember { mutableLongStateOf(0L) }
    val totalBytesState = remember { mutableLongStateOf(0L) }
    val errorMessageState = remember { mutableStateOf("") }
    // These delegates give the composable code plain-variable access to the holders above, so both
    // sides see one set of values.
    var step by stepState
    var progress by progressState
    var downloadedBytes by downloadedBytesState
    var totalBytes by totalBytesState
    var errorMessage by errorMessageState
    // Only the change in this value matters. It is a LaunchedEffect key, so each increment cancels
    // the running download block and starts it again.
    var retryTrigger by remember { mutableStateOf(0) }

    // Each button has its own focus flag, used for D-pad highlighting. A focused button gets a
    // 2.5dp white border, and an unfocused one gets a zero-width transparent border.
    var isCompletedFocused by remember { mutableStateOf(false) }
    var isErrorFocused by remember { mutableStateOf(false) }

    // Both indicators and the percentage text read this animated value instead of progress, so the
    // display eases toward each new value and can trail the raw progress briefly.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        label = "DownloadProgressAnimation"
    )

    // This handler is enabled in every step, including ERROR. Back presses are therefore consumed
    // for as long as the dialog is composed, and only its buttons act.
    BackHandler(enabled = true) {
        // Back keys are ignored so the update cannot be skipped.
    }

    // Compose cancels the previous run of this block and starts a new one whenever downloadUrl
    // changes or retryTrigger is incremented.
    LaunchedEffect(downloadUrl, retryTrigger) {
        // This check returns before the reset below, so only the error fields change and the
        // progress and byte values from any earlier attempt stay in state. Pressing retry with a
        // blank URL hits this same branch again.
        if (downloadUrl.isBlank()) {
            errorMessage = "آدرس دانلود نامعتبر است"
            step = DownloadStep.ERROR
            return@LaunchedEffect
        }
        // The state is remembered across retries, so it must be reset here. Without the reset, a
        // retry after an error would start the bar and the byte text from the previous attempt's
        // values.
        step = DownloadStep.DOWNLOADING
        progress = 0f
        downloadedBytes = 0L
        totalBytes = 0L
        errorMessage = ""

        // withContext suspends the effect until downloadApk returns and keeps its work off the
        // main thread. Compose snapshot state may be written from this IO thread, and the UI picks
        // up the writes on recomposition.
        withContext(Dispatchers.IO) {
            downloadApk(
                context = context,
                downloadUrl = downloadUrl,
                totalBytes = totalBytesState,
                downloadedBytes = downloadedBytesState,
                progress = progressState,
                step = stepState,
                errorMessage = errorMessageState
            )
        }
    }

    // Both the empty onDismissRequest and the disabled back-press and outside-click flags are
    // needed to block dismissal. usePlatformDefaultWidth is false so the inner Box and Column set
    // the width.
    Dialog(
        onDismissRequest = { /* Cannot be dismissed */ },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            // On a television the card takes 0.55 of the available width, and elsewhere it takes
            // 0.92.
            Column(
                modifier = Modifier
                    .fillMaxWidth(if (isTelevision) 0.55f else 0.92f)
                    .clip(RoundedCornerShape(20.dp))
                    .background(CiMovieSurface)
                    .border(1.5.dp, CiMovieCardBorder, RoundedCornerShape(20.dp))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Status icon header
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(CiMovieCoral.copy(alpha = 0.15f))
                        .border(1.5.dp, CiMovieCoral, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The header shows a determinate spinner while downloading, and a Refresh icon
                    // otherwise. In ERROR that icon is tinted red.
                    when (step) {
                        DownloadStep.DOWNLOADING -> {
                            CircularProgressIndicator(
                                progress = { animatedProgress },
                                modifier = Modifier.size(36.dp),
                                color = CiMovieCoralLight,
                                strokeWidth = 3.dp,
                                trackColor = Color.White.copy(alpha = 0.1f)
                            )
                        }
                        DownloadStep.COMPLETED -> {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                tint = CiMovieCoralLight
                            )
                        }
                        DownloadStep.ERROR -> {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                tint = Color(0xFFFF5252)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = title.ifBlank { "در حال به‌روزرسانی CiMovie" },
                    color = Color.White,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // The Spacer sits inside this check, so a blank version adds no extra gap.
                if (versionName.isNotBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "نسخه $versionName",
                        color = CiMovieCoralLight,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }

                Spacer(modifier = Modifier.height(20.dp))

                when (step) {
                    DownloadStep.DOWNLOADING -> {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // toInt truncates the value. For example, 0.999 renders as 99%, so
                            // 100% appears only once the animation reaches exactly 1f.
                            Text(
                                text = "${(animatedProgress * 100).toInt()}%",
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold
                            )

                            // Bytes are divided by 1024 * 1024. For example, 5,242,880 downloaded
                            // bytes give 5.0.
                            val dlMb = downloadedBytes.toFloat() / (1024 * 1024)
                            val totalMb = totalBytes.toFloat() / (1024 * 1024)

                            // A totalBytes of zero is treated as an unknown size, so only the
                            // downloaded amount is shown. Locale.US keeps a dot decimal separator
                            // and Latin digits whatever the device locale is.
                            val sizeText = if (totalBytes > 0L) {
                                String.format(Locale.US, "%.1f / %.1f MB", dlMb, totalMb)
                            } else {
                                String.format(Locale.US, "%.1f MB", dlMb)
                            }

                            Text(
                                text = sizeText,
                                color = CiMovieMuted,
                                fontSize = 12.sp
                            )
                        }

                        Spacer(modifier = Modifier.height(10.dp))

                        // The linear bar and the circular header indicator share animatedProgress,
                        // so they always show the same fraction.
                        LinearProgressIndicator(
                            progress = { animatedProgress },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            color = CiMovieCoral,
                            trackColor = Color.White.copy(alpha = 0.12f)
                        )

                        Spacer(modifier = Modifier.height(14.dp))

                        Text(
                            text = "لطفاً تا اتمام دانلود شکیبا باشید...",
                            color = CiMovieMuted,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                    DownloadStep.COMPLETED -> {
                        Text(
                            text = "دانلود با موفقیت به پایان رسید.\nدر حال باز کردن نصاب برنامه...",
                            color = Color.White.copy(alpha = 0.9f),
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )

                        Spacer(modifier = Modifier.height(18.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onFocusChanged { isCompletedFocused = it.isFocused }
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(CiMovieCoral, CiMovieCoralDark)
                                    )
                                )
                                .border(
                                    width = if (isCompletedFocused) 2.5.dp else 0.dp,
                                    color = if (isCompletedFocused) Color.White else Color.Transparent,
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .clickable {
                                    // This path is rebuilt here on its own, so it must name the
                                    // same file the download writes. If no file exists at
                                    // cacheDir/updates/update.apk, the click does nothing.
                                    val dir = File(context.cacheDir, "updates")
                                    val apkFile = File(dir, "update.apk")
                                    if (apkFile.exists()) {
                                        // A failure here is only logged inside launchApkInstaller,
                                        // so the dialog stays on the COMPLETED view and the user
                                        // can press again.
                                        launchApkInstaller(context, apkFile)
                                    }
                                }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "شروع مجدد نصب",
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    DownloadStep.ERROR -> {
                        // errorMessage is inserted as it is, so an empty message leaves only the
                        // fixed first line.
                        Text(
                            text = "خطا در دریافت فایل به‌روزرسانی:\n$errorMessage",
                            color = Color(0xFFFF8A80),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 18.sp
                        )

                        Spacer(modifier = Modifier.height(18.dp))

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .onFocusChanged { isErrorFocused = it.isFocused }
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    brush = Brush.horizontalGradient(
                                        colors = listOf(CiMovieCoral, CiMovieCoralDark)
                                    )
                                )
                                .border(
                                    width = if (isErrorFocused) 2.5.dp else 0.dp,
                                    color = if (isErrorFocused) Color.White else Color.Transparent,
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .clickable {
                                    // Incrementing retryTrigger changes the effect key. The effect
                                    // then resets the state to DOWNLOADING and calls downloadApk
                                    // again.
                                    retryTrigger++
                                }
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "تلاش مجدد",
                                color = Color.White,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Launches the android system APK installer intent.
 */
internal fun launchApkInstaller(context: Context, apkFile: File) {
    // Every failure in this block, such as a missing provider or no activity able to handle the
    // intent, is caught and logged. The caller therefore never sees an exception.
    try {
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared for the app with a path that covers apkFile, otherwise getUriForFile throws and
        // the catch below handles it.
        val fileUri: Uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apkFile
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The package-archive MIME type is what routes this ACTION_VIEW intent to the system
            // installer.
            setDataAndType(fileUri, "application/vnd.android.package-archive")
            // The installer opens the file through the content URI, so it needs this temporary
            // read grant to read it.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // This flag is required when startActivity is called from a Context that is not an
            // Activity, and the context passed in may be any Context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    } catch (e: Exception) {
        // Only the log records the failure. Nothing is shown in the UI, and the function simply
        // returns.
        Log.e("UpdateDownloader", "Failed to launch package installer: ${e.message}", e)
    }
}
