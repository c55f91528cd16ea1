/*
 * Shows the current time above a Persian date, right-aligned, on television devices only. A
 * coroutine tied to the composition refreshes both strings once a second from one shared Date, so
 * time and date always describe the same instant.
 */
package app.my.cimovie.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import app.my.cimovie.core.designsystem.theme.CiMovieMuted
import app.my.cimovie.core.designsystem.util.PersianDateHelper
import app.my.cimovie.core.designsystem.util.LocalIsTelevision

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay

@Composable
fun CiMovieClock(modifier: Modifier = Modifier) {
    // Returning before any state or effect is created means non-television devices start no timer.
    if (!LocalIsTelevision.current) return

    // Both strings start empty, so the first frame draws blank text until the effect's first pass.
    var currentTime by remember { mutableStateOf("") }
    var currentDate by remember { mutableStateOf("") }

    // The Unit key starts the loop once, and recomposition never restarts it.
    LaunchedEffect(Unit) {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        while (true) {
            val date = Date()
            currentTime = timeFormat.format(date)
            currentDate = PersianDateHelper.getPersianDate(date)
            // Cancellation when the clock leaves composition stops this otherwise endless loop at
            // this suspension point. A new minute appears within about a second.
            delay(1000)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        Text(
            text = currentTime,
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
        
        Text(
            text = currentDate,
            color = CiMovieMuted,
            fontSize = 11.sp
        )
    }
}
