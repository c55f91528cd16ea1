/*
 * Fixed, fully opaque colors (each with alpha 0xFF) of the design system, exposed as top-level
 * values for the theme to use.
 */
package app.my.cimovie.core.designsystem.theme

import androidx.compose.ui.graphics.Color

val CiMovieBackground = Color(0xFF0E0F13)
val CiMovieRailBackground = Color(0xFF121318)
val CiMovieSurface = Color(0xFF1A1C22)
val CiMovieSurfaceVariant = Color(0xFF24262E)
val CiMovieCardBorder = Color(0xFF2E313A)
val CiMovieCoral = Color(0xFFFF6B5B)
val CiMovieCoralLight = Color(0xFFFF9486)
val CiMovieCoralDark = Color(0xFFD9483A)
val CiMovieMuted = Color(0xFF9AA0AA)
val CiMovieGold = Color(0xFFF5C518)
