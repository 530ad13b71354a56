/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments inside the
 * fl_container frame. Each tab's fragment is created and added on its first click, and after that
 * it is only hidden and shown. Each click uses one transaction that first hides every existing tab
 * fragment and then shows the chosen one. The selected flag on each tab's LinearLayout marks the
 * current tab, and updateDefault resets all four tab views before the clicked tab is highlighted.
 * On recreation, restored fragments are dropped and the home tab is rebuilt, and the back key
 * exits only on a second press within two seconds.
 */
package com.xd.scan.transcend.ui

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.xd.scan.transcend.R
import com.xd.scan.transcend.account.CFAccountFragment
import com.xd.scan.transcend.alarm.AlarmClockFragment
import com.xd.scan.transcend.ui.base.BaseCFActivity
import com.xd.scan.transcend.ui.home.CFHomeFragment
import com.xd.scan.transcend.ui.mine.CFMineDocumentFragment

import u427u422u420u427u422u421u427u420u420u420.u420u420u422u426u420u420u426u421.u420u421u422u426u426.u421u427u421u420u421_2
import androidx.fragment.app.FragmentTransaction

class MainActivity : BaseCFActivity() {

    private var firstTime = 0L//退出计时
    var loadTime = 0L//加载计时
    var isbz = false
    /**
     * Kept across recreation by storing it under the key last_position in onSaveInstanceState and
     * reading it back in onRestoreInstanceState.
     */
    private var lastPosition: Int = 0
    private var homeFragment: CFHomeFragment? = null                     //主界面
    private var mineDocumentFragment: CFMineDocumentFragment? = null                          //文件界面
    private var alarmClockFragment: AlarmClockFragment? =
        null              //闹钟
    private var accountFragment: CFAccountFragment? = null                             //我的
    var builder: u421u427u421u420u421_2? = null
    private val REQUEST_CODE_GENERAL_BASIC_MAIN = 102
    private val REQUEST_CODE_SCAN_MAIN = 104
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread.
     */
    val handler = Handler()

    var isClose: Boolean = true
    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }


    /**
     *  隐藏Fragment
     *
     * @param transaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {


        // Only fragments that were already created are hidden. A null field means that tab was
        // never opened, so it has nothing in the container. Hiding rather than removing keeps each
        // fragment's view and state alive between tab switches.
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }

        if (mineDocumentFragment != null) {
            transaction.hide(mineDocumentFragment!!)
        }
        if (alarmClockFragment != null) {
            transaction.hide(alarmClockFragment!!)
        }
        if (accountFragment != null) {

            transaction.hide(accountFragment!!)
        }


    }


    /**
     * 默认选中第一个
     *
     */
    private fun setDefaultFragment() {
        // homeFragment must already be set, because initView creates it just before calling
        // here. No hide step is needed, since no other fragment has been added yet.
        val transaction = supportFragmentManager.beginTransaction()

        transaction.add(R.id.fl_container, homeFragment!!)
        transaction.commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selector)
        findViewById<LinearLayout>(R.id.ll_one).isSelected=(true)
    }

    /**
     * 恢复默认
     */
    private fun updateDefault() {
        // Puts every tab back to the unselected look: selected flag off, gray label and plain
        // icon. Each click handler calls this first and then marks only its own tab, so exactly
        // one tab ends up highlighted.
        findViewById<LinearLayout>(R.id.ll_one).isSelected=(false)
        findViewById<LinearLayout>(R.id.ll_two).isSelected=(false)

        findViewById<LinearLayout>(R.id.ll_three).isSelected=(false)
        findViewById<LinearLayout>(R.id.ll_four).isSelected=(false)

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_C6C4D2))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_C6C4D2))

        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_C6C4D2))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_C6C4D2))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_document)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_alarm)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_account)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Records when view setup began, in milliseconds since the epoch.
        loadTime = System.currentTimeMillis()

        // Tab fragments the system restores after a recreation are held by no field here, so
        // they are removed and the screen starts on home again.
        if (savedInstanceState != null) {
            val restored = supportFragmentManager.beginTransaction()
            supportFragmentManager.fragments.forEach { restored.remove(it) }
            restored.commitNow()
        }
        // On first setup the field is still null, so a new home fragment is built before
        // setDefaultFragment adds it to the container.
        if (homeFragment == null) homeFragment = CFHomeFragment()

        setDefaultFragment()


        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The selected flag doubles as the current-tab marker. Tapping the tab already on
                // screen returns before any transaction begins, so the fragment is neither added
                // twice nor re-shown.
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                updateDefault()

                // Hiding everything and then adding or showing home in the same transaction means
                // only one tab fragment is visible once it commits.
                hideFragment(transaction)
                // The first visit creates and adds the fragment. Later visits only show the hidden
                // instance, which keeps its scroll position and data.
                if (homeFragment == null) {
                    homeFragment = CFHomeFragment()
                    transaction.add(R.id.fl_container, homeFragment!!)
                } else {
                    homeFragment?.let { transaction.show(it) }
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selector)
                findViewById<LinearLayout>(R.id.ll_one).isSelected=(true)
                // commit is asynchronous, so the fragment switch applies on a later main-thread
                // pass, while the tab views above change at once.
                transaction.commit()
            }
        })
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow as the home tab, for the document tab: ignore a repeat tap, reset all
                // tabs, hide the others, then add or show.
                if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                updateDefault()

                hideFragment(transaction)
                // The document fragment is built lazily here, so it does not exist until the user
                // first opens this tab.
                if (mineDocumentFragment == null) {
                    mineDocumentFragment = CFMineDocumentFragment()
                    transaction.add(R.id.fl_container, mineDocumentFragment!!)
                } else {
                    mineDocumentFragment?.let { transaction.show(it) }
                }

                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.icon_document_selector)

                findViewById<LinearLayout>(R.id.ll_two).isSelected=(true)
                transaction.commit()
            }
        })
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow for the alarm tab. Its fragment is also created only on the first
                // visit.
                if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                if (alarmClockFragment == null) {
                    alarmClockFragment = AlarmClockFragment()
                    transaction.add(R.id.fl_container, alarmClockFragment!!)
                } else {
                    alarmClockFragment?.let { transaction.show(it) }
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent))
                findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_alarm_selected)
                findViewById<LinearLayout>(R.id.ll_three).isSelected=(true)
                transaction.commit()
            }
        })
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Same flow for the account tab.
                if (findViewById<LinearLayout>(R.id.ll_four).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                updateDefault()
                hideFragment(transaction)
                // The account fragment is created and added once and only shown on later taps.
                if (accountFragment == null) {
                    accountFragment = CFAccountFragment()
                    transaction.add(R.id.fl_container, accountFragment!!)
                } else {
                    accountFragment?.let { transaction.show(it) }
                }
                findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.icon_account_selected)

                findViewById<LinearLayout>(R.id.ll_four).isSelected=(true)
                transaction.commit()
            }
        })
    }



    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // firstTime starts at 0, so the first press always shows the toast. Example: a press at
        // time 10000 stores 10000, and a second press at 11500 gives a gap of 1500, which is not
        // over 2000, so the activity finishes. A second press at 12500 gives 2500, which shows the
        // toast again and restarts the window from 12500.
        if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2000毫秒，则不退出
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime // 更新firstTime
        } else { // 两次按键小于2秒时，退出应用
            finish()
        }

    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Only forwards to the default handling, so key-up events get no special treatment here.
        return super.onKeyUp(keyCode, event)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt returns 0 when the key is absent, so a bundle without last_position sets
        // lastPosition to 0.
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Written after super, so the value sits next to the view and fragment state the framework
        // has already put in the bundle.
        outState.putInt("last_position", lastPosition)
         }


}
