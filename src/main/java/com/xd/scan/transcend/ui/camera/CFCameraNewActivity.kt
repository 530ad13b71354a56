/*
 * Reads contentType, isagin, isSelectorqNumber and cardType from the intent, then loads the
 * function tabs, plus card types when contentType is 1. Camera shots collect in shots until the
 * card type has all its sides, and album picks come back as a Photo. Both go through toPreview.
 * When the preview answers 999 or 1009, the pictures are inserted as a FileDaoBean. The
 * "save_camera_insert" status then marks the document list for refresh and closes the screen.
 */
package com.xd.scan.transcend.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.xd.scan.transcend.R
import com.xd.scan.transcend.adapter.CFCardTypeAdapter
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.ui.base.BaseCFVMActivity
import com.xd.scan.transcend.util.CF2DateUtils
import com.xd.scan.transcend.util.CFFileUtils
import com.xd.scan.transcend.util.CFMmkvUtil
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFStatusBarUtil
import com.xd.scan.transcend.util.CFToastUtils
import com.xd.scan.transcend.vm.CFCameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * 拍照: takes the pictures of one scan with the system camera or from the album, then opens the
 * preview, or in retake mode (isagin) hands the picture back to it.
 */
class CFCameraNewActivity : BaseCFVMActivity<CFCameraViewModel>() {
    /**
     * Index into TITLES, so it must stay between 0 and 10. Index 1 is the card screen and 3 is QR
     * scan.
     */
    private var contentType = 0
    /**
     * Nonzero means retake mode: the tabs cannot change the type, and toPreview returns the Photo
     * to the caller.
     */
    private var isagin = 0
    /**
     * Only forwarded to the album screen.
     */
    private var isSelectorqNumber = 0
    /**
     * Name of the chosen card, matched against TWO_SIDED to decide how many shots make one scan.
     */
    private var cardType: String? = null
    /**
     * Set just before the camera launches and read back when request 800 returns.
     */
    private var cameraFile: File? = null
    /**
     * Paths of the sides taken so far for the current card.
     */
    private val shots = mutableListOf<String>()
    private val cardTypeAdapter by lazy { CFCardTypeAdapter(this) }

    override fun setLayoutId(): Int = R.layout.activity_camera_new

    override fun initVM(): CFCameraViewModel = getViewModel(CFCameraViewModel::class, null, null)

    override fun initView(savedInstanceState: Bundle?) {
        contentType = intent.getIntExtra("contentType", 0)
        isagin = intent.getIntExtra("isagin", 0)
        isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
        cardType = intent.getStringExtra("cardType")
        CFStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = TITLES[contentType]
        findViewById<RecyclerView>(R.id.rv_card_type).apply {
            layoutManager = LinearLayoutManager(this@CFCameraNewActivity, RecyclerView.HORIZONTAL, false)
            adapter = cardTypeAdapter
        }
        // Switching card type drops any side already taken, so both sides of a scan come from the
        // same type.
        cardTypeAdapter.setOnItemChildClickListener { _, _, position ->
            cardTypeAdapter.updateItem(position)
            cardType = cardTypeAdapter.data[position].type
            shots.clear()
        }
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_album), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                val album = Intent(this@CFCameraNewActivity, CFPhotoAlbumActivity::class.java)
                    .putExtra("contentType", contentType)
                    .putExtra("isagin", isagin)
                    .putExtra("isSelectorqNumber", isSelectorqNumber)
                    .putExtra("cardType", cardType)
                // Only result code 701 is handled for this request.
                startActivityForResult(album, 700)
            }
        })
        CFRxUtils.doubleClick(findViewById<TextView>(R.id.tv_take_photo), object : CFRxUtils.OnEvent {
            override fun onEventClick() {
                // A fresh file name from the current milliseconds for each shot.
                val file = CFFileUtils.getSaveFile(this@CFCameraNewActivity, "${System.currentTimeMillis()}.jpg")
                cameraFile = file
                // The camera app writes through this content URI, which is why the write grant
                // flag is added.
                val uri = FileProvider.getUriForFile(this@CFCameraNewActivity, "$packageName.fileprovider", file)
                startActivityForResult(
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 800
                )
            }
        })
    }

    override fun initData() {
        mViewModel.getFuncationData(isagin, contentType)
        if (contentType == 1) {
            // Card types are only loaded for the card screen; tab clicks load them again on
            // switching to type 1.
            mViewModel.getCardType()
        }
    }

    override fun startObserve() {
        mViewModel.functions.observe(this) { showFunctions(it) }
        mViewModel.cardTypes.observe(this) { types ->
            cardTypeAdapter.setNewInstance(types.toMutableList())
            // Keeps a card type already given by the intent or chosen by the user, and otherwise
            // takes the one marked isChoose.
            if (cardType == null) {
                cardType = types.firstOrNull { it.isChoose }?.type
            }
        }
        mViewModel.status.observe(this) {
            // Only the insert started from onActivityResult uses this key. The "isrefresh" flag
            // makes CFMineDocumentFragment reload its list.
            if (it == "save_camera_insert") {
                CFMmkvUtil.set("isrefresh", true)
                finish()
            }
        }
    }

    /** One tab a function; choosing one switches the content type. */
    private fun showFunctions(functions: List<String>) {
        val holder = findViewById<LinearLayout>(R.id.ll_function)
        holder.removeAllViews()
        functions.forEachIndexed { i, name ->
            val type = if (isagin != 0) contentType else i
            val tab = layoutInflater.inflate(R.layout.item_camera_function, holder, false) as TextView
            tab.text = name
            tab.setTextColor(resources.getColor(if (type == contentType) R.color.colorAccent else R.color.color_999999))
            tab.setOnClickListener {
                // A new type clears the card type and the pending shots, then redraws the tabs to
                // move the highlight.
                contentType = type
                cardType = null
                shots.clear()
                findViewById<TextView>(R.id.tv_title).text = TITLES[type]
                showFunctions(functions)
                if (type == 1) mViewModel.getCardType()
            }
            holder.addView(tab)
        }
        // The card type strip is shown only for contentType 1.
        findViewById<RecyclerView>(R.id.rv_card_type).visibility = if (contentType == 1) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 700 && resultCode == 701 && data != null) {
            // The album answers 701 with a Photo under "photos".
            toPreview(data.getParcelableExtra("photos")!!)
        } else if (requestCode == 800 && resultCode == Activity.RESULT_OK) {
            // One more side is added to shots.
            shots.add(cameraFile!!.absolutePath)
            // The two-sided card types take a picture of each side.
            if (shots.size >= if (TWO_SIDED.contains(cardType)) 2 else 1) {
                // For "身份证" the first shot only fills shots. The second reaches 2 and goes to the
                // preview.
                val time = System.currentTimeMillis()
                // The title is the type name followed by the formatted time. Paths are copied into
                // a new list, so clearing shots afterwards leaves the Photo intact.
                toPreview(Photo(ArrayList(shots), TITLES[contentType], TITLES[contentType] + CF2DateUtils.convertMsToDate1(time), cardType ?: "", 0, time))
                shots.clear()
            }
        } else if (requestCode == 900 && (resultCode == 999 || resultCode == 1009)) {
            val photo = data?.getParcelableExtra<Photo>("photos")
            // Text recognition and paper analysis are saved by the preview with their text.
            if (photo == null || contentType == 2 || contentType == 10) {
                finish()
                return
            }
            // The paths are stored as a JSON array string. The status event from this insert is
            // what finishes the screen.
            val bean = FileDaoBean(title = photo.title, type = contentType, creatTime = photo.creatTime, images = Gson().toJson(photo.paths))
            mViewModel.insertFile(bean, "save_camera_insert")
        }
    }

    private fun toPreview(photo: Photo) {
        if (contentType == 3) {
            // Only the first picture is decoded. When no code is found the screen stays open, and
            // a camera shot is still cleared from shots.
            photo.qrtext = decodeQr(photo.paths!![0])
            if (photo.qrtext == null) {
                CFToastUtils.showShort("未识别到二维码")
                return
            }
        }
        if (isagin != 0) {
            // CFPhotoPreviewActivity takes this result under request 600 and reads the first path.
            setResult(Activity.RESULT_OK, Intent().putExtra("photos", photo))
            finish()
            return
        }
        val preview = Intent(this, CFPhotoPreviewActivity::class.java)
            .putExtra("photos", photo)
            .putExtra("contentType", contentType)
            .putExtra("cardType", cardType)
        // The preview answers 999 or 1009, which are handled in onActivityResult.
        startActivityForResult(preview, 900)
    }

    /** The text of the QR code in the picture, or null when there is none. */
    private fun decodeQr(path: String): String? = try {
        // decodeFile returns null for an unreadable file. The null then throws on bitmap.width and
        // ends up as a null result.
        val bitmap = BitmapFactory.decodeFile(path)
        // One Int per pixel, so a 4000 by 3000 picture needs 12,000,000 entries.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // When no barcode is found, decode throws and the catch returns null.
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: Exception) {
        null
    }

    companion object {
        private val TITLES = arrayOf("文档扫描", "电子证件", "拍图识字", "二维码扫描", "添加水印", "格式转换", "拍照翻译", "车辆识别", "地标识别", "印章识别", "试卷分析")
        /**
         * Also read by CFPhotoPreviewActivity to choose its two-sided layout.
         */
        val TWO_SIDED = listOf("身份证", "户口本(双拼)", "卡证(双拼)")
    }
}
