/*
 * Checks Config's pure calculations without Android: the next ring of a weekly or one-time alarm,
 * the next step of an interval alarm from its begin date, and the texts for time left and for
 * chosen days. Times are built with at as local calendar values within one year, so expected and
 * computed rings compare as equal Calendars.
 */
package com.xd.scan.transcend.alarm.util

import com.xd.scan.transcend.alarm.bean.Alarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar

class ConfigTest {
    /**
     * month takes Calendar's zero-based constants, while Alarm.beginDateMonth uses 1 for the first
     * month, as interval shows.
     */
    private fun at(day: Int, hour: Int, minute: Int = 0, month: Int = Calendar.JANUARY): Calendar = GregorianCalendar(2024, month, day, hour, minute)

    private fun normal(minutes: Int, weekDays: Int) = Alarm().apply { timeInMinutes = minutes; days = weekDays }

    private fun interval(month: Int = 0, hour: Int = 0, minute: Int = 0) = Alarm().apply {
        // Interval alarms start at 480 minutes, 8:00, on their begin date, and steps are added
        // from that point.
        type = 2; timeInMinutes = 480; beginDateYear = 2024; beginDateMonth = 1; beginDateDay = 1
        delayTimeMonth = month; delayTimeHour = hour; delayTimeMinutes = minute
    }

    @Test
    fun weeklyAlarmRingsOnItsNextDayAndOneTimeAlarmAtTheNextSuchTime() {
        // 2024-01-01 is a Monday; 5 is Monday and Wednesday.
        assertEquals(at(3, 7, 30), Config.nextNormalRing(normal(450, 5), at(1, 8)))
        // Asked exactly at ring time, the next ring is the following Monday, day 8, so the current
        // minute does not count as a ring.
        assertEquals(at(8, 7, 30), Config.nextNormalRing(normal(450, 5), at(3, 7, 30)))
        // 64 is Sunday alone, which falls on day 7.
        assertEquals(at(7, 7, 30), Config.nextNormalRing(normal(450, 64), at(1, 8)))
        // -1 rings at the next 7:30: the same day if that time is still ahead, otherwise the next
        // day.
        assertEquals(at(1, 7, 30), Config.nextNormalRing(normal(450, -1), at(1, 7)))
        assertEquals(at(2, 7, 30), Config.nextNormalRing(normal(450, -1), at(1, 8)))
        // Set at 8:00 for 7:30 (-2), it still rings at 7:30 when looked at after midnight.
        assertEquals(at(2, 7, 30), Config.nextNormalRing(normal(450, -2), at(2, 1)))
    }

    @Test
    fun intervalAlarmRingsAtTheNextStepFromItsBeginDate() {
        // Before the first ring the answer is the begin time itself; 13:10 moves up to 14:00.
        assertEquals(at(1, 8), Config.nextIntervalRing(interval(hour = 2), at(1, 7)))
        assertEquals(at(1, 14), Config.nextIntervalRing(interval(hour = 2), at(1, 13, 10)))
        // Asked exactly at 12:00, a step time, the answer is still 14:00, so a step equal to now
        // is skipped.
        assertEquals(at(1, 14), Config.nextIntervalRing(interval(hour = 2), at(1, 12)))
        // A 24 h 45 min step from 8:00 on day 1 gives 8:45 on day 2.
        assertEquals(at(2, 8, 45), Config.nextIntervalRing(interval(hour = 24, minute = 45), at(1, 9)))
        // Month steps keep the day and time, so a two-month step from the begin date lands two
        // months later at 8:00.
        assertEquals(at(1, 8, month = Calendar.MARCH), Config.nextIntervalRing(interval(month = 2), at(15, 0, month = Calendar.FEBRUARY)))
        // A zero step has no next ring and gives null.
        assertNull(Config.nextIntervalRing(interval(), at(1, 9)))
    }

    @Test
    fun textsOfTimeLeftAndOfDays() {
        // 30_000 ms gives one minute, so a part minute rounds up; 86_700_000 ms is 1 day 5 minutes
        // and 183_600_000 ms is 2 days 3 hours, with zero parts left out.
        assertEquals(listOf("0分钟", "1分钟", "1小时30分钟", "1天5分钟", "2天3小时"),
            listOf(0L, 30_000L, 5_400_000L, 86_700_000L, 183_600_000L).map { Config.leftText(it) })
        // -2 and 0 both give the one-time text; 127 is all seven bits, 31 the weekdays, 96 the
        // weekend, and other sets list their days in order.
        assertEquals(listOf("只响一次", "只响一次", "每天", "工作日", "周末", "周一 周三", "周日"),
            listOf(-2, 0, 127, 31, 96, 5, 64).map { Config.getAlarmSelectedDaysString(it) })
    }
}
