/*
 * Gets the Photo, contentType and cardType from the intent and shows the pages. Confirm goes to
 * OcrEventListener for types 7 to 9 and to PhotoPreviewEventClick otherwise. Car, landmark and
 * seal answers arrive through CFCameraViewModel LiveData. Each becomes a single WordsResultBean in
 * identifyText before showAnswer runs. A page retaken under request 600 replaces the page at
 * aginIndex.
 */
package com.xd.scan.transcend.ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.xd.scan.transcend.R
import com.xd.scan.transcend.adapter.CFPhotoPreviewAdapter
import com.xd.scan.transcend.bean.WordsResultBean
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.dialog.CSCommonTipDialog
import com.xd.scan.transcend.dialog.CSEditContentDialog
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.dialog.CSTextDCDialog
import com.xd.scan.transcend.ui.base.BaseCFVMActivity
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.util.CFToastUtils
import com.xd.scan.transcend.vm.CFCameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 预览: the pictures of one scan, with confirm, recognition, watermark, retake and export.
 */
class CFPhotoPreviewActivity : BaseCFVMActivity<CFCameraViewModel>() {
    /**
     * These fields are read and written by separate listener classes such as TextRecognizeListener
     * and OnResultCallback.
     */
    var photos: Photo? = null
    /**
     * When non-null it is saved instead of photos. A retake clears it.
     */
    var marketPhotos: Photo? = null
    var copyPhotos: Photo? = null
    var contentType = 0
    var cardType: String? = null
    var isEdit = false
    /**
     * Index of the page that the request 600 result replaces.
     */
    var aginIndex = 0
    var progressDialog: CSProgressDialog? = null
    /**
     * Holds one entry per page for text recognition, and a single entry for types 7 to 9.
     */
    var identifyText: ArrayList<WordsResultBean>? = null
    var commonTipDialog: CSCommonTipDialog? = null
    var editContentDialog: CSEditContentDialog? = null
    val mAdapter: CFPhotoPreviewAdapter by lazy { CFPhotoPreviewAdapter(this) }

    override fun setLayoutId(): Int = R.layout.activity_photo_preview

    override fun initVM(): CFCameraViewModel = getViewModel(CFCameraViewModel::class, null, null)

    override fun initView(savedInstanceState: Bundle?) {
        photos = intent.getParcelableExtra("photos")
        contentType = intent.getIntExtra("contentType", 0)
        cardType = intent.getStringExtra("cardType")
        isEdit = intent.getBooleanExtra("isEdit", false)
        CFStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = photos?.title
        findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = mAdapter
        findViewById<TextView>(R.id.tv_retake).setOnClickListener(RetakeClickListener(this))
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_watermark), WatermarkEventListener(this))
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_export), ExportEventListener(this))
        // Types 7, 8 and 9 are the car, landmark and seal entries of the camera screen's titles.
        val confirm = if (contentType in 7..9) OcrEventListener(this) else PhotoPreviewEventClick(this)
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_confirm), confirm)
        // Export is offered only for QR scan, type 3.
        findViewById<TextView>(R.id.tv_export).visibility = if (contentType == 3) View.VISIBLE else View.GONE
    }

    override fun initData() {
        photos?.let { showPhotos(it) }
    }

    override fun startObserve() {
        mViewModel.status.observe(this, SaveInsertObserver<String>(this, contentType))
        mViewModel.carIdentyData.observe(this) { answer ->
            identifyText = arrayListOf(WordsResultBean(answer.error_msg ?: answer.result?.joinToString("\n") { "${it.name} ${it.year}" }))
            showAnswer(7)
        }
        mViewModel.locationIdentyData.observe(this) { answer ->
            identifyText = arrayListOf(WordsResultBean(answer.error_msg ?: answer.result?.landmark))
            showAnswer(8)
        }
        mViewModel.sealIdentyData.observe(this) { answer ->
            identifyText = arrayListOf(WordsResultBean(answer.error_msg ?: answer.result?.joinToString("\n") { seal ->
                (listOf(seal.major) + seal.minor.orEmpty()).joinToString("\n") { it?.words.orEmpty() }
            }))
            showAnswer(9)
        }
    }

    private fun showAnswer(type: Int) {
        progressDialog?.dismiss()
        // Only the first entry is checked. If both error_msg and result are null, its words are
        // null and the toast is shown.
        if (identifyText!![0].words.isNullOrEmpty()) CFToastUtils.showShort("无识别结果") else showIdentifyTextDialog(type)
    }

    /** The pages in the pager, or the two sides of a two-sided card in iv_one and iv_two. */
    fun showPhotos(photo: Photo) {
        // A two-sided card hides the pager and shows both sides in the two image views. The
        // adapter still receives every path.
        val twoSided = CFCameraNewActivity.TWO_SIDED.contains(cardType)
        findViewById<View>(R.id.ll_card).visibility = if (twoSided) View.VISIBLE else View.GONE
        findViewById<View>(R.id.imgs_viewpager).visibility = if (twoSided) View.GONE else View.VISIBLE
        photo.paths?.getOrNull(0)?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_one)) }
        photo.paths?.getOrNull(1)?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_two)) }
        mAdapter.setNewInstance(photo.paths)
    }

    /** Sets the progress dialog to index of the pages; safe from any thread. */
    fun updateProgress(index: Int) {
        runOnUiThread {
            // Updates only a dialog that is showing. The total is the page count, or 0 without
            // paths.
            if (progressDialog?.dialog?.isShowing == true) {
                progressDialog?.updateProgress(index, photos?.paths?.size ?: 0)
            }
        }
    }

    /**
     * Shows the recognised text; saving it writes it to a text file and saves the pictures as a
     * document, after which SaveInsertObserver closes the preview.
     */
    fun showIdentifyTextDialog(type: Int) {
        // Entries are joined with newlines. A null list gives an empty text.
        val text = identifyText.orEmpty().joinToString("\n") { it.words.orEmpty() }
        // The current time becomes the text file's name.
        val dialog = CSTextDCDialog(this, System.currentTimeMillis(), text)
        dialog.setOnSelectButtonListener(object : CSTextDCDialog.OnSelectButtonListener {
            override fun sure(path: String) {
                // An empty path means the text file could not be written, so nothing is saved.
                if (path.isEmpty()) {
                    CFToastUtils.showShort("保存失败")
                    return
                }
                // The watermarked copy is preferred over the plain pages.
                val saved = marketPhotos ?: photos!!
                val bean = FileDaoBean(title = saved.title, type = type, creatTime = System.currentTimeMillis(), images = Gson().toJson(saved.paths))
                // The "save_insert" status is what SaveInsertObserver waits for.
                mViewModel.insertFile(bean, "save_insert")
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first path of the returned Photo is used.
        val retaken = data?.getParcelableExtra<Photo>("photos")?.paths?.firstOrNull()
        if (requestCode == 600 && resultCode == Activity.RESULT_OK && retaken != null) {
            // Replaces the page in place. aginIndex must lie inside the paths list.
            photos!!.paths!![aginIndex] = retaken
            // The watermarked copy is dropped because it no longer matches the pages.
            marketPhotos = null
            showPhotos(photos!!)
            // Jumps back to the replaced page without animating.
            findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(aginIndex, false)
        }
    }
}
