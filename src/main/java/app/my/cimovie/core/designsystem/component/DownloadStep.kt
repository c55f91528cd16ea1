package app.my.cimovie.core.designsystem.component

/**
 * Shared by the downloader, its dialog and the install step; a value is exactly one of these
 * three states.
 */
internal enum class DownloadStep { DOWNLOADING, COMPLETED, ERROR }
