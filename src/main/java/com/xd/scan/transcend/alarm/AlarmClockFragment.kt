/*
 * Lists the stored alarms and sends every change through AlarmClockUtils. A swiped row reports its
 * id into selectId for the delete button. A row tap or an add button opens the normal editor, or
 * the interval editor for type 2. The fragment is the toggle and edit callback for the adapter and
 * the editors, and each callback, like onResume, reloads the whole list.
 */
package com.xd.scan.transcend.alarm

import androidx.recyclerview.widget.LinearLayoutManager
import com.xd.scan.transcend.R
import com.xd.scan.transcend.alarm.activity.AddIntervalAlarmActivity
import com.xd.scan.transcend.alarm.activity.AddNormalAlarmActivity
import com.xd.scan.transcend.alarm.bean.Alarm
import com.xd.scan.transcend.alarm.interfaces.EditAlarmInterface
import com.xd.scan.transcend.alarm.interfaces.ToggleAlarmInterface
import com.xd.scan.transcend.alarm.util.AlarmClockUtils
import com.xd.scan.transcend.ui.base.BaseCFFragment
import com.xd.scan.transcend.util.CFRxUtils
import kotlinx.android.synthetic.main.fragment_alarm_clock.view.*

/**
 * 闹钟: the stored alarms; a row opens its screen, its switch turns it on or off, and the
 * delete of the row swiped open removes it.
 */
class AlarmClockFragment : BaseCFFragment(), ToggleAlarmInterface, EditAlarmInterface {
    private val mAdapter = AlarmListAdapter(this)
    // Only the swipe listener sets this; while it is null, a delete tap does nothing.
    private var selectId: Int? = null //侧滑打开的闹钟id

    override fun setLayoutResId(): Int = R.layout.fragment_alarm_clock

    override fun initView() {
        requireView().rv_alarm.layoutManager = LinearLayoutManager(requireActivity())
        requireView().rv_alarm.adapter = mAdapter
        mAdapter.setSwipeListener(object : AlarmListAdapter.NsSwipeListener {
            override fun selectNsId(id: Int?) {
                selectId = id
            }
        })
        // Only these two child views report clicks, so the listener below treats any id other than
        // tv_delete as a row tap.
        mAdapter.addChildClickViewIds(R.id.ll_alarm_item, R.id.tv_delete)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_delete) showDeleteDialog() else toEdit(mAdapter.data[position])
        }
        CFRxUtils.doubleClick(requireView().tv_add_normal, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                toEdit(Alarm())
            }
        })
        CFRxUtils.doubleClick(requireView().tv_add_interval, object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                // A new Alarm defaults to type 1, so setting type 2 here is what sends toEdit to
                // the interval editor.
                toEdit(Alarm().apply { type = 2 })
            }
        })
    }

    override fun initData() {
    }

    // Also after the reminder, which may have switched a one-time alarm off.
    override fun onResume() {
        super.onResume()
        edit("resume")
    }

    // The type argument is ignored; every caller gets a full reload from storage.
    override fun edit(type: String) {
        mAdapter.setList(AlarmClockUtils.getAlarmList())
    }

    override fun alarmToggled(alarm: Alarm) {
        AlarmClockUtils.updateAlarm(alarm)
        edit("toggle")
    }

    private fun toEdit(alarm: Alarm) {
        if (alarm.type == 2) {
            AddIntervalAlarmActivity.actionStart(requireActivity(), alarm, this)
        } else {
            AddNormalAlarmActivity.actionStart(requireActivity(), alarm, this)
        }
    }

    private fun showDeleteDialog() {
        // Captured now, so the confirm callback deletes the alarm that was open when the dialog
        // appeared, even if selectId changes meanwhile.
        val id = selectId ?: return
        val dialog = DeleteReminderDialog(requireActivity(), "确定删除该闹钟吗？")
        dialog.setSuListen(object : DeleteReminderDialog.Linsten {
            override fun onClick() {
                AlarmClockUtils.deleteAlarm(id)
                selectId = null
                edit("delete")
            }
        })
        dialog.show()
    }
}
