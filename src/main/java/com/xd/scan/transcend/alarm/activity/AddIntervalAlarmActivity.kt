/*
 * Runs a screen for creating or editing an interval alarm, with an hour and minute picker for the
 * ring time, a start date, a label, a vibrate toggle and four seek bars for the interval in
 * months, days, hours and minutes. The Alarm being edited and an optional callback arrive through
 * static companion fields set by actionStart. Every control writes straight into that shared Alarm
 * and refreshes a time-to-ring tip from Config.scheduleNextIntervalAlarm. initView wires the
 * listeners, and initData fills the controls, using defaults when alarm.id is 0 and the saved
 * values otherwise. Pressing add asks for storage permission and may show a tip dialog; then
 * toAddAlarm copies the remaining selections into the Alarm, inserts it through AlarmClockUtils,
 * notifies the callback and finishes.
 */
package com.xd.scan.transcend.alarm.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import com.shawnlin.numberpicker.NumberPicker
import com.umeng.analytics.MobclickAgent
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.AddEditAlarmTipDialog
import com.xd.scan.transcend.alarm.BeginSelectDateDialog
import com.xd.scan.transcend.alarm.CancelReminderDialog
import com.xd.scan.transcend.alarm.EditAlarmNameDialog
import com.xd.scan.transcend.alarm.bean.Alarm
import com.xd.scan.transcend.alarm.interfaces.EditAlarmInterface
import com.xd.scan.transcend.alarm.util.AlarmClockUtils
import com.xd.scan.transcend.alarm.util.Config
import com.xd.scan.transcend.alarm.util.RingUtil
import com.xd.scan.transcend.ui.base.BaseCFActivity
import com.xd.scan.transcend.util.CFMmkvUtil
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil

import java.util.Calendar

import permission.runtime.rx.PermissionRequester
import permission.runtime.rx.Permission
import io.reactivex.functions.Consumer

/**
 * Implements PopupWindow.OnDismissListener so that a popup closing runs RingUtil.destory and
 * closes any open dialog, the same steps taken on leaving.
 */
class AddIntervalAlarmActivity : BaseCFActivity(), PopupWindow.OnDismissListener {

    /**
     * Label saved by toAddAlarm; it starts as 闹钟 plus the id for a new alarm, or as the saved
     * label, and afterwards only the name dialog changes it.
     */
    private var selectLabel = ""
    /**
     * selectMinute and selectProgress hold the alarm's delayTimeInMinutes and volume, read in
     * initData; no control here changes them before toAddAlarm writes them back.
     */
    private var selectMinute = 0
    /**
     * Value written to alarm.days; zero or below means it is recomputed from the picked time as -1
     * or -2, while a positive value from a saved alarm is kept by every recompute.
     */
    private var selectDays = 0
    private var selectId = 0
    private var selectProgress = 0
    /**
     * Sound title and uri are carried through like selectMinute: read in initData and written back
     * unchanged in toAddAlarm.
     */
    private var selectSoundTitle = ""
    private var selectSoundUri = ""
    /**
     * Picked ring time split from alarm.timeInMinutes, e.g. 510 gives hour 8 and minute 30; the
     * days choice and toAddAlarm rebuild hour * 60 + minute from them.
     */
    private var minute: Int = 0
    private var hour: Int = 0
    /**
     * Captured when the activity is built; a new alarm's start date defaults to its year, month
     * and day.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Start date shown as year-month-day; month is 1-based when filled from calendar, and the date
     * dialog receives and returns these values as they stand.
     */
    private var day: Int = 0
    private var month: Int = 0
    private var year: Int = 0
    /**
     * Dialog handles are kept so that setDismiss can close whichever one is open; each is built
     * anew on every click.
     */
    private var beginSelectDateDialog: BeginSelectDateDialog? = null
    private var addEditAlarmTipDialog: AddEditAlarmTipDialog? = null
    private var editAlarmNameDialog: EditAlarmNameDialog? = null

    /**
     * Null until initAlarmShakeSwitch runs in initData; while it is null the vibrate toggle always
     * switches off.
     */
    private var vibrator: Vibrator? = null

    companion object {

        /**
         * Static hand-off from actionStart; as a lateinit, reading it before actionStart has run
         * throws, and changes made here land on the Alarm object the caller passed.
         */
        lateinit var alarm: Alarm
        /**
         * Optional callback told "add_alarm" after a save; onDestroy clears it once the activity
         * is finishing.
         */
        var editAlarmInterface: EditAlarmInterface? = null

        /**
         * Both statics must be set before startActivity, because the intent carries no extras and
         * initView and initData read alarm directly.
         */
        fun actionStart(activity: Activity, alarm: Alarm, editAlarmInterface: EditAlarmInterface?) {
            AddIntervalAlarmActivity.alarm = alarm
            this.editAlarmInterface = editAlarmInterface
            val intent = Intent(activity, AddIntervalAlarmActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_add_interval_alarm

    }

    /**
     * Attaches every listener; hour and minute are seeded here from alarm.timeInMinutes, and
     * initData uses them when it first sets alarm.days and alarm.timeInMinutes.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val add_interval_alarm_top = findViewById<LinearLayout>(R.id.add_interval_alarm_top)
        CFStatusBarUtil.setPaddingSmart(this, add_interval_alarm_top)
        CFStatusBarUtil.darkMode(this, true)
        minute = alarm.timeInMinutes % 60
        hour = alarm.timeInMinutes / 60


        // Back logs an event, closes open dialogs and finishes without calling toAddAlarm, so
        // nothing is inserted.
        findViewById<ImageView>(R.id.add_interval_alarm_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MobclickAgent.onEvent(this@AddIntervalAlarmActivity, "Back_Alarm")
                setDismiss()
                finish()
            }
        })
        //**帮助说明
        val explainTipImg = findViewById<ImageView>(R.id.add_interval_alarm_explain_tip)
        // Help opens HelpNotesActivity, as the tip dialog's setting button does.
        CFRxUtils.doubleClick(explainTipImg, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesActivity.actionStart(this@AddIntervalAlarmActivity)
            }
        })
        /**未来的闹铃设置具体时间 */
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).setOnScrollListener(object :
            NumberPicker.OnScrollListener {
            // Reads both pickers, not only the scrolled one, so hour and minute always match the
            // screen. With Config.currentDayMinutes at 600, picking 10:30 gives 630, which is
            // above 600, so -1; picking 8:30 gives 510, so -2.
            override fun onScrollStateChange(picker: NumberPicker, scrollState: Int) {
                hour = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).value
                minute = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).value
                if (selectDays <= 0) {
                    selectDays = if (hour * 60 + minute > Config.currentDayMinutes) {
                        -1
                    } else {
                        -2
                    }
                }
                // alarm is updated before the tip is built because scheduleNextIntervalAlarm is
                // given alarm.
                alarm.days = selectDays
                alarm.timeInMinutes = hour * 60 + minute
                findViewById<TextView>(R.id.add_interval_alarm_time_tip).text =
                    "提示：距离响铃还有 " + Config.scheduleNextIntervalAlarm(alarm)
            }
        })
        /**未来的闹铃设置具体时间 */
        findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).setOnScrollListener(object :
            NumberPicker.OnScrollListener {
            // Same steps as the hour picker's listener, so moving either wheel refreshes time,
            // days and tip.
            override fun onScrollStateChange(picker: NumberPicker, scrollState: Int) {
                hour = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours).value
                minute = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes).value
                if (selectDays <= 0) {
                    selectDays = if (hour * 60 + minute > Config.currentDayMinutes) {
                        -1
                    } else {
                        -2
                    }
                }
                alarm.days = selectDays
                alarm.timeInMinutes = hour * 60 + minute
                findViewById<TextView>(R.id.add_interval_alarm_time_tip).text =
                    "提示：距离响铃还有 " + Config.scheduleNextIntervalAlarm(alarm)
            }
        })
        /** 未来的闹铃设置开始日期 */
        val textViewBeginDate = findViewById<TextView>(R.id.add_interval_alarm_begin_date)
        CFRxUtils.doubleClick(textViewBeginDate, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                setDismiss()
                // Built anew on each click, so the dialog always opens on the latest chosen date.
                beginSelectDateDialog = BeginSelectDateDialog(this@AddIntervalAlarmActivity, year, month, day)
                beginSelectDateDialog?.setOnSelectButtonListener(object :
                    BeginSelectDateDialog.OnSelectButtonListener {
                    // On confirm the date goes to both the fields and alarm, then the date text
                    // and the tip are refreshed.
                    override fun sure(y: Int, m: Int, d: Int) {
                        year = y
                        month = m
                        day = d
                        alarm.beginDateYear = year
                        alarm.beginDateMonth = month
                        alarm.beginDateDay = day
                        // Plain concatenation without zero padding, matching the year-month-day
                        // text set in initData.
                        findViewById<TextView>(R.id.add_interval_alarm_begin_date).text = year.toString() + "-" + month + "-" + day
                        findViewById<TextView>(R.id.add_interval_alarm_time_tip).text =
                            "提示：距离响铃还有 " + Config.scheduleNextIntervalAlarm(alarm)
                    }
                })
                beginSelectDateDialog?.show()
            }

        })

        /**设置闹钟名,标签 **/
        val textViewName = findViewById<TextView>(R.id.add_interval_alarm_name)
        CFRxUtils.doubleClick(textViewName, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AddIntervalAlarmActivity, "Select_Alarm_Label")
                setDismiss()
                // The dialog starts from the current label; a null or empty result keeps it, and
                // the TextView is rewritten either way.
                editAlarmNameDialog = EditAlarmNameDialog(this@AddIntervalAlarmActivity, selectLabel)
                editAlarmNameDialog?.setOnSelectButtonListener(object : EditAlarmNameDialog.OnSelectButtonListener {
                    override fun sure(name: String?) {
                        if (!TextUtils.isEmpty(name)) {
                            // TextUtils.isEmpty is true for null, so name is non-null whenever
                            // this line runs.
                            selectLabel = name!!
                        }
                        findViewById<TextView>(R.id.add_interval_alarm_name).text = selectLabel
                    }
                })
                editAlarmNameDialog?.show()
            }
        })
        /*设置震动*/
        findViewById<TextView>(R.id.add_interval_alarm_shake_switch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The switch text is the state, with 开 meaning on and 关 off, and a click flips
                // alarm.isVibrate along with it. With no vibrator, or before vibrator is read, a
                // click always sets off.
                if (vibrator?.hasVibrator() == true) {
                    if (findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text == "开") {
                        alarm.isVibrate = false
                        findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
                    } else {
                        alarm.isVibrate = true
                        findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "开"
                    }
                } else {
                    alarm.isVibrate = false
                    findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
                }
            }
        })

        /**闹铃开启都要走这里权限**/
        val addAlarm: TextView = findViewById(R.id.add_interval_alarm_add)
        // Logs, closes dialogs, then saving continues only through the permission callback in
        // checkAndRequestPermission.
        CFRxUtils.doubleClick(addAlarm, object : CFRxUtils.OnEvent {

            override fun onEventClick() {
                MobclickAgent.onEvent(this@AddIntervalAlarmActivity, "Add_Alarm")
                setDismiss()
                checkAndRequestPermission("addAlarm")
            }
        })

        /** 设置间隔 */
        findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Hours and minutes may combine, but a nonzero minute clears day and month. Setting
            // another bar's progress runs that bar's listener, so a cleared bar also writes 0 into
            // its alarm field.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val addIntervalAlarmDaySeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar)
                val addIntervalAlarmMonthSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar)
                val addIntervalAlarmHourSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar)
                val addIntervalAlarmMinuteSeekBar = findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar)
                if (progress > 0) {
                    addIntervalAlarmDaySeekBar.progress = 0
                    addIntervalAlarmMonthSeekBar.progress = 0
                }
                alarm.delayTimeMinutes = addIntervalAlarmMinuteSeekBar.progress
                // Shows all four bars, e.g. 0 月 0 天 2 时 15 分 for two hours and fifteen minutes.
                findViewById<TextView>(R.id.add_interval_alarm_every).text =
                    addIntervalAlarmMonthSeekBar.progress.toString() + " 月 " +
                    addIntervalAlarmDaySeekBar.progress + " 天 " + addIntervalAlarmHourSeekBar.progress + " 时 " +
                    addIntervalAlarmMinuteSeekBar.progress + " 分 "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Same rule as the minute bar: minutes are kept, while day and month are cleared.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val addIntervalAlarmDaySeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar)
                val addIntervalAlarmMonthSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar)
                val addIntervalAlarmHourSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar)
                val addIntervalAlarmMinuteSeekBar = findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar)
                if (progress > 0) {
                    addIntervalAlarmDaySeekBar.progress = 0
                    addIntervalAlarmMonthSeekBar.progress = 0
                }
                alarm.delayTimeHour = addIntervalAlarmHourSeekBar.progress
                findViewById<TextView>(R.id.add_interval_alarm_every).text =
                    addIntervalAlarmMonthSeekBar.progress.toString() + " 月 " +
                    addIntervalAlarmDaySeekBar.progress + " 天 " + addIntervalAlarmHourSeekBar.progress + " 时 " +
                    addIntervalAlarmMinuteSeekBar.progress + " 分 "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // A nonzero day must stand alone, so minute, hour and month are zeroed and their
            // listeners store 0. Example: with hour at 3, moving day to 2 leaves delayTimeHour 0,
            // delayTimeDay 2 and the text 0 月 2 天 0 时 0 分.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val addIntervalAlarmDaySeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar)
                val addIntervalAlarmMonthSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar)
                val addIntervalAlarmHourSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar)
                val addIntervalAlarmMinuteSeekBar = findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar)
                if (progress > 0) {
                    addIntervalAlarmMinuteSeekBar.progress = 0
                    addIntervalAlarmHourSeekBar.progress = 0
                    addIntervalAlarmMonthSeekBar.progress = 0
                }
                alarm.delayTimeDay = addIntervalAlarmDaySeekBar.progress
                findViewById<TextView>(R.id.add_interval_alarm_every).text =
                    addIntervalAlarmMonthSeekBar.progress.toString() + " 月 " +
                    addIntervalAlarmDaySeekBar.progress + " 天 " + addIntervalAlarmHourSeekBar.progress + " 时 " +
                    addIntervalAlarmMinuteSeekBar.progress + " 分 "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Month likewise stands alone, clearing minute, hour and day.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val addIntervalAlarmDaySeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar)
                val addIntervalAlarmMonthSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar)
                val addIntervalAlarmHourSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar)
                val addIntervalAlarmMinuteSeekBar = findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar)
                if (progress > 0) {
                    addIntervalAlarmMinuteSeekBar.progress = 0
                    addIntervalAlarmHourSeekBar.progress = 0
                    addIntervalAlarmDaySeekBar.progress = 0
                }
                alarm.delayTimeMonth = addIntervalAlarmMonthSeekBar.progress
                findViewById<TextView>(R.id.add_interval_alarm_every).text =
                    addIntervalAlarmMonthSeekBar.progress.toString() + " 月 " +
                        addIntervalAlarmDaySeekBar.progress + " 天 " + addIntervalAlarmHourSeekBar.progress + " 时 " +
                        addIntervalAlarmMinuteSeekBar.progress + " 分 "
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })


        // Tapping the root layout closes any open dialog.
        findViewById<LinearLayout>(R.id.ll_add_interval_alarm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setDismiss()
            }
        })

        }

    /**
     * Fills the pickers from alarm and sets alarm.days and timeInMinutes, then branches on
     * alarm.id: 0 takes new-alarm defaults, while any other id loads the saved values into the
     * fields and controls.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        val addAlarmHoursPicker = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_hours)
        addAlarmHoursPicker.value = alarm.timeInMinutes / 60
        val addAlarmMinutePicker = findViewById<NumberPicker>(R.id.add_interval_alarm_picker_minutes)
        addAlarmMinutePicker.value = alarm.timeInMinutes % 60
        // For a new alarm this days value only feeds the first tip; selectDays is reset to 0
        // below, so toAddAlarm computes it again from the final time.
        if (selectDays <= 0) {
            selectDays = if (hour * 60 + minute > Config.currentDayMinutes) {
                -1
            } else {
                -2
            }
        }
        alarm.days = selectDays
        alarm.timeInMinutes = hour * 60 + minute
        if (alarm.id == 0) {
            // An empty list starts ids at 1; otherwise the id is one past Config.alarmId, e.g.
            // alarmId 4 gives id 5 and label 闹钟5.
            if (AlarmClockUtils.getAlarmList().size == 0) {
                selectId = 1
            } else {
                selectId = Config.alarmId + 1
            }
            selectLabel = "闹钟$selectId"
            selectDays = 0
            val alarmLastConfig = Config.alarmLastConfig
            // Sound, volume and delay come from the last saved alarm when there is one; otherwise
            // the values already in alarm are used.
            if (alarmLastConfig != null) {
                selectSoundTitle = alarmLastConfig.soundTitle
                selectSoundUri = alarmLastConfig.soundUri
                selectProgress = alarmLastConfig.volume
                selectMinute = alarmLastConfig.delayTimeInMinutes
            } else {
                selectSoundTitle = alarm.soundTitle
                selectSoundUri = alarm.soundUri
                selectProgress = alarm.volume
                selectMinute = alarm.delayTimeInMinutes
            }
            year = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is 0-based, so 1 is added to store months 1 to 12.
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DAY_OF_MONTH)
            alarm.beginDateYear = year
            alarm.beginDateMonth = month
            alarm.beginDateDay = day
        } else {
            selectId = alarm.id
            selectDays = alarm.days
            selectLabel = alarm.label
            selectSoundTitle = alarm.soundTitle
            selectSoundUri = alarm.soundUri
            selectProgress = alarm.volume
            selectMinute = alarm.delayTimeInMinutes
            year = alarm.beginDateYear
            month = alarm.beginDateMonth
            day = alarm.beginDateDay
            // With the initView listeners attached, each assignment that changes a bar runs its
            // listener, so a nonzero day or month clears the bars set before it, and the order
            // minute, hour, day, month decides what survives.
            val addIntervalAlarmMinuteSeekBar = findViewById<AppCompatSeekBar>(R.id.add_interval_alarm_minute_seekBar)
            addIntervalAlarmMinuteSeekBar.progress = alarm.delayTimeMinutes
            val addIntervalAlarmHourSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_hour_seekBar)
            addIntervalAlarmHourSeekBar.progress = alarm.delayTimeHour
            val addIntervalAlarmDaySeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_day_seekBar)
            addIntervalAlarmDaySeekBar.progress = alarm.delayTimeDay
            val addIntervalAlarmMonthSeekBar = findViewById<SeekBar>(R.id.add_interval_alarm_month_seekBar)
            addIntervalAlarmMonthSeekBar.progress = alarm.delayTimeMonth
            // An existing alarm shows its saved vibrate flag; initAlarmShakeSwitch returns early
            // for it.
            findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = if (alarm.isVibrate) "开" else "关"
        }
        // Built after both branches so that the tip uses the final start date and time in alarm.
        findViewById<TextView>(R.id.add_interval_alarm_time_tip).text = "提示：距离响铃还有 " + Config.scheduleNextIntervalAlarm(alarm)
        initAlarmShakeSwitch()
        findViewById<TextView>(R.id.add_interval_alarm_begin_date).text = "$year-$month-$day"
        findViewById<TextView>(R.id.add_interval_alarm_name).text = selectLabel
    }

    /**
     * Requests external storage read and write; action names what to continue with, and only
     * "addAlarm" is handled. A granted Permission goes on to the tip dialog, otherwise a dialog
     * explains the need and offers settings.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(action: String? = null) {
        val rxPermissions = PermissionRequester(this)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        if (action != null) {
                            when (action) {
                                "addAlarm" -> {
                                    initAddEditAlarmTipDialog()
                                }
                            }
                        }
                    } else {
                        //用户拒绝了该权限
                        val cancelReminderDialog =
                            CancelReminderDialog(
                                this@AddIntervalAlarmActivity,
                                "为确保闹钟正常响铃，需要您授权相应的储存权限！"
                            )
                        cancelReminderDialog.setOpenListen(object : CancelReminderDialog.Linsten {
                            // Declining the settings prompt still continues to the tip dialog and
                            // saving.
                            override fun cancel() {
                                if (action == "addAlarm") {
                                    initAddEditAlarmTipDialog()
                                }
                            }

                            override fun open() {
                                // Opens this app's details page in system settings; nothing is
                                // saved on this path, so add must be pressed again.
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.fromParts("package", packageName, null)
                                startActivity(intent)

                            }

                        })
                        cancelReminderDialog.show()
                    }

                }
            })
    }
    /**
     * Saves at once when CFMmkvUtil holds a non-empty string under ddnz_alarm_tip_switch;
     * otherwise the dialog's sure button saves, and setting opens the help screen without saving.
     */
    private fun initAddEditAlarmTipDialog() {
        if (!TextUtils.isEmpty(CFMmkvUtil.getString("ddnz_alarm_tip_switch"))) {
            toAddAlarm()
        } else {
            addEditAlarmTipDialog = AddEditAlarmTipDialog(this, selectLabel)
            addEditAlarmTipDialog?.setOnSelectButtonListener(object : AddEditAlarmTipDialog.OnSelectButtonListener {
                override fun setting() {
                    HelpNotesActivity.actionStart(this@AddIntervalAlarmActivity)
                }

                override fun sure() {
                    toAddAlarm()

                }
            })
            addEditAlarmTipDialog?.show()
        }
    }
    private fun initAlarmShakeSwitch() {
        // Decides a new alarm's vibrate from the hardware: on when a vibrator exists, off
        // otherwise. An existing alarm keeps its saved vibrate.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (alarm.id != 0) return
        if (vibrator == null || !vibrator?.hasVibrator()!!) {
            alarm.isVibrate = false
            findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "关"
        } else {
            alarm.isVibrate = true
            findViewById<TextView>(R.id.add_interval_alarm_shake_switch).text = "开"
        }
    }
    /**
     * Runs when a popup closes: RingUtil.destory first, then any open dialog is closed.
     */
    override fun onDismiss() {
        RingUtil.destory()
        setDismiss()
    }

    /**
     * RingUtil.destory also runs each time the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        RingUtil.destory()
    }

    override fun onDestroy() {
        super.onDestroy()
        RingUtil.destory()
        // Once the screen is done the static field lets the caller go.
        if (isFinishing) editAlarmInterface = null
        // Cancels vibration on the vibrator read in initAlarmShakeSwitch.
        if (vibrator != null) {
            vibrator?.cancel()
        }
    }
    /**
     * Null-safe, so dialogs never opened are skipped; handlers call it before opening another
     * dialog.
     */
    fun setDismiss() {
        beginSelectDateDialog?.dismiss()
        editAlarmNameDialog?.dismiss()
        addEditAlarmTipDialog?.dismiss()
    }

    /**
     * selectDays is recomputed here because a new alarm leaves it at 0; the rule is the same as in
     * the picker listeners.
     */
    private fun toAddAlarm() {
        if (selectDays <= 0) {
            selectDays = if (hour * 60 + minute > Config.currentDayMinutes) {
                -1
            } else {
                -2
            }
        }
        // Config.alarmId advances only for new alarms, so the next new one gets this id plus 1;
        // editing leaves the counter as is.
        if (alarm.id == 0) {
            Config.alarmId = selectId
        }
        alarm.id = selectId
        alarm.timeInMinutes = hour * 60 + minute
        alarm.days = selectDays
        alarm.enabled = true
        alarm.label = selectLabel
        alarm.soundTitle = selectSoundTitle
        alarm.soundUri = selectSoundUri
        alarm.volume = selectProgress
        alarm.delayTimeInMinutes = selectMinute
        // Every alarm saved from this screen gets type 2.
        alarm.type = 2
        alarm.beginDateYear = year
        alarm.beginDateMonth = month
        alarm.beginDateDay = day
        // The begin hour and minute copy the picked ring time.
        alarm.beginDateHour = hour
        alarm.beginDateMinute = minute
        // Stored as the last config before insert, so the next new alarm takes its sound, volume
        // and delay from this one.
        Config.alarmLastConfig = alarm

        AlarmClockUtils.insertAlarm(alarm)
        // The callback hears "add_alarm" for both new and edited alarms, then the screen closes.
        editAlarmInterface?.edit("add_alarm")
        finish()
    }
}
