package com.xd.scan.transcend.ui.camera

import android.os.Bundle
import com.xd.scan.transcend.R
import com.xd.scan.transcend.adapter.CFPhotoPreviewAdapter
import com.xd.scan.transcend.bean.WordsResultBean
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.dialog.CSCommonTipDialog
import com.xd.scan.transcend.dialog.CSEditContentDialog
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ui.base.BaseCFVMActivity
import com.xd.scan.transcend.vm.CFCameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 预览
 */
class CFPhotoPreviewActivity : BaseCFVMActivity<CFCameraViewModel>() {
    var photos: Photo? = null
    var marketPhotos: Photo? = null
    var copyPhotos: Photo? = null
    var contentType = 0
    var cardType: String? = null
    var isEdit = false
    var aginIndex = 0
    var dialogGX: CSProgressDialog? = null
    var identifyText: ArrayList<WordsResultBean>? = null
    var commonTipDialog: CSCommonTipDialog? = null
    var editContentDialog: CSEditContentDialog? = null
    val mAdapter: CFPhotoPreviewAdapter by lazy { CFPhotoPreviewAdapter(this) }

    override fun setLayoutId(): Int = R.layout.activity_photo_preview

    override fun initVM(): CFCameraViewModel = getViewModel(CFCameraViewModel::class, null, null)

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    /** Sets the progress dialog to index of the pages; safe from any thread. */
    fun updateProgress(index: Int) {
        runOnUiThread {
            if (dialogGX?.dialog?.isShowing == true) {
                dialogGX?.updateProgress(index, photos?.paths?.size ?: 0)
            }
        }
    }

    fun showIdentifyTextDialog(type: Int) {
    }
}
