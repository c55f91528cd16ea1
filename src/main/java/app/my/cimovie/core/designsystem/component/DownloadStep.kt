package app.my.cimovie.core.designsystem.component

/**
 * Private to this file; a value is exactly one of these three states.
 */
private enum class DownloadStep { DOWNLOADING, COMPLETED, ERROR }
