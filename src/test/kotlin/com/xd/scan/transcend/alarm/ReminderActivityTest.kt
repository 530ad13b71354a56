/*
 * Follows an alarm from storage to the ringing screen. ring saves the alarm, fires the single
 * system alarm Robolectric holds for it, and builds ReminderActivity from the intent the receiver
 * started. The tests then check the screen's texts, the ringing and vibration, and how the stored
 * alarm and the schedule change after a one-time or an interval alarm fires.
 */
package com.xd.scan.transcend.alarm

import android.app.AlarmManager
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Looper
import android.os.Vibrator
import android.widget.TextView
import com.xd.scan.transcend.AppTest
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.activity.ReminderActivity
import com.xd.scan.transcend.alarm.bean.Alarm
import com.xd.scan.transcend.alarm.util.AlarmClockUtils
import com.xd.scan.transcend.alarm.util.RingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ReminderActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val scheduled get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** Saves the alarm, lets its system alarm fire and opens what the receiver starts. */
    private fun ring(alarm: Alarm): ActivityController<ReminderActivity> {
        AlarmClockUtils.insertAlarm(alarm)
        // send() on the pending operation delivers the broadcast, and idling runs the receiver,
        // which must start the reminder with the alarm's id as the alarm_id extra.
        scheduled.single().operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, intent.component!!.className)
        assertEquals(alarm.id, intent.getIntExtra("alarm_id", 0))
        // The controller is returned, not just the activity, so a test can drive the lifecycle on
        // to destroy.
        return Robolectric.buildActivity(ReminderActivity::class.java, intent).setup()
    }

    @Test
    fun oneTimeAlarmRingsAndVibratesUntilClosedAndIsSwitchedOff() {
        // The host has no alarm sound: the default one is given a length and the alarm stream a volume.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), MediaInfo(60_000, 0))
        app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0)
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        // A days value of -1 marks a one-time alarm, as in Config.nextNormalRing, so firing it
        // switches the alarm off and leaves nothing scheduled.
        val reminder = ring(Alarm().apply { id = 3; label = "起床"; timeInMinutes = 450; days = -1 })
        val screen = reminder.get()
        assertEquals("07:30 起床", "${screen.findViewById<TextView>(R.id.tv_time).text} ${screen.findViewById<TextView>(R.id.tv_name).text}")
        assertTrue(RingUtil.isRinging())
        assertTrue(vibrator.isVibrating)
        assertFalse(AlarmClockUtils.getAlarm(3)!!.enabled)
        assertTrue(scheduled.isEmpty())

        // The close click only finishes the screen, so stopping the sound and vibration is checked
        // after destroy.
        screen.findViewById<TextView>(R.id.tv_close).performClick()
        assertTrue(screen.isFinishing)
        reminder.destroy()
        assertFalse(RingUtil.isRinging() || vibrator.isVibrating)
    }

    @Test
    fun intervalAlarmStaysOnForItsNextRing() {
        // A one-hour interval alarm with a past begin date stays enabled after firing, and its
        // next ring is scheduled in the future.
        ring(Alarm().apply { id = 4; type = 2; days = -1; delayTimeHour = 1; beginDateYear = 2024; beginDateMonth = 1; beginDateDay = 1 })
        assertTrue(AlarmClockUtils.getAlarm(4)!!.enabled)
        assertTrue(scheduled.single().triggerAtTime > System.currentTimeMillis())
    }
}
