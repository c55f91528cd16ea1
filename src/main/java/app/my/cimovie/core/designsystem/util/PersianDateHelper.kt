/*
 * Formats a date as a Persian weekday, day of month and month name, with no year. ICU's Persian
 * calendar does the work when it can. If that throws, the fallback converts the Gregorian date to
 * Jalali by hand and looks the names up in the two tables.
 */
package app.my.cimovie.core.designsystem.util

import android.icu.text.SimpleDateFormat
import android.icu.util.ULocale

import java.util.Calendar
import java.util.Date

object PersianDateHelper {
    private val persianWeekDays = mapOf(
        (Calendar.SATURDAY to "شنبه"),
        (Calendar.SUNDAY to "یکشنبه"),
        (Calendar.MONDAY to "دوشنبه"),
        (Calendar.TUESDAY to "سه\u200cشنبه"),
        (Calendar.WEDNESDAY to "چهارشنبه"),
        (Calendar.THURSDAY to "پنجشنبه"),
        (Calendar.FRIDAY to "جمعه")
    )

    private val persianMonths = listOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )

    fun getPersianDate(date: Date = Date()): String {
        return try {
            val locale = ULocale("fa_IR@calendar=persian")
            val dateFormat = SimpleDateFormat("EEEE d MMMM", locale)
            dateFormat.format(date)
        } catch (_: Throwable) {
            fallbackPersianDate(date)
        }
    }

    private fun fallbackPersianDate(date: Date): String {
        val calendar = Calendar.getInstance().apply { time = date }
        val weekDay = persianWeekDays[calendar.get(Calendar.DAY_OF_WEEK)].orEmpty()
        val (_, persianMonth, persianDay) = gregorianToJalali(
            year = calendar.get(Calendar.YEAR),
            month = calendar.get(Calendar.MONTH) + 1,
            day = calendar.get(Calendar.DAY_OF_MONTH)
        )
        val monthName = persianMonths.getOrNull(persianMonth - 1).orEmpty()
        // Trimming removes the edge space left when a name lookup comes back empty.
        return "$weekDay $persianDay $monthName".trim()
    }

    private fun gregorianToJalali(year: Int, month: Int, day: Int): Triple<Int, Int, Int> {
        val gregorianMonthDays = intArrayOf(0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        val jalaliMonthDays = intArrayOf(0, 31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29)

        var gyear = year - 1600
        var gmonth = month - 1
        var gday = day - 1

        // Counts days from the start of 1600. Since 1600 is divisible by 400, the leap tests give
        // the same answer on the offset year as on the real one.
        var gregorianDayNo = 365 * gyear + ((gyear + 3) / 4) - ((gyear + 99) / 100) + ((gyear + 399) / 400)
        for (i in 0 until gmonth) gregorianDayNo += gregorianMonthDays[i + 1]

        val isLeap = (gyear % 4 == 0 && gyear % 100 != 0) || (gyear % 400 == 0)
        // Adds the February leap day only for dates in March or later, since gmonth is zero-based.
        if (gmonth > 1 && isLeap) gregorianDayNo++

        gregorianDayNo += gday
        var jalaliDayNo = gregorianDayNo - 79
        val thirtyThreeYearCycles = jalaliDayNo / 12053
        jalaliDayNo %= 12053
        var jyear = 979 + 33 * thirtyThreeYearCycles + 4 * (jalaliDayNo / 1461)
        jalaliDayNo %= 1461
        // Within a four-year block the first year has 366 days and the later ones 365, so one day
        // is subtracted before dividing.
        if (jalaliDayNo >= 366) {
            jyear += ((jalaliDayNo - 1) / 365)
            jalaliDayNo = (jalaliDayNo - 1) % 365
        }

        // Falls through to the last month when none of the first eleven contains the day
        var jmonth = 11
        // Example: a day number of 40 fails 40 < 31 and drops to 9. It then matches month index 1,
        // giving month 2, day 10.
        for (i in 0 until 11) {
            if (jalaliDayNo < jalaliMonthDays[i + 1]) {
                jmonth = i
                break
            }
            jalaliDayNo -= jalaliMonthDays[i + 1]
        }
        val jday = jalaliDayNo + 1
        return Triple(jyear, jmonth + 1, jday)
    }
}
