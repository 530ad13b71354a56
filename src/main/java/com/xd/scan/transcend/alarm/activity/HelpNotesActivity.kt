/*
 * Shows a help menu with eight rows. Each row opens the same details screen, passing a different
 * label string, and the header offers a way back or a way to the feedback screen. initView does
 * all the setup: it wires the header first and then registers each row's handler through
 * CFRxUtils.doubleClick. The rows differ only in their view id and the label they pass. That label
 * must exactly match one of the keys that HelpNotesDetailsActivity switches on, or the details
 * screen shows no picture.
 */
package com.xd.scan.transcend.alarm.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xd.scan.transcend.R
import com.xd.scan.transcend.ui.base.BaseCFActivity
import com.xd.scan.transcend.ui.mine.CFFeedbackActivity
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil

import org.jetbrains.anko.startActivity

class HelpNotesActivity:BaseCFActivity() {
    companion object{
        /**
         * Launch helper for any caller holding an Activity. It adds no extras, because this screen
         * reads none.
         */
        fun actionStart(activity: Activity){
            activity.startActivity(Intent(activity,HelpNotesActivity::class.java))
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_help_notes
    }

    /**
     * Intentionally empty, since everything this screen needs is set up in initView.
     */
    override fun initData() {
        
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Status bar adjustments are left to CFStatusBarUtil and applied to the top bar with id
        // rl_top.
        CFStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        CFStatusBarUtil.darkMode(this, true);
        findViewById<TextView>(R.id.tv_title).text = "帮助须知"
        // The right-hand title view shows an icon instead of text and works as the button to the
        // feedback screen.
        findViewById<TextView>(R.id.tv_right_title).setBackgroundResource(R.mipmap.icon_customer_service)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right_title).setOnClickListener {
            // Anko's startActivity builds a plain Intent with no extras for the feedback screen.
            startActivity<CFFeedbackActivity>()
        }
        // vivo
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_vivo), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                // This string is both the lookup key on the details screen and the suffix of its
                // title. Changing it here alone leaves that screen's picture blank.
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"vivo")
            }

        })
        // OPPO
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_oppo), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"oppo")
            }

        })
        // 小米
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_xiaomi), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"小米")
            }

        })
        // 华为
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_huawei), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"华为")
            }

        })
        // 360手机卫士
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_360), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"360手机卫士")
            }

        })
        // 百度手机卫士
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_baidu), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"百度手机卫士")
            }

        })
        // 猎豹清理大师
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_liebao), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"猎豹清理大师")
            }

        })
        // 腾讯手机管家
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.help_notes_tencent), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                HelpNotesDetailsActivity.actionStartHelpNotesDetails(this@HelpNotesActivity,"腾讯手机管家")
            }

        })
    }
}
