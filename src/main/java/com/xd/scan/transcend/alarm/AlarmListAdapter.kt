/*
 * Lists alarms in swipe-to-reveal rows. Each row shows the alarm's time, its weekday or interval
 * text, a countdown to the next ring, and an on/off switch. convert builds the text from the Alarm
 * fields and asks Config for the countdown. The switch listener updates item.isEnabled, may
 * re-mark and save the alarm through AlarmClockUtils, and hands it to toggleAlarmInterface.
 * Opening a row's swipe menu reports the alarm id to an optional NsSwipeListener.
 */
package com.xd.scan.transcend.alarm

import android.graphics.Color
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.bean.Alarm
import com.xd.scan.transcend.alarm.interfaces.ToggleAlarmInterface
import com.xd.scan.transcend.alarm.util.AlarmClockUtils
import com.xd.scan.transcend.alarm.util.Config

class AlarmListAdapter(val toggleAlarmInterface: ToggleAlarmInterface) :
    BaseQuickAdapter<Alarm, BaseViewHolder>(R.layout.item_alarm) {

    /**
     * One helper serves all rows and remembers each row's open or closed state by key, so reused
     * views get the right state back.
     */
    var binderHelper: ViewBinderHelper? = ViewBinderHelper() // 可单独设置

    init {
        // With open-only-one set, opening a row closes any other open row.
        binderHelper!!.setOpenOnlyOne(true) // 可单独设置 true:单开  false:多开
    }
    /**
     * 添加回调函数
     */
    private var nsSwipeListener: NsSwipeListener? = null
    /**
     * The listener is optional; while it is unset, swipe-open events are dropped.
     */
    fun setSwipeListener(listener: NsSwipeListener) {
        nsSwipeListener = listener
    }

    //侧滑点击事件回调接口
    interface NsSwipeListener {
        fun selectNsId(id: Int?)
    }

    override fun convert(holder: BaseViewHolder, item: Alarm) {
        // The alarm id is the key, so a view reused for another alarm shows that alarm's swipe
        // state rather than the previous one's.
        binderHelper!!.bind(holder.getView(R.id.swipe_layout), item.id.toString())
        holder.setText(R.id.tv_name, item.label)
        // timeInMinutes is converted to hours and minutes. For example, 450 gives 27000 seconds,
        // so hh is 7 and mm is 30, shown as 07:30. Because of the % 24, values of 1440 or more
        // wrap around.
        val timeInSeconds = item.timeInMinutes * 60
        val hh = timeInSeconds / 3600 % 24
        val mm = timeInSeconds / 60 % 60
        holder.setText(R.id.tv_time, String.format("%02d:%02d", hh, mm))
        // Type 1 shows the selected weekdays. Any other type shows the interval text, or a fixed
        // once-only label when every interval part is zero.
        if (item.type == 1) {
            holder.setText(R.id.tv_week, Config.getAlarmSelectedDaysString(item.days))
        } else {
            if (item.delayTimeMonth > 0 || item.delayTimeDay > 0 || item.delayTimeHour > 0 || item.delayTimeMinutes > 0) {
                // Only the non-zero parts are appended. For example, 0 months, 1 day, 0 hours and
                // 30 minutes gives 间隔1天30分.
                var strDelayTime = "间隔"
                strDelayTime = strDelayTime + if (item.delayTimeMonth > 0) "${item.delayTimeMonth}月" else ""
                strDelayTime = strDelayTime + if (item.delayTimeDay > 0) "${item.delayTimeDay}天" else ""
                strDelayTime = strDelayTime + if (item.delayTimeHour > 0) "${item.delayTimeHour}时" else ""
                strDelayTime = strDelayTime + if (item.delayTimeMinutes > 0) "${item.delayTimeMinutes}分" else ""
                holder.setText(R.id.tv_week,strDelayTime
                )
            } else {
                holder.setText(R.id.tv_week, "一次闹钟")
            }
        }
        if (item.isEnabled) {
            holder.setTextColor(R.id.tv_time, context.resources.getColor(R.color.colorAccent))
            holder.setTextColor(R.id.tv_name, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tv_week, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tv_open_time, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tv_skip_this, Color.parseColor("#999999"))
            holder.setBackgroundResource(
                R.id.tv_skip_this,
                R.drawable.btn_e8e8e8_10
            )
            // The countdown follows the same split: type 1 uses scheduleNextNormalAlarm, and other
            // types use scheduleNextIntervalAlarm.
            if (item.type == 1) {
                if (item.days == -1) {
                    // Using <= means an alarm set for the current minute already counts as rung
                    // and shows the fixed label instead of a countdown.
                    if (item.timeInMinutes <= Config.getCurrentDayMinutes()) {
                        holder.setVisible(R.id.tv_open_time, true)
                        holder.setText(R.id.tv_open_time, "已经响铃")
                    } else {
                        holder.setVisible(R.id.tv_open_time, true)
                        holder.setText(
                            R.id.tv_open_time,
                            Config.scheduleNextNormalAlarm(
                                item,
                                false
                            ) + "后响铃"
                        )
                    }
                } else {
                    holder.setVisible(R.id.tv_open_time, true)
                    holder.setText(
                        R.id.tv_open_time,
                        Config.scheduleNextNormalAlarm(
                            item,
                            false
                        ) + "后响铃"
                    )
                }
            } else {
                if (item.delayTimeMonth > 0 || item.delayTimeDay > 0 || item.delayTimeHour > 0 || item.delayTimeMinutes > 0) {
                    holder.setVisible(R.id.tv_open_time, true)
                    holder.setText(
                        R.id.tv_open_time,
                        Config.scheduleNextIntervalAlarm(
                            item,
                            false
                        ) + "后响铃"
                    )
                } else {
                    // An interval alarm with every part zero has nothing to count down to, so the
                    // countdown is hidden.
                    holder.setVisible(R.id.tv_open_time, false)
                }
            }
        }
        //关闭
        else {
            // Disabled rows reuse the enabled colors with a 60 alpha prefix in ARGB, so they look
            // faded, and the countdown is always hidden.
            holder.setTextColor(R.id.tv_time, Color.parseColor("#601F88FF"))
            holder.setTextColor(R.id.tv_name, Color.parseColor("#60999999"))
            holder.setTextColor(R.id.tv_week, Color.parseColor("#60999999"))
            holder.setVisible(R.id.tv_open_time, false)
            holder.setTextColor(R.id.tv_skip_this, Color.parseColor("#60999999"))
            holder.setBackgroundResource(
                R.id.tv_skip_this,
                R.drawable.btn_60e8e8e8_10
            )
        }
        //根据闹钟开关状态
        val cbSwitch = holder.getView<CheckBox>(R.id.cb_switch)
        // Setting isChecked in code does not fire the click listener attached below, so binding
        // never toggles the alarm.
        cbSwitch.isChecked = item.isEnabled
        cbSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The refresh is requested before the item changes, but the rebind runs on a later
                // layout pass, so rows are drawn with the updated state.
                notifyDataSetChanged()
                item.isEnabled = cbSwitch.isChecked
                // Alarms with positive days go straight to the callback with the new enabled
                // state.
                if (item.days > 0) {
                    toggleAlarmInterface.alarmToggled(item)
                } else {
                    // An alarm with days -1 whose minute has already been reached today is
                    // re-marked -2. It is then saved with updateAlarm and passed to the callback.
                    if (item.days == -1) {
                        if (item.timeInMinutes <= Config.getCurrentDayMinutes()) {
                            item.days = -2
                        }
                        AlarmClockUtils.updateAlarm(item)
                        toggleAlarmInterface.alarmToggled(item)
                    } else if (item.days == -2) {
                        toggleAlarmInterface.alarmToggled(item)
                    } else {
                        // This branch covers days of 0 and any negative value other than -1 and
                        // -2. Turning such an alarm off still reaches the callback.
                        if (cbSwitch.isChecked) {
                            // Switching on is refused here: the box and the alarm stay off.
                            cbSwitch.isChecked = false
                            item.isEnabled = false
                        } else {
                            toggleAlarmInterface.alarmToggled(item)
                        }
                    }
                }
            }
        })
        //侧滑打开时回调
        holder.getView<SwipeRevealLayout>(R.id.swipe_layout)
            .setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                // Passes the alarm's id so the host knows which row's menu is open; closing and
                // sliding are ignored.
                override fun onOpened(layout: SwipeRevealLayout?) {
                    if (nsSwipeListener != null) {
                        nsSwipeListener?.selectNsId(item.id)
                    }
                }

                override fun onClosed(layout: SwipeRevealLayout?) {

                }

                override fun onSlide(layout: SwipeRevealLayout?, slideOffset: Float) {

                }
            })
    }
}
