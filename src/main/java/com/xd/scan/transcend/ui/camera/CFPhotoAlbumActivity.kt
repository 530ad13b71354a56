/*
 * Lets the user pick images from the device's shared image store and returns copies of them to the
 * caller as a result. On start it reads intent extras to set the content type and how many images
 * may be chosen, then asks for storage permission. Once permission is granted, getSystemPhotoList
 * fills paths and hands it to the adapter. Taps on an item's check icon update isSelectorNumber.
 * The next-step button runs showProgress, which copies each chosen file into app storage, collects
 * the new paths in photos and calls toPreview to return them inside a Photo with result code 701.
 * isSelectorNumber must stay equal to the number of chosen flags in paths, because the copy loop
 * sends the result when that count is reached.
 */
package com.xd.scan.transcend.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.scan.transcend.R
import com.xd.scan.transcend.adapter.CFSMYChoosePictureAdapter
import com.xd.scan.transcend.bean.CSPhotoAlbumBean
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.dialog.CSPermissionsTipDialog
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ext.copySdcardFile
import com.xd.scan.transcend.ui.base.BaseCFActivity
import com.xd.scan.transcend.util.CF2DateUtils
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.util.CFFileUtils
import com.xd.scan.transcend.util.CFToastUtils
import java.io.File
import permission.runtime.rx.PermissionRequester

@SuppressLint("CheckResult")
/**
 * 相册选择
 */
class CFPhotoAlbumActivity : BaseCFActivity() {

    /**
     * Count of chosen items; it drives the selection limit, the counter text, the progress total
     * and the point at which showProgress sends the result.
     */
    private var isSelectorNumber = 0
    private var contentType = 0
    private var isSelectorqNumber = 0
    private var isagin = 0
    private var isLoad = false
    private var progressDialog: CSProgressDialog? = null
    /**
     * Upper limit on chosen images in multi-select mode; defaults to 20, is lowered to 2 for some
     * card types and is replaced by isSelectorqNumber when isagin is nonzero.
     */
    private var numberTip = 20
    private var cardType: String?= null

    var permissionsTipDialog: CSPermissionsTipDialog? = null


    override fun setLayoutId(): Int = R.layout.activity_photo_album

    /**
     * Type 1 means the permission can still be requested, so confirming asks again; any other type
     * opens this app's system settings page, where the permission has to be turned on by hand.
     */
    private fun showPermissionDialog(type : Int) {
        // The dialog is created once and reused, but its listener is replaced on every call so it
        // acts on the latest type.
        if (permissionsTipDialog==null){
            permissionsTipDialog = CSPermissionsTipDialog(this)
        }
        permissionsTipDialog!!.setOnSelectButtonListener(object :
            CSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if(type==1){
                    checkAndRequestPermission()
                }else{
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            }
        })
        permissionsTipDialog!!.show()
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        intent?.let{

            contentType = it.getIntExtra("contentType", 0)

            isSelectorqNumber = it.getIntExtra("isSelectorqNumber", 0)

            isagin = it.getIntExtra("isagin", 0)

            cardType = it.getStringExtra("cardType")
            if (cardType!=null){
                when(cardType){
                    "身份证" -> numberTip =  2
                    "护照" -> numberTip =  20
                    "银行卡" -> numberTip =  20
                    "驾驶证" -> numberTip =  20
                    "行驶证" -> numberTip =  20
                    "户口本" -> numberTip =  20
                    "卡证" -> numberTip =  20
                    "户口本(双拼)" -> numberTip =  2
                    "卡证(双拼)" -> numberTip =  2
                }
            }

            // This runs after the card type mapping, so it takes precedence: a card type with
            // limit 2, isagin 1 and isSelectorqNumber 5 gives a limit of 5.
            if (isagin != 0) {
                numberTip = isSelectorqNumber
            }

        }

        CFStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))

        checkAndRequestPermission()

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_choose_state) {
                // Content types 5, 7, 8, 9 and 10 allow only one image: updateSingleItems picks
                // the tapped item and the count is held at 1 with no limit check.
                if (contentType == 5 || contentType == 7 ||contentType == 8||contentType == 9||contentType == 10) {
                    mAdapter.updateSingleItems(position)
                    isSelectorNumber = 1
                } else {

                    // At the limit, only taps on an unchosen item are refused, so a chosen item
                    // can still be cleared. With numberTip 2 and two items chosen, tapping a third
                    // shows the toast and changes nothing.
                    if (isSelectorNumber == numberTip && !paths[position].isChoose) {
                        CFToastUtils.showShort("最多支持选择" + numberTip + "张")
                    } else {
                        mAdapter.updateItems(position)
                        // The adapter was given this same paths list by setNewInstance, so after
                        // updateItems the item's isChoose holds the new state and the count
                        // follows it.
                        if (paths[position].isChoose){
                            isSelectorNumber +=1
                        }else{
                            isSelectorNumber -=1
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_selector_number).text =
                    "已选择图片" + isSelectorNumber + "张"
            }
        }

        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_next_step),object :
            CFRxUtils.OnEvent {
            override  fun onEventClick() {
                // While nothing is chosen, nothing is copied; a toast asks for a choice instead.
                if (isSelectorNumber > 0) {
                    if (!isLoad) {
                        showView()
                    }
                } else {
                    CFToastUtils.showShort("请选择图片")
                }
            }

        })

    }
    val permissions = arrayOf<String>(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // For each result, a grant loads the image list, a denial that can still be explained
        // shows the type 1 dialog, and any other denial shows the type 2 dialog.
        PermissionRequester(this).request(*permissions)
            .subscribe { permission ->
                if (permission.granted) {
                    getSystemPhotoList(this)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    showPermissionDialog(1)
                } else {
                    showPermissionDialog(2)
                }
            }
    }

    override fun initData() {
    }

    /**
     * Created on first use; getSystemPhotoList attaches it to the RecyclerView.
     */
    private val mAdapter: CFSMYChoosePictureAdapter by lazy { CFSMYChoosePictureAdapter(this@CFPhotoAlbumActivity) }

    /**
     * Every image found by getSystemPhotoList, each with its own isChoose flag; this is the list
     * the adapter shows and updates.
     */
    var paths: MutableList<CSPhotoAlbumBean> = mutableListOf()

    /**
     * Paths of the copies made by showProgress, in the order of paths; rebuilt on each call.
     */
    var photos: MutableList<String> = mutableListOf()

    @SuppressLint("SuspiciousIndentation")
    /**
     * 复制选中的图片并展示进度
     */
    private fun showProgress() {
        photos = mutableListOf()
        if (progressDialog == null) progressDialog = CSProgressDialog(this)
        progressDialog?.showDialog(supportFragmentManager)
        updateProgress(0)
        var copied = 0
        for (index in paths.indices) {
            if (paths[index].isChoose){
                if (!paths[index].path.isNullOrEmpty()){
                    if (File(paths[index].path).exists()){
                        // The current time plus the item's index gives each copy its own name,
                        // even when two copies are made in the same millisecond.
                        val saveFile = CFFileUtils.getSaveFile(this@CFPhotoAlbumActivity, "${System.currentTimeMillis()}_$index.jpg")

                        copySdcardFile(paths[index].path, saveFile.absolutePath)

                        photos.add(saveFile.absolutePath)

                        copied++
                        updateProgress(copied)

                        // The dialog closes and the result is sent when copied files equal
                        // isSelectorNumber. A chosen item with an empty path or a missing file is
                        // skipped and never counted; the check after the loop sends the rest.
                        if (photos.size == isSelectorNumber){
                            progressDialog?.dismiss()
                            toPreview()
                        }
                    }
                }
            }
        }
        // Reached with a smaller count only when some chosen items were skipped: the dialog closes
        // and whatever was copied is sent, and if nothing was copied the screen stays open. When
        // the count was reached inside the loop, photos.size equals isSelectorNumber and this
        // block is skipped.
        if (photos.size < isSelectorNumber) {
            progressDialog?.dismiss()
            if (photos.isNotEmpty()) toPreview()
        }
    }


    private fun showView() {
        showProgress()
    }


    private fun toPreview() {
        var title = ""
        when (contentType) {
            0 -> title = "文档扫描"
            1 -> title = "电子证件"
            2 -> title = "拍图识字"
            3 -> title = "二维码扫描"
            4 -> title = "添加水印"
            5 -> title = "格式转换"
            6 -> title = "拍照翻译"
            7 -> title = "车辆识别"
            8 -> title = "地标识别"
            9 -> title = "印章识别"
            10 -> title = "试卷分析"
        }
        val createTime = System.currentTimeMillis()
        // The name is the title followed by the creation time as formatted by CF2DateUtils.
        val fileName = title + CF2DateUtils.convertMsToDate1(createTime)
        val photo = Photo(
            photos, title, fileName, cardType?: "", 0, createTime
        )
        val intent = Intent()
        intent.putExtra("photos", photo)
        // The caller reads the Photo under the "photos" key when the result code is 701.
        setResult(701, intent)
        finish()
    }

    /**
     * 获取系统相册图片
     */
    fun getSystemPhotoList(context: Context) {
        // Cleared first so a second load, for example after permission is granted again, adds no
        // duplicates.
        paths.clear()
        val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(externalUri, null, null, null, null)
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor!!.moveToNext()) {
            var data =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // The extension is the text after the last dot, lowercased, so "A.JPG" gives "jpg"; a
            // path with no dot gives index 0, and the whole path is compared.
            val index = data.lastIndexOf(".") + 1
            val end = data.length
            val type = data.subSequence(index, end).toString().lowercase()
            if (type == "jpg" || type == "png" || type == "jpeg" || type == "bmp") {
                // Rows whose file no longer exists on disk are left out, so each path given to the
                // adapter pointed to a real file when the list was built.
                if (File(data).exists()) {
                    val csPhotoAlbumBean = CSPhotoAlbumBean()
                    csPhotoAlbumBean.path = data
                    paths.add(csPhotoAlbumBean)
                }
            }
        }
        try {
            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                cursor?.close()
            }
        } catch (e: Exception) {
        }
        cursor.close()
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = mAdapter
        mAdapter.setNewInstance(paths)
    }

    /**
     * Posts to the UI thread and updates the dialog only while it is showing, against the total
     * isSelectorNumber, for example 2 of 3.
     */
    private fun updateProgress(index: Int) {
        runOnUiThread {
            if (progressDialog?.dialog?.isShowing == true) {
                progressDialog?.updateProgress(index, isSelectorNumber)
            }
        }
    }
}
