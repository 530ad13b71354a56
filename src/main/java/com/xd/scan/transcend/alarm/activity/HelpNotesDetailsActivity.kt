/*
 * Shows one help picture, chosen by a label string, under a title made of a fixed prefix plus that
 * label. actionStartHelpNotesDetails stores the label in the shared companion field and also puts
 * it in the Intent under "title". initView reads the label back from the Intent and uses the field
 * only when the extra is missing. initData maps the field to an image resource, so the picture
 * depends on what the field holds when initData runs.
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
import com.xd.scan.transcend.util.CFStatusBarUtil

import org.jetbrains.anko.startActivity

class HelpNotesDetailsActivity : BaseCFActivity() {
    companion object{
        /**
         * Shared by every launch. It starts empty and afterwards holds the title of the screen
         * shown last, which also travels in the Intent so that a recreated screen keeps it.
         */
        var titleString = ""
        /**
         * Sets the shared field before starting the screen, so the field already holds the new
         * label even before the new screen reads its Intent.
         */
        fun actionStartHelpNotesDetails(activity: Activity,title:String){
            this.titleString = title
            activity.startActivity(Intent(activity,HelpNotesDetailsActivity::class.java).putExtra("title", title))
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_help_notes_details
    }

    override fun initData() {
        // Matches the exact strings sent by HelpNotesActivity. Any other value, including the
        // initial empty string, falls into the empty else branch and leaves the image without a
        // background.
        when(titleString){
            "vivo" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_vivo)
            }
            "oppo" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_oppo)
            }
            "小米" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_xiaomi)
            }
            "华为" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_huawei)
            }
            "360手机卫士" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_360)
            }
            "百度手机卫士" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_baidu)
            }
            "猎豹清理大师" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_liebao)
            }
            "腾讯手机管家" -> {
                findViewById<ImageView>(R.id.help_notes_details_image).setBackgroundResource(R.mipmap.iv_tencent)
            }
            else ->{

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The Intent extra wins over the shared field. The field is used only when no "title"
        // extra exists, such as a launch that did not go through actionStartHelpNotesDetails.
        titleString = intent.getStringExtra("title") ?: titleString
        CFStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        CFStatusBarUtil.darkMode(this, true);
        // For the label "vivo" the title reads "帮助须知-vivo". An empty label leaves only the prefix
        // and the dash.
        findViewById<TextView>(R.id.tv_title).text = "帮助须知-" + titleString
        findViewById<TextView>(R.id.tv_right_title).setBackgroundResource(R.mipmap.icon_customer_service)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right_title).setOnClickListener {
            startActivity<CFFeedbackActivity>()
        }
        // A second close control in the page body, behaving the same as the back arrow.
        findViewById<TextView>(R.id.help_notes_details_back).setOnClickListener{finish()}
    }
}
