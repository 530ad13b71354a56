/*
 * On submit, reads the trimmed content and contact. Empty content is rejected with a toast, and
 * otherwise a CSupFeedbackBean goes to CFFeedbackViewModel. Any value published on its feedback
 * LiveData shows a thank-you toast and closes the screen.
 */
package com.xd.scan.transcend.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CSupFeedbackBean
import com.xd.scan.transcend.ui.base.BaseCFVMActivity
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.util.CFToastUtils
import com.xd.scan.transcend.vm.CFFeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 意见反馈
 */
class CFFeedbackActivity : BaseCFVMActivity<CFFeedbackViewModel>() {
    override fun setLayoutId(): Int = R.layout.activity_feedback

    override fun initVM(): CFFeedbackViewModel {
        return getViewModel(CFFeedbackViewModel::class, null, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        CFStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                // Trimming makes whitespace-only input count as empty.
                val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                if (content.isEmpty()) {
                    CFToastUtils.showShort("请输入反馈内容")
                    return
                }
                // The contact may be empty; only the content is required.
                val contact = findViewById<EditText>(R.id.et_contact).text.toString().trim()
                mViewModel.getFeedback(CSupFeedbackBean(content, contact))
            }
        })
    }

    /**
     * Nothing to load before the user writes.
     */
    override fun initData() {
    }

    // The view model publishes feedback only when the server accepted it.
    override fun startObserve() {
        // The published value is ignored; its arrival alone closes the screen.
        mViewModel.feedback.observe(this, Observer {
            CFToastUtils.showShort("提交成功，感谢您的反馈")
            finish()
        })
    }
}
