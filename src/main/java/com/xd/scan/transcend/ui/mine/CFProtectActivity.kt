/*
 * Runs the settings screen: it shows the installed version, checks for a newer one, lists
 * agreement links and lets the user withdraw. initView wires the clicks and initData asks the view
 * model for the agreement config. Results arrive only through the two live values observed in
 * startObserve. Withdrawing wipes the preferences store and every database table, then closes all
 * of the app's activities in this task.
 */
package com.xd.scan.transcend.ui.mine

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CSSupUpdateRequest
import com.xd.scan.transcend.dao.AppDatabase
import com.xd.scan.transcend.dialog.CSDeleteUserDialog
import com.xd.scan.transcend.ui.base.BaseCFVMActivity
import com.xd.scan.transcend.util.CFAppUtils
import com.xd.scan.transcend.util.CFMmkvUtil
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.util.CFToastUtils
import com.xd.scan.transcend.vm.CFMainViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 设置
 */
class CFProtectActivity : BaseCFVMActivity<CFMainViewModel>() {
    override fun setLayoutId(): Int = R.layout.activity_protect

    override fun initVM(): CFMainViewModel {
        return getViewModel(CFMainViewModel::class, null, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        CFStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_version).text = "当前版本 ${CFAppUtils.getAppVersionName()}"
        // doubleClick drops repeat taps within a second, so one tap sends one update request; the
        // answer comes back through mViewModel.data.
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_update), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                mViewModel.getUpdate(CSSupUpdateRequest())
            }
        })
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_withdraw), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                val dialog = CSDeleteUserDialog(this@CFProtectActivity)
                dialog.setSureListen(object : CSDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        // Runs only after the user confirms in the dialog.
                        withdraw()
                    }
                })
                dialog.show()
            }
        })
    }

    override fun initData() {
        mViewModel.getAgreementConfig()
    }

    override fun startObserve() {
        mViewModel.data.observe(this, Observer { bean ->
            val newest = bean?.configInfoList?.firstOrNull { it.configKey == "version" }?.configValue
            // Versions are compared as exact text: a missing or empty value, or one equal to the
            // installed name, counts as current, and any other text is shown as new.
            if (newest.isNullOrEmpty() || newest == CFAppUtils.getAppVersionName()) {
                CFToastUtils.showShort("已是最新版本")
            } else {
                CFToastUtils.showShort("发现新版本 $newest")
            }
        })
        mViewModel.agreements.observe(this, Observer { list ->
            val container = findViewById<LinearLayout>(R.id.ll_agreement)
            // Old rows are cleared first, so each emission rebuilds the list rather than adding to
            // it; a null list leaves it empty.
            container.removeAllViews()
            list.orEmpty().forEach { agreement ->
                val row = TextView(this)
                row.text = agreement.title
                row.setPadding(48, 40, 48, 40)
                row.setTextColor(resources.getColor(R.color.color_333333))
                row.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(agreement.url)))
                }
                container.addView(row)
            }
        })
    }

    /** Clears the stored values and the documents, then leaves the app. */
    private fun withdraw() {
        CFMmkvUtil.clear()
        Thread {
            // clearAllTables runs on a worker thread because Room rejects it on the main thread;
            // finishAffinity waits for it and is posted back to the UI thread.
            AppDatabase.getInstance().clearAllTables()
            runOnUiThread { finishAffinity() }
        }.start()
    }
}
