/*
 * Start-date picker dialog with three number pickers for year, month and day, seeded from the
 * constructor values. Each picker change re-runs the today check, and a year or month change also
 * resets the day picker's upper bound to that month's length. On confirm, the chosen date is
 * compared with today's date and passed to OnSelectButtonListener.sure only if it is not earlier,
 * and the dialog closes either way. Today is read from the calendar captured when the dialog
 * object is built.
 */
package com.xd.scan.transcend.alarm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.shawnlin.numberpicker.NumberPicker
import com.xd.scan.transcend.R
import com.xd.scan.transcend.util.CFDateUtils
import com.xd.scan.transcend.util.CFToastUtils
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * 起始日期选择
 */
class BeginSelectDateDialog(mContext: Context?, private val year: Int, private val month: Int, private val day: Int) :
    Dialog(mContext!!, R.style.UpdateDialog) {

    /**
     * 系统日历
     */
    private val calendar = Calendar.getInstance()

    /**
     * 年份
     */
    private var beginDateSelectYear: NumberPicker? = null

    /**
     * 月份
     */
    private var beginDateSelectMonth: NumberPicker? = null

    /**
     * 日
     */
    private var beginDateSelectDay: NumberPicker? = null

    /**
     * 今天状态
     */
    private var beginDateSelectToday: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_begin_date_select)
        setCanceledOnTouchOutside(false)
        // Back presses and outside taps are both disabled, so the cancel and sure buttons are the
        // only ways for the user to close it.
        setCancelable(false)
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {
        beginDateSelectYear = findViewById(R.id.begin_date_select_year)
        beginDateSelectMonth = findViewById(R.id.begin_date_select_month)
        beginDateSelectDay = findViewById(R.id.begin_date_select_day)
        beginDateSelectToday = findViewById(R.id.begin_date_select_today)
        findViewById<View>(R.id.begin_date_select_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.begin_date_select_sure).setOnClickListener(mClickListener())

        // Month is 1-based here (1 = January), matching the +1 applied to Calendar.MONTH in the
        // today check and in the confirm string.
        beginDateSelectYear?.value = year
        beginDateSelectMonth?.value = month
        beginDateSelectDay?.value = day

        // These run once with the seeded values, so the today marker and the day bound are correct
        // before any picker moves, because the listeners below fire only on later changes.
        updateTodayState()
        initFebruaryDays()

        beginDateSelectYear?.setOnValueChangedListener { _, _, _ ->
            updateTodayState()
            initFebruaryDays()
        }
        beginDateSelectMonth?.setOnValueChangedListener { _, _, _ ->
            updateTodayState()
            initFebruaryDays()
        }
        // Changing only the day cannot change the month length, so this listener skips
        // initFebruaryDays.
        beginDateSelectDay?.setOnValueChangedListener { _, _, _ ->
            updateTodayState()
        }
    }

    /**
     * Shows the today marker only when all three pickers equal the captured calendar's date, for
     * example 2024/5/17 when the dialog was built on that day. Any mismatch falls through to
     * INVISIBLE, which keeps the marker's layout space.
     */
    private fun updateTodayState() {
        if (beginDateSelectYear?.value == calendar.get(Calendar.YEAR))
            if (beginDateSelectMonth?.value == calendar.get(Calendar.MONTH) + 1)
                if (beginDateSelectDay?.value == calendar.get(Calendar.DAY_OF_MONTH)) {
                    beginDateSelectToday?.visibility = View.VISIBLE
                    return
                }
        beginDateSelectToday?.visibility = View.INVISIBLE
    }

    /**
     * 按所选年月设置当月天数
     */
    private fun initFebruaryDays() {
        // A leap year gets a 29-day February. For example, 2024 gives 29, while 2023 and 2100
        // give 28.
        if (GregorianCalendar().isLeapYear(beginDateSelectYear!!.value)) {
            if (beginDateSelectMonth?.value == 2) {
                beginDateSelectDay?.maxValue = 29
                return
            }
        }
        if (!GregorianCalendar().isLeapYear(beginDateSelectYear!!.value)) {
            if (beginDateSelectMonth?.value == 2) {
                beginDateSelectDay?.maxValue = 28
                return
            }
        }
        // Only months other than February reach this point, because the two checks above already
        // returned for month 2 in leap and non-leap years alike.
        if (beginDateSelectMonth?.value == 1
                || beginDateSelectMonth?.value == 3
                || beginDateSelectMonth?.value == 5
                || beginDateSelectMonth?.value == 7
                || beginDateSelectMonth?.value == 8
                || beginDateSelectMonth?.value == 10
                || beginDateSelectMonth?.value == 12) {
            beginDateSelectDay?.maxValue = 31
            return
        }
        if (beginDateSelectMonth?.value == 4
                || beginDateSelectMonth?.value == 6
                || beginDateSelectMonth?.value == 9
                || beginDateSelectMonth?.value == 11) {
            beginDateSelectDay?.maxValue = 30
            return
        }
    }

    var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    inner class mClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            when (v.id) {
                R.id.begin_date_select_cancel -> {
                    dismiss()
                }
                R.id.begin_date_select_sure -> {
                    // With no listener set, neither the date check nor the toast runs, and the
                    // button just closes the dialog.
                    listener?.let {
                        // Both strings drop leading zeros, for example 2024-5-7 00:00, and both
                        // use midnight, so only the calendar day differs between them.
                        val nowDate = "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)} 00:00"
                        val selectDate = "${beginDateSelectYear?.value}-${beginDateSelectMonth?.value}-${beginDateSelectDay?.value} 00:00"
                        // Today's string goes first and the selection second. When the check
                        // fails, a toast is shown instead of calling sure.
                        if(CFDateUtils.isBeforeAndEqual(nowDate, selectDate)){
                            it.sure(
                                    beginDateSelectYear!!.value,
                                    beginDateSelectMonth!!.value,
                                    beginDateSelectDay!!.value
                            )
                        } else {
                            CFToastUtils.showShort("起始日期不能早于当前日期")
                        }
                    }
                    // This runs after both branches, so a rejected date also closes the dialog,
                    // and the user must reopen it to choose again.
                    dismiss()
                }
            }
        }

    }

    interface OnSelectButtonListener {
        fun sure(year: Int, month: Int, day: Int)
    }
}
