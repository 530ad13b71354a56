/*
 * Lets the user pick pictures from the device's media store and re-encode them as PNG, WEBP or
 * JPEG. Pictures load only after storage permission is granted, and the media store paths fill a
 * three-column grid whose adapter keeps each item's chosen flag. Converting reads that flag and
 * encodes on a worker thread while a progress dialog counts the files. It then hides the grid and
 * shows the new files in a second list.
 */
package com.xd.scan.transcend.ui.pct

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xd.scan.transcend.R
import com.xd.scan.transcend.adapter.CFChoosePictureAdapter
import com.xd.scan.transcend.adapter.CFPhotoFormatAdapter
import com.xd.scan.transcend.bean.CSPhotoAlbumBean
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ui.base.BaseCFActivity
import com.xd.scan.transcend.util.CFFileUtils
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.util.CFToastUtils
import permission.runtime.rx.PermissionRequester
import java.io.File
import kotlin.concurrent.thread

/**
 * 图片格式转换: the media store's pictures, converted to the chosen format.
 */
class CFChoosePictureBaseActivity : BaseCFActivity() {
    private val mAdapter by lazy { CFChoosePictureAdapter(this) }
    private val resultAdapter by lazy { CFPhotoFormatAdapter(this) }
    /**
     * Created on the first conversion and reused for later ones.
     */
    private var progressDialog: CSProgressDialog? = null

    override fun setLayoutId(): Int = R.layout.activity_choose_picture

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        CFStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_choose_picture).apply {
            layoutManager = GridLayoutManager(this@CFChoosePictureBaseActivity, 3)
            adapter = mAdapter
        }
        findViewById<RecyclerView>(R.id.rv_format_result).apply {
            layoutManager = LinearLayoutManager(this@CFChoosePictureBaseActivity)
            adapter = resultAdapter
        }
        mAdapter.setOnItemChildClickListener { _, _, position -> mAdapter.updateItems(position) }
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            // Selects all unless every item is already chosen, in which case it clears all; with
            // an empty list all() is true, so it passes false.
            mAdapter.updateAllItems(!mAdapter.data.all { it.isChoose })
        }
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_convert), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                convert()
            }
        })
        // Pictures load only when the permissions are granted; otherwise a toast asks for storage
        // access and the grid stays empty.
        PermissionRequester(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { if (it.granted) loadPictures() else CFToastUtils.showShort("需要存储权限才能选择图片") }
    }

    override fun initData() {
    }

    private fun loadPictures() {
        val pictures = mutableListOf<CSPhotoAlbumBean>()
        // Reads only the file path column; use closes the cursor, and a null cursor leaves the
        // list empty.
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            while (it.moveToNext()) {
                val file = File(it.getString(0))
                // Skips paths whose file is gone and keeps only the listed extensions, compared in
                // lower case, so "A.JPG" is kept and "b.gif" is dropped; the label stores the
                // extension upper-cased.
                if (file.exists() && file.extension.lowercase() in listOf("jpg", "jpeg", "png", "bmp", "webp")) {
                    pictures.add(CSPhotoAlbumBean(file.path, file.name, file.extension.uppercase()))
                }
            }
        }
        mAdapter.setNewInstance(pictures)
    }

    /** Writes each chosen picture again in the chosen format, counting them in the progress dialog. */
    @Suppress("DEPRECATION")
    private fun convert() {
        val chosen = mAdapter.data.filter { it.isChoose }
        if (chosen.isEmpty()) {
            CFToastUtils.showShort("请选择图片")
            return
        }
        // Any checked id other than PNG or WEBP, including none checked, falls back to JPEG with a
        // "jpg" extension.
        val (extension, format) = when (findViewById<RadioGroup>(R.id.rg_format).checkedRadioButtonId) {
            R.id.rb_png -> "png" to Bitmap.CompressFormat.PNG
            R.id.rb_webp -> "webp" to Bitmap.CompressFormat.WEBP
            else -> "jpg" to Bitmap.CompressFormat.JPEG
        }
        if (progressDialog == null) progressDialog = CSProgressDialog(this, 3)
        progressDialog!!.showDialog(supportFragmentManager)
        // Starts the count at 0 of the chosen total before the worker begins.
        progressDialog!!.updateProgress(0, chosen.size)
        thread {
            val converted = chosen.mapIndexed { i, picture ->
                val target = CFFileUtils.getSaveFile(this, File(picture.path!!).nameWithoutExtension + "_${System.currentTimeMillis()}.$extension")
                // Quality 100 matters for JPEG and WEBP; PNG is lossless and ignores it.
                target.outputStream().use { BitmapFactory.decodeFile(picture.path).compress(format, 100, it) }
                // Views may only change on the main thread, so progress is posted there; i + 1
                // counts the files finished so far.
                runOnUiThread { progressDialog?.updateProgress(i + 1, chosen.size) }
                CSPhotoAlbumBean(target.path, target.name, extension.uppercase())
            }
            // Runs once all files are written, swapping the grid for the result list.
            runOnUiThread {
                progressDialog?.dismiss()
                findViewById<View>(R.id.rv_choose_picture).visibility = View.GONE
                findViewById<View>(R.id.rv_format_result).visibility = View.VISIBLE
                resultAdapter.setNewInstance(converted.toMutableList())
                CFToastUtils.showShort("转换完成")
            }
        }
    }
}
