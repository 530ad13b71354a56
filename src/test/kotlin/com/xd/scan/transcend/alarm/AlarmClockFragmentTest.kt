/*
 * Exercises the alarm tab through its screens. It grants storage permissions, opens the third tab
 * of MainActivity, launches add or edit screens from the recorded intents, and saves through the
 * tip dialog. Results are checked at three levels: the alarms AlarmClockUtils stores, the system
 * alarms held by Robolectric's AlarmManager shadow, and the texts of rows in the laid-out alarm
 * list. Other tests cover switching alarms off and on, deleting a swiped row, the help pages,
 * vibrate staying off on edit, and refusing a begin date earlier than today.
 */
package com.xd.scan.transcend.alarm

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.shawnlin.numberpicker.NumberPicker
import com.xd.scan.transcend.AppTest
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.activity.AddIntervalAlarmActivity
import com.xd.scan.transcend.alarm.activity.AddNormalAlarmActivity
import com.xd.scan.transcend.alarm.activity.HelpNotesActivity
import com.xd.scan.transcend.alarm.activity.HelpNotesDetailsActivity
import com.xd.scan.transcend.alarm.bean.Alarm
import com.xd.scan.transcend.alarm.util.AlarmClockUtils
import com.xd.scan.transcend.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmClockFragmentTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read returns the system alarms scheduled at that moment.
     */
    private val scheduled get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    private fun alarmTab(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_three).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private inline fun <reified A : Activity> Activity.open(viewId: Int): A {
        findViewById<View>(viewId).performClick()
        // Builds the screen from the intent the click recorded; because the receiver is the
        // launching activity, calls chain from one screen to the next.
        return Robolectric.buildActivity(A::class.java, shadowOf(this).nextStartedActivity).setup().get()
    }

    private fun MainActivity.rows(): List<View> {
        // Idling first lets pending list updates run before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val list = findViewById<RecyclerView>(R.id.rv_alarm)
        // Both specs are UNSPECIFIED, so LinearLayoutManager lays out every item and childCount
        // covers the whole list, not just a visible part.
        list.measure(0, 0)
        // Laying out at the measured height keeps all of those rows attached.
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Sets the picker and starts a drag on it, which reports a scroll to its listener. */
    private fun NumberPicker.scrollTo(value: Int) {
        // The value is set first, so anything the screen reads when the scroll is reported is
        // already the new value.
        this.value = value
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60f, 60f, 0))
    }

    private fun saveThroughTipDialog(add: Activity, addId: Int) {
        add.findViewById<View>(addId).performClick()
        // Saving shows a tip dialog, and even its cancel button lets the save go through; the
        // screen finishing confirms that it did.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.add_edit_alarm_tip_cancel).performClick()
        assertTrue(add.isFinishing)
    }

    @Test
    fun addsNormalAlarmOnTwoWeekdays() {
        val main = alarmTab()
        val add = main.open<AddNormalAlarmActivity>(R.id.tv_add_normal)
        add.findViewById<NumberPicker>(R.id.add_normal_alarm_picker_hours).scrollTo(7)
        add.findViewById<NumberPicker>(R.id.add_normal_alarm_picker_minutes).scrollTo(30)
        val days = add.findViewById<LinearLayout>(R.id.add_normal_alarm_days_holder)
        // Children 0 and 2 give the stored days value 5, meaning bit 1 for Monday plus bit 4 for
        // Wednesday.
        days.getChildAt(0).performClick()
        days.getChildAt(2).performClick()
        saveThroughTipDialog(add, R.id.add_normal_alarm_add)

        val alarm = AlarmClockUtils.getAlarmList().single()
        // Expects id 1, the default label, type 1 for a normal alarm, 450 = 7*60+30 minutes, days
        // 5 and enabled.
        assertEquals(listOf(1, "闹钟1", 1, 450, 5, true), listOf(alarm.id, alarm.label, alarm.type, alarm.timeInMinutes, alarm.days, alarm.enabled))
        // The single system alarm must fall at 7:30 on one of the chosen weekdays.
        val ring = Calendar.getInstance().apply { timeInMillis = scheduled.single().triggerAtTime }
        assertEquals(listOf(7, 30), listOf(ring.get(Calendar.HOUR_OF_DAY), ring.get(Calendar.MINUTE)))
        assertTrue(ring.get(Calendar.DAY_OF_WEEK) in listOf(Calendar.MONDAY, Calendar.WEDNESDAY))
        // The delay must be positive and at most a week, 7 * 86_400_000 ms.
        assertTrue(ring.timeInMillis - System.currentTimeMillis() in 1..7 * 86_400_000L)
        val row = main.rows().single()
        assertEquals(listOf("07:30", "闹钟1", "周一 周三"), listOf(row.text(R.id.tv_time), row.text(R.id.tv_name), row.text(R.id.tv_week)))
    }

    @Test
    fun addsIntervalAlarm() {
        val main = alarmTab()
        val add = main.open<AddIntervalAlarmActivity>(R.id.tv_add_interval)
        // Setting the progress in code still updates the summary text, so the change listener runs
        // for a programmatic change too.
        add.findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).progress = 2
        assertEquals("0 月 0 天 2 时 0 分 ", add.findViewById<View>(android.R.id.content).text(R.id.add_interval_alarm_every))
        saveThroughTipDialog(add, R.id.add_interval_alarm_add)

        val alarm = AlarmClockUtils.getAlarmList().single()
        // Type 2 is the interval kind, and the begin day defaults to today's day of month.
        assertEquals(listOf(2, 2, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), listOf(alarm.type, alarm.delayTimeHour, alarm.beginDateDay))
        // Every two hours from midnight today.
        val ring = Calendar.getInstance().apply { timeInMillis = scheduled.single().triggerAtTime }
        assertEquals(listOf(0, 0), listOf(ring.get(Calendar.HOUR_OF_DAY) % 2, ring.get(Calendar.MINUTE)))
        // 7_200_000 ms is one interval, so the scheduled alarm is the very next step and not a
        // later one.
        assertTrue(ring.timeInMillis - System.currentTimeMillis() in 1..7_200_000L)
        assertEquals("间隔2时", main.rows().single().text(R.id.tv_week))
    }

    @Test
    fun intervalRowsShowTheirIntervalOrOnce() {
        // Three interval alarms: 2 days 3 hours; 1 month plus 5 minutes, since i = 1 gives 5 * (1
        // % 2); and all zero.
        listOf(Triple(0, 2, 3), Triple(1, 0, 0), Triple(0, 0, 0)).forEachIndexed { i, (months, days, hours) ->
            AlarmClockUtils.insertAlarm(Alarm().apply {
                id = i + 1; type = 2; beginDateYear = 2024; beginDateMonth = 1; beginDateDay = 1
                delayTimeMonth = months; delayTimeDay = days; delayTimeHour = hours; delayTimeMinutes = 5 * (i % 2)
            })
        }
        val rows = alarmTab().rows()
        // Only the non-zero parts appear in the text, and an all-zero interval is shown as a
        // one-time alarm.
        assertEquals(listOf("间隔2天3时", "间隔1月5分", "一次闹钟"), rows.map { it.text(R.id.tv_week) })
        // The open-time view is shown for the two repeating rows and hidden for the one-time row.
        assertEquals(listOf(true, true, false), rows.map { it.findViewById<View>(R.id.tv_open_time).visibility == View.VISIBLE })
    }

    @Test
    fun switchTurnsAlarmOffAndOn() {
        // days 31 sets the five weekday bits, Monday to Friday.
        AlarmClockUtils.insertAlarm(Alarm().apply { id = 1; timeInMinutes = 450; days = 31 })
        val main = alarmTab()
        // Switching off stores enabled false and cancels the system alarm; switching back on
        // stores true and schedules exactly one alarm.
        main.rows().single().findViewById<CheckBox>(R.id.cb_switch).performClick()
        assertFalse(AlarmClockUtils.getAlarm(1)!!.enabled)
        assertTrue(scheduled.isEmpty())
        main.rows().single().findViewById<CheckBox>(R.id.cb_switch).performClick()
        assertTrue(AlarmClockUtils.getAlarm(1)!!.enabled)
        assertEquals(1, scheduled.size)
    }

    @Test
    fun aSwitchThatRefusesToTurnOnKeepsTheAlarmOff() {
        // An interval alarm with no days and no interval has no next ring, so turning it on is
        // refused.
        AlarmClockUtils.insertAlarm(Alarm().apply { id = 1; type = 2; days = 0; enabled = false })
        val main = alarmTab()
        main.rows().single().findViewById<CheckBox>(R.id.cb_switch).performClick()
        // The row is read again after rebinding, so a switch left checked by the click would show
        // up here.
        assertFalse(main.rows().single().findViewById<CheckBox>(R.id.cb_switch).isChecked)
        assertFalse(AlarmClockUtils.getAlarm(1)!!.enabled)
    }

    @Test
    fun editingKeepsTheSavedVibrateOff() {
        // Runs once for each edit screen, each time on a new MainActivity; type also serves as the
        // id, and type - 1 is its row, because the first alarm stays stored during the second run.
        listOf(
            Triple(1, AddNormalAlarmActivity::class.java, R.id.add_normal_alarm_shake_switch to R.id.add_normal_alarm_add),
            Triple(2, AddIntervalAlarmActivity::class.java, R.id.add_interval_alarm_shake_switch to R.id.add_interval_alarm_add)
        ).forEach { (type, screen, ids) ->
            AlarmClockUtils.insertAlarm(Alarm().apply { id = type; this.type = type; timeInMinutes = 450; days = 31; vibrate = false })
            val main = alarmTab()
            main.rows()[type - 1].findViewById<View>(R.id.ll_alarm_item).performClick()
            val edit = Robolectric.buildActivity(screen, shadowOf(main).nextStartedActivity).setup().get()
            // The edit screen must show the stored vibrate as off, and saving must not turn it
            // back on.
            assertEquals("关", edit.findViewById<TextView>(ids.first).text)
            saveThroughTipDialog(edit, ids.second)
            assertFalse(AlarmClockUtils.getAlarm(type)!!.vibrate)
        }
    }

    @Test
    fun deletesTheAlarmSwipedOpen() {
        AlarmClockUtils.insertAlarm(Alarm().apply { id = 1; days = 31 })
        // 96 is Saturday plus Sunday, 32 + 64, while 31 is the weekdays.
        AlarmClockUtils.insertAlarm(Alarm().apply { id = 2; days = 96 })
        val main = alarmTab()
        val row = main.rows()[1] as SwipeRevealLayout
        // open(false) reveals the delete button at once, without animation.
        row.open(false)
        row.findViewById<View>(R.id.tv_delete).performClick()
        // Confirming removes alarm 2 and its system alarm, leaving alarm 1 with the text for days
        // 31.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure_city).performClick()
        assertEquals(listOf(1), AlarmClockUtils.getAlarmList().map { it.id })
        assertEquals(1, scheduled.size)
        assertEquals("工作日", main.rows().single().text(R.id.tv_week))
    }

    @Test
    fun eachHelpEntryOpensItsDetails() {
        // The help list is reached from the add screen's explain tip, by chaining open from each
        // screen to the next.
        val help = alarmTab().open<AddNormalAlarmActivity>(R.id.tv_add_normal).open<HelpNotesActivity>(R.id.add_normal_alarm_explain_tip)
        // Each entry must open the details screen with its own title suffix and its own background
        // image.
        listOf(
            Triple(R.id.help_notes_vivo, "vivo", R.mipmap.iv_vivo), Triple(R.id.help_notes_oppo, "oppo", R.mipmap.iv_oppo),
            Triple(R.id.help_notes_xiaomi, "小米", R.mipmap.iv_xiaomi), Triple(R.id.help_notes_huawei, "华为", R.mipmap.iv_huawei),
            Triple(R.id.help_notes_360, "360手机卫士", R.mipmap.iv_360), Triple(R.id.help_notes_baidu, "百度手机卫士", R.mipmap.iv_baidu),
            Triple(R.id.help_notes_liebao, "猎豹清理大师", R.mipmap.iv_liebao), Triple(R.id.help_notes_tencent, "腾讯手机管家", R.mipmap.iv_tencent)
        ).forEach { (entry, title, image) ->
            val details = help.open<HelpNotesDetailsActivity>(entry)
            assertEquals("帮助须知-$title", details.findViewById<TextView>(R.id.tv_title).text)
            // createdFromResId shows which mipmap the background drawable was loaded from.
            assertEquals(image, shadowOf(details.findViewById<View>(R.id.help_notes_details_image).background).createdFromResId)
        }
    }

    @Test
    fun beginDateBeforeTodayIsRefused() {
        val add = alarmTab().open<AddIntervalAlarmActivity>(R.id.tv_add_interval)
        val beginDate = add.findViewById<TextView>(R.id.add_interval_alarm_begin_date)
        // The date first shown is kept, to compare against after the pick is refused.
        val today = beginDate.text.toString()
        beginDate.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Last year is always before today, whatever day the test runs.
        dialog.findViewById<NumberPicker>(R.id.begin_date_select_year).value = Calendar.getInstance().get(Calendar.YEAR) - 1
        dialog.findViewById<View>(R.id.begin_date_select_sure).performClick()
        assertEquals("起始日期不能早于当前日期", ShadowToast.getTextOfLatestToast())
        // The refused pick leaves the shown begin date unchanged.
        assertEquals(today, beginDate.text.toString())
    }
}
