/*
 * Creates or edits one normal alarm. The caller hands over the Alarm object and an optional
 * EditAlarmInterface through static companion fields via actionStart, and every picker, weekday or
 * switch change is written straight into that same object, so the remaining-time tip from
 * Config.scheduleNextNormalAlarm stays current. initData reads hour and minute, which initView
 * sets from the alarm, so initView must run first. Saving goes from the add button to the storage
 * permission request, then the optional tip dialog, then toAddAlarm, which inserts the alarm,
 * notifies the callback and finishes.
 */
package com.xd.scan.transcend.alarm.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.widget.PopupWindow
import android.widget.TextView

import com.shawnlin.numberpicker.NumberPicker
import com.umeng.analytics.MobclickAgent
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.AddEditAlarmTipDialog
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
import kotlinx.android.synthetic.main.activity_add_normal_alarm.*

import permission.runtime.rx.PermissionRequester

class AddNormalAlarmActivity : BaseCFActivity(), PopupWindow.OnDismissListener {

    /**
     * Both dialogs are kept as fields so setDismiss can close whichever one is open before another
     * action starts.
     */
    private var addEditAlarmTipDialog: AddEditAlarmTipDialog? = null
    private var editAlarmNameDialog: EditAlarmNameDialog? = null

    override fun setLayoutId(): Int = R.layout.activity_add_normal_alarm

    companion object {

        /**
         * Must be set by actionStart before the screen starts, otherwise initView throws
         * UninitializedPropertyAccessException. actionStart stores the caller's reference, so
         * edits made here reach the caller's object even if the user backs out without saving.
         */
        lateinit var alarm: Alarm
        /**
         * Called with "add_alarm" after a successful save and cleared in onDestroy once the
         * activity is finishing.
         */
        private var editAlarmInterface: EditAlarmInterface? = null

        fun actionStart(activity: Activity, alarm: Alarm, editAlarmInterface: EditAlarmInterface?) {
            AddNormalAlarmActivity.alarm = alarm
            AddNormalAlarmActivity.editAlarmInterface = editAlarmInterface
            val intent = Intent(activity, AddNormalAlarmActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // RingUtil.destory is also called in onPause and onDismiss, so it runs whenever the screen
        // leaves the foreground or a popup closes.
        RingUtil.destory()
        vibrator?.cancel()
        // Once the screen is done the static field lets the caller go.
        if (isFinishing) editAlarmInterface = null
    }

    override fun onDismiss() {
        RingUtil.destory()
        setDismiss()
    }

    override fun onPause() {
        super.onPause()
        RingUtil.destory()
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {

        CFStatusBarUtil.setPaddingSmart(this, add_normal_alarm_top)
        CFStatusBarUtil.darkMode(this, true)
        // Splits the stored minute of day, for example 450 becomes hour 7 and minute 30.
        hour = alarm.timeInMinutes / 60
        minute = alarm.timeInMinutes % 60
        // Back closes any open dialog and finishes without saving, but changes already written
        // into alarm remain.
        add_normal_alarm_back.setOnClickListener {
            MobclickAgent.onEvent(this, "Back_Alarm")
            setDismiss()
            finish()
        }
        CFRxUtils.doubleClick(add_normal_alarm_explain_tip, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesActivity.actionStart(this@AddNormalAlarmActivity)
            }
        })
        // Reads both pickers on every scroll state change. The one-off code is only recomputed
        // when no weekday bit is set: with the current minute of day at 600, picking 10:30 (630)
        // gives -1, while 9:00 (540) or exactly 10:00 gives -2.
        add_normal_alarm_picker_hours.setOnScrollListener(object :
            NumberPicker.OnScrollListener {
            override fun onScrollStateChange(picker: NumberPicker?, scrollState: Int) {
                hour = add_normal_alarm_picker_hours.value
                minute = add_normal_alarm_picker_minutes.value
                if (selectDays <= 0) {
                    if (hour * 60 + minute > Config.getCurrentDayMinutes()) {
                        selectDays = -1
                    } else {
                        selectDays = -2
                    }
                }

                // Writing into the shared alarm is needed because scheduleNextNormalAlarm takes
                // the alarm itself, not the picked values.
                alarm.days = selectDays
                alarm.timeInMinutes = hour * 60 + minute
                add_normal_alarm_time_tip.text =
                    "提示：距离响铃还有 " + (Config.scheduleNextNormalAlarm(alarm))
            }
        })


        // Uses the same logic as the hour picker, so both pickers leave hour, minute, days and the
        // tip in the same state.
        add_normal_alarm_picker_minutes.setOnScrollListener(object :
            NumberPicker.OnScrollListener {
            override fun onScrollStateChange(picker: NumberPicker?, scrollState: Int) {
                hour = add_normal_alarm_picker_hours.value
                minute = add_normal_alarm_picker_minutes.value
                if (selectDays <= 0) {
                    if (hour * 60 + minute > Config.getCurrentDayMinutes()) {
                        selectDays = -1
                    } else {
                        selectDays = -2
                    }
                }

                alarm.days = selectDays
                alarm.timeInMinutes = hour * 60 + minute
                add_normal_alarm_time_tip.text =
                    "提示：距离响铃还有 " + (Config.scheduleNextNormalAlarm(alarm))
            }
        })

        CFRxUtils.doubleClick(add_normal_alarm_name, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AddNormalAlarmActivity, "Select_Alarm_Label")
                setDismiss()
                // The dialog opens with the current label. Null or empty input keeps the old
                // label, and the text view is reset to selectLabel either way.
                editAlarmNameDialog = EditAlarmNameDialog(this@AddNormalAlarmActivity, selectLabel)
                editAlarmNameDialog?.setOnSelectButtonListener(object :
                    EditAlarmNameDialog.OnSelectButtonListener {
                    override fun sure(content: String?) {
                        if (!TextUtils.isEmpty(content)) {
                            selectLabel = content!!
                        }
                        add_normal_alarm_name.text = selectLabel
                    }
                })
                editAlarmNameDialog?.show()
            }

        })

        // The switch text "开"/"关" is the toggle state. Without a vibrator service or vibrator
        // hardware, each tap forces vibrate off.
        add_normal_alarm_shake_switch.setOnClickListener {
            if (vibrator != null) {
                if (vibrator?.hasVibrator() == true) {
                    if (add_normal_alarm_shake_switch.text == "开") {
                        alarm.vibrate = false
                        add_normal_alarm_shake_switch.text = "关"
                    } else {
                        alarm.vibrate = true
                        add_normal_alarm_shake_switch.text = "开"
                    }
                } else {
                    alarm.vibrate = false
                    add_normal_alarm_shake_switch.text = "关"
                }
            } else {
                alarm.vibrate = false
                add_normal_alarm_shake_switch.text = "关"
            }
        }

        // Saving does not happen here directly; it continues only through the permission callback.
        CFRxUtils.doubleClick(add_normal_alarm_add, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@AddNormalAlarmActivity, "Add_Alarm")
                setDismiss()
                checkAndRequestPermission("addAlarm")
            }
        })
        // Tapping the background closes any open dialog.
        ll_add_normal_alarm.setOnClickListener {
            setDismiss()
        }

    }

    private var selectId = 0//选择的闹钟id
    private var selectLabel = ""//选择的闹钟名称
    /**
     * A positive value is a weekday bitmask, and -1 or -2 mark a one-off alarm. 0 appears only
     * until it is normalized below.
     */
    private var selectDays = 0//选择的重复周期
    private var selectSoundUri: String = ""
    private var selectSoundTitle: String = ""
    private var selectProgress = 0//选择的音量
    private var hour = 0//选择的小时
    private var minute = 0//选择的分钟
    private var vibrator: Vibrator? = null  // 声明震动
    /**
     * Fills the pickers and the selection fields, then normalizes days and renders the weekday
     * buttons.
     */
    override fun initData() {

        add_normal_alarm_picker_hours.value = alarm.timeInMinutes / 60
        add_normal_alarm_picker_minutes.value = alarm.timeInMinutes % 60
        // Id 0 means a new alarm. Its id is 1 when the list is empty, otherwise Config.alarmId +
        // 1; for example, alarmId 4 gives id 5 and label "闹钟5". Sound and volume come from the
        // last saved alarm if there is one.
        if (alarm.id == 0) {
            selectId = if (AlarmClockUtils.getAlarmList().size == 0) {
                1
            } else {
                Config.alarmId + 1
            }
            selectLabel = "闹钟" + selectId
            selectDays = 0
            val lastConfig = Config.alarmLastConfig
            if (lastConfig != null) {
                selectSoundTitle = lastConfig.soundTitle
                selectSoundUri = lastConfig.soundUri
                selectProgress = lastConfig.volume
            } else {
                selectSoundTitle = alarm.soundTitle
                selectSoundUri = alarm.soundUri
                selectProgress = alarm.volume
            }
        } else {
            // Existing alarms keep their own id, days, label, sound, volume and vibrate text.
            selectId = alarm.id
            selectDays = alarm.days
            selectLabel = alarm.label
            selectSoundTitle = alarm.soundTitle
            selectSoundUri = alarm.soundUri
            selectProgress = alarm.volume
            add_normal_alarm_shake_switch.text = if (alarm.vibrate) {
                "开"
            } else {
                "关"
            }
        }
        // Must run before any switch tap, since it fills the vibrator field the click listener
        // checks.
        initAlarmShakeSwitch()
        if (selectDays <= 0) {
            if (hour * 60 + minute > Config.getCurrentDayMinutes()) {
                selectDays = -1
            } else {
                selectDays = -2
            }
        }

        alarm.days = selectDays
        alarm.timeInMinutes = hour * 60 + minute
        add_normal_alarm_time_tip.text =
            "提示：距离响铃还有 " + (Config.scheduleNextNormalAlarm(alarm))
        add_normal_alarm_name.text = selectLabel
        initDays()
    }

    /**
     * 获取权限设置
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(from: String? = null) {
        // Granted permission goes on to save. When it is denied, a dialog offers the app settings
        // page, and cancelling still goes on to save. Only from == "addAlarm" triggers anything.
        val rxPermission = PermissionRequester(this)
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe {
            if (it.granted) {
                when (from) {
                    "addAlarm" -> {
                        initAddEditAlarmTipDialog()
                    }
                }
            } else {
                var dialog = CancelReminderDialog(this, "为确保闹钟正常响铃，需要您授权相应的储存权限！")
                dialog.setOpenListen(object : CancelReminderDialog.Linsten {
                    override fun open() {
                        // Opens this app's system details page. Nothing resumes saving when the
                        // user returns from it.
                        var mIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        var mUri = Uri.fromParts("package", packageName, null);
                        mIntent.setData(mUri);
                        startActivity(mIntent)
                    }

                    override fun cancel() {
                        when (from) {
                            "addAlarm" -> {
                                initAddEditAlarmTipDialog()
                            }

                        }
                    }
                })
                dialog.show()

            }
        }
    }

    /**
     * 初始化震动开关
     */
    private fun initAlarmShakeSwitch() {
        // getSystemService may return null, so a new alarm's vibrate stays off unless a vibrator
        // exists and reports hardware; an existing alarm keeps its saved vibrate.
        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        if (alarm.id != 0) return
        if (vibrator != null && vibrator?.hasVibrator() == true) {
            alarm.vibrate = true
            add_normal_alarm_shake_switch.text = "开"
        } else {
            alarm.vibrate = false
            add_normal_alarm_shake_switch.text = "关"
        }
    }

    /**
     * 初始化周
     */
    private fun initDays() {
        // Day index d maps to bit 2^d, so 0 to 6 give 1, 2, 4 … 64. For example, selectDays 5
        // (1+4) checks days 0 and 2. Non-positive codes check nothing.
        val days = Config.getWeekDays()
        Log.e("alarm day", days.toString());
        listOf(0, 1, 2, 3, 4, 5, 6).forEach { day ->
            val pow = Math.pow(2.0, day.toDouble()).toInt()
            Log.e("alarm pow", pow.toString());
            val dayView =
                layoutInflater.inflate(
                    R.layout.alarm_day,
                    add_normal_alarm_days_holder,
                    false
                ) as TextView
            val dayText = days[day]
            Log.e("alarm dayText", dayText);
            dayView.text = dayText
            val check = selectDays > 0 && (selectDays and pow) != 0
            Log.e("alarm check", check.toString());
            dayView.background = Config.getProperDayDrawable(this, check)
            dayView.setTextColor(if (check) resources.getColor(R.color.color_FFFFFF) else resources.getColor(R.color.color_999999))
            dayView.setOnClickListener {

                // The -1 or -2 code is cleared first because negative ints have all high bits set:
                // -1 AND any pow is non-zero, so every day would read as checked.
                if (selectDays < 0) {
                    selectDays = 0
                }
                val newCheck = (selectDays and pow) == 0
                when (newCheck) {
                    true -> selectDays = Config.addBit(selectDays, pow)
                    false -> selectDays = Config.removeBit(selectDays, pow)
                }

                dayView.background = Config.getProperDayDrawable(this, newCheck)
                dayView.setTextColor(if (newCheck) resources.getColor(R.color.color_FFFFFF) else resources.getColor(R.color.color_999999))

                // Unchecking the last day falls back to a one-off code, chosen by the same time
                // comparison as the pickers.
                if (selectDays <= 0) {
                    selectDays = if (hour * 60 + minute > Config.getCurrentDayMinutes()) {
                        -1
                    } else {
                        -2
                    }
                }

                alarm.days = selectDays
                alarm.timeInMinutes = hour * 60 + minute
                add_normal_alarm_time_tip.text =
                    "提示：距离响铃还有 " + (Config.scheduleNextNormalAlarm(alarm))

            }
            add_normal_alarm_days_holder.addView(dayView)
        }

    }

    /**
     * 清除其他的弹框
     */
    fun setDismiss() {
        // Closing a dialog that was never created is skipped by the null-safe calls.
        editAlarmNameDialog?.dismiss()
        addEditAlarmTipDialog?.dismiss()
    }

    /**
     * 初始化提示弹框
     */
    fun initAddEditAlarmTipDialog() {
        // The tip dialog appears only while this MMKV key is empty. Otherwise saving runs
        // directly. In the dialog, sure saves, while setting opens the help screen and does not
        // save.
        val alarmTipSwitch = CFMmkvUtil.getString("ddnz_alarm_tip_switch")
        if (TextUtils.isEmpty(alarmTipSwitch)) {
            addEditAlarmTipDialog = AddEditAlarmTipDialog(this, selectLabel)
            addEditAlarmTipDialog?.setOnSelectButtonListener(object :
                AddEditAlarmTipDialog.OnSelectButtonListener {
                override fun setting() {
                    HelpNotesActivity.actionStart(this@AddNormalAlarmActivity)
                }

                override fun sure() {
                    toAddAlarm()
                }

            })
            addEditAlarmTipDialog?.show()
        } else {
            toAddAlarm()
        }
    }

    /**
     * 保存闹钟
     */
    private fun toAddAlarm() {
        // Normalizes again at save time, since the current minute may have passed the chosen time
        // since the last change.
        if (selectDays <= 0) {
            if (hour * 60 + minute > Config.getCurrentDayMinutes()) {
                selectDays = -1
            } else {
                selectDays = -2
            }
        }

        // Config.alarmId advances only for new alarms, which is what initData adds 1 to for the
        // next new one.
        if (alarm.id == 0) {
            Config.alarmId = selectId
        }
        alarm.id = selectId
        alarm.timeInMinutes = hour * 60 + minute
        alarm.days = selectDays
        alarm.setEnabled(true)
        alarm.label = selectLabel
        alarm.soundTitle = selectSoundTitle
        alarm.soundUri = selectSoundUri
        alarm.volume = selectProgress
        // Every alarm saved from this screen gets type 1, whatever its type was before.
        alarm.type = 1
        // Stores this alarm as the last configuration, so the next new alarm starts with its sound
        // title, URI and volume.
        Config.alarmLastConfig = alarm
        AlarmClockUtils.insertAlarm(alarm)
        // The caller is notified only after the insert, and the screen then closes.
        editAlarmInterface?.edit("add_alarm")
        finish()
    }

}
