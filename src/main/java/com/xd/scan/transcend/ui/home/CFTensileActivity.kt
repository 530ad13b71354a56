/*
 * Restores a stretched photo and lets the result be renamed. The Photo passed in the "photos"
 * extra is shown first. "下一步" compresses its first path with Luban, fetches a token through
 * CFOcrUtil, and sends the Base64 image to the view model's stretchRestore. The stretchRestoreData
 * observer writes the returned image to a file, inserts it as a FileDaoBean and switches the
 * screen to rename mode. The id observer then stores the generated id and closes the two-step
 * progress dialog. Renaming uses the same right-hand button and updates that stored bean, so it
 * depends on the restore having completed first.
 */
package com.xd.scan.transcend.ui.home

import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.xd.scan.transcend.R
import com.xd.scan.transcend.bean.CStretchRestoreResponse
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.dialog.CSCommonTipDialog
import com.xd.scan.transcend.dialog.CSEditContentDialog
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ui.base.BaseCFVMActivity
import com.xd.scan.transcend.ui.cfscans.CFOcrUtil
import com.xd.scan.transcend.util.CFFileUtils
import com.xd.scan.transcend.util.CFMmkvUtil
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.vm.CFCameraViewModel
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 功能描述:拉伸修复页面
 */
class CFTensileActivity : BaseCFVMActivity<CFCameraViewModel>() {
    /**
     * Built only in the stretchRestoreData observer, and its id is filled later by the id
     * observer; the rename branch dereferences it, which is possible only because "重命名" is set by
     * toComplate after this field is assigned.
     */
    private var photoDaoBean: FileDaoBean? = null
    /**
     * Read from the intent once; paths[0] is both the preview and the restore source, and title
     * becomes the saved document's title.
     */
    private var photos: Photo? = null
    private var commonTipDialog: CSCommonTipDialog? = null

    private var progressDialog: CSProgressDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_tensile;
    }

    override fun initVM(): CFCameraViewModel {
        return getViewModel(
            CFCameraViewModel::class,
            null,
            null
        )
    }

    /**
     * The dialog is created on first failure and reused afterwards; confirming it closes the
     * activity, so any failure ends the screen.
     */
    private fun showTip() {
        if (commonTipDialog == null) {
            commonTipDialog = CSCommonTipDialog(this, "", "图片恢复失败", false)
        }
        commonTipDialog!!.show()
        commonTipDialog!!.setConfirmListen(object : CSCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                this@CFTensileActivity.finish()
            }
        })

    }

    private var isLoad = false

    override fun initView(savedInstanceState: Bundle?) {
        CFStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
        }
        if (photos != null) {
            Glide.with(this).load(
                photos!!.paths!![0]
            ).into(findViewById<ImageView>(R.id.iv_tensile_content))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Sets the "isFirst" flag in MMKV before leaving by the back button.
            CFMmkvUtil.set("isFirst", true)
            this@CFTensileActivity.finish()
        }
        findViewById<TextView>(R.id.tv_title).setText("图像恢复")
        findViewById<TextView>(R.id.tv_right).setText("下一步")
        // The button's text decides what a click does: "下一步" starts the restore, and "重命名", set by
        // toComplate, opens the rename dialog; any other text does nothing.
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_right), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                if (findViewById<TextView>(R.id.tv_right).text.toString().trim()
                        .toString().equals("下一步")
                ) {
                    // Progress is counted in two steps: 0 here, 1 when the restore response
                    // arrives, and 2 when the insert returns its id.
                    if (progressDialog == null) {
                        progressDialog = CSProgressDialog(this@CFTensileActivity, 2)
                    }
                    progressDialog!!.showDialog(supportFragmentManager)
                    progressDialog!!.updateProgress(0, 2)
                    startTensile()

                } else if (findViewById<TextView>(R.id.tv_right).text.toString().trim()
                        .toString().equals("重命名")
                ) {
                    // Built on the first rename only, so its initial text comes from the title
                    // shown at that moment; later renames reuse the same dialog.
                    if (editContentDialog == null) {
                        editContentDialog = CSEditContentDialog(
                            this@CFTensileActivity,
                            "重命名",
                            findViewById<TextView>(R.id.tv_title).text.toString().trim()
                                .toString(),
                            photos!!.title
                        )
                    }
                    editContentDialog!!.setConfirmListen(object : CSEditContentDialog.OnClickListen {
                        override fun onClickConfrim(content: String) {
                            // An empty entry leaves the title and the database row unchanged.
                            if (content.isNotEmpty()) {
                                photoDaoBean!!.title = content
                                mViewModel.updateFile(
                                    photoDaoBean!!,
                                    "update_tensile_insert"
                                )
                                // The handler reacts only to the status string that was passed to
                                // updateFile just above; the one of an earlier rename is removed.
                                mViewModel.status.removeObservers(this@CFTensileActivity)
                                mViewModel.status.observe(
                                    this@CFTensileActivity,
                                    object : Observer<String> {
                                        override fun onChanged(t: String?) {
                                            if (t.equals("update_tensile_insert")) {
                                                //刷新主页
                                                CFMmkvUtil.set("isrefresh", true);
                                                findViewById<TextView>(
                                                    R.id.tv_title
                                                ).setText(
                                                    content
                                                )

                                            }
                                        }
                                    })
                            }
                        }

                    })
                    editContentDialog!!.show()
                }
            }

        })

    }

    /**
     * 直接修复,启动任务
     */
     fun startTensile() {

        val builder =
            Luban.with(this)
        // Only the first path is restored, even if the Photo carries several.
        builder.load(photos!!.paths!![0])
        // In Luban, images smaller than 100 KB are not compressed and are passed through as they
        // are.
        builder.ignoreBy(100)
        builder.setCompressListener(object : OnCompressListener {
            override fun onStart() {

            }

            override fun onSuccess(file: File) {
                // Each compression success requests a fresh token before the upload.
                CFOcrUtil.initOcr(
                    this@CFTensileActivity,
                    null,
                    object :
                        CFOcrUtil.TokenListener {
                        override fun onResult(token: String?) {
                            try {
                                // The compressed file is sent. NO_WRAP gives a single line without
                                // line breaks, so the whole image fits in one form value under the
                                // "image" key.
                                val image = String(
                                    Base64.encode(
                                        CFFileUtils.readFileByBytes(file.absolutePath),
                                        Base64.NO_WRAP
                                    ),
                                    Charsets.UTF_8
                                )

                                val map = HashMap<String, String>()
                                map["image"] = image
                                // With a null or empty token no restore request is made, and the
                                // failure is shown as onError shows it.
                                if (!token.isNullOrEmpty()) {
                                    mViewModel.stretchRestore(token, map)

                                } else onError(token)
                            } catch (e: Exception) {
                                // A read or encode failure only closes the progress dialog; no tip
                                // is shown and the activity stays open.
                                e.printStackTrace()

                                progressDialog?.dismiss()
                            }

                        }

                        override fun onError(error: String?) {
                            // Both the token callback and the direct call above go through here,
                            // and the dialogs are touched only on the UI thread.
                            runOnUiThread {
                                progressDialog?.dismiss()
                                showTip()
                            }
                        }
                    })
            }

            override fun onError(e: Throwable) {
                // Compression failure ends like a token failure: progress closed and the tip
                // shown.
                progressDialog?.dismiss()
                showTip()
            }

        })
        builder.launch()

    }

    override fun initData() {

    }

    /**
     * Puts the screen into its finished state: the right button becomes "重命名", the back icon
     * changes, the title shows the photo's name, and the restored file replaces the preview.
     */
    private fun toComplate(
        imagePath: String?
    ) {
        findViewById<TextView>(R.id.tv_right).setText("重命名")
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<TextView>(R.id.tv_title).text = photos!!.title
        // 加载处理后的图片
        Glide.with(this).load(imagePath)
            .into(findViewById<ImageView>(R.id.iv_tensile_content))
    }

    private var editContentDialog: CSEditContentDialog? = null

    override fun startObserve() {
        mViewModel.stretchRestoreData.observe(
            this,
            object : Observer<CStretchRestoreResponse> {
                override fun onChanged(it: CStretchRestoreResponse?) {
                    // The restored picture is written to a file and saved as a document; its id
                    // comes back through id, which the rename needs.
                    if (it?.image.isNullOrEmpty()) {
                        progressDialog?.dismiss()
                        showTip()
                        return
                    }
                    progressDialog?.updateProgress(1, 2)
                    // The millisecond timestamp in the name keeps repeated restores from
                    // overwriting each other.
                    val file = CFFileUtils.getSaveFile(this@CFTensileActivity, "tensile_${System.currentTimeMillis()}.jpg")
                    // DEFAULT decoding also accepts Base64 with line breaks, so the response does
                    // not need to be unwrapped.
                    file.writeBytes(Base64.decode(it!!.image, Base64.DEFAULT))
                    // images holds a JSON array with the single saved path, for example
                    // ["…/tensile_1700000000000.jpg"].
                    photoDaoBean = FileDaoBean(title = photos!!.title, creatTime = System.currentTimeMillis(), images = Gson().toJson(listOf(file.absolutePath)))
                    // The "save_tensile_insert" tag is not handled by the status observer set in
                    // the rename branch, which reacts only to "update_tensile_insert".
                    mViewModel.insertFile(photoDaoBean!!, "save_tensile_insert")
                    // The UI switches before the insert has returned an id, so the progress dialog
                    // stays open at step 1 until the id observer runs.
                    toComplate(file.absolutePath)
                }
            })
        // The inserted row's id arrives as a number and is narrowed to Int. A later rename updates
        // that row, and "isrefresh" marks the home list for reloading.
        mViewModel.id.observe(this) {
            photoDaoBean?.id = it.toInt()
            CFMmkvUtil.set("isrefresh", true)
            progressDialog?.updateProgress(2, 2)
            progressDialog?.dismiss()
        }
    }


}
