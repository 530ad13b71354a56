/*
 * Runs recognition for content types 7, 8 and 9 on the first preview photo. The chain is strictly
 * ordered: show the shared progress dialog, compress the photo with Luban, fetch a token through
 * CFOcrUtil.initOcr, Base64-encode the compressed file, then call the view-model method that
 * matches the content type. The progress dialog lives on the activity and is shared with other
 * listeners. Each failing step in this chain dismisses it.
 */
package com.xd.scan.transcend.ui.camera

import android.util.Base64
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ui.cfscans.CFOcrUtil
import com.xd.scan.transcend.util.CFFileUtils
import com.xd.scan.transcend.util.CFRxUtils
import com.xd.scan.transcend.util.CFToastUtils
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class OcrEventListener(private val activity: CFPhotoPreviewActivity) : CFRxUtils.OnEvent {
    override fun onEventClick() {
        // Any other content type makes the click do nothing.
        if (activity.contentType == 7 || activity.contentType == 8 || activity.contentType == 9) {
            // The dialog is created once and stored on the activity, so later clicks reuse the
            // same instance.
            if (activity.progressDialog == null) {
                activity.progressDialog = CSProgressDialog(activity)
            }
            // The progress dialog opens before compression starts. Here it is dismissed when
            // compression, the token, encoding or sending fails.
            activity.progressDialog!!.showDialog(activity.supportFragmentManager)
            val processor = Luban.with(activity)
            // Only the first path is recognised. Both photos and its paths must be non-null at
            // this point, because the !! operators require it.
            processor.load(activity.photos!!.paths!![0])
            // Luban leaves source files under 100 KB uncompressed and passes them through as they
            // are.
            processor.ignoreBy(100)
            processor.setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {

                    // The token is requested only after compression succeeds, so the file read
                    // below is always the compressed output.
                    CFOcrUtil.initOcr(activity, null, object : CFOcrUtil.TokenListener {
                        override fun onResult(msg: String?) {

                            try {

                                // This reads the compressed file passed to onSuccess. NO_WRAP
                                // keeps the Base64 text on one line for the "image" field.
                                val bytes: ByteArray = Base64.encode(
                                    CFFileUtils.readFileByBytes(
                                        file.absolutePath
                                    ), Base64.NO_WRAP
                                )
                                val datas = HashMap<String, String>()
                                datas["image"] = String(bytes)
                                // A null or empty token sends no request and closes the dialog.
                                if (msg.isNullOrEmpty()) onError(msg)
                                msg?.let {
                                    if (it.isNotEmpty()){
                                        // The content type is checked again at this point. 7 calls
                                        // carIdenty, 8 calls locationIdenty and 9 calls
                                        // sealIdenty, each with the token and the image map. This
                                        // listener does not dismiss the dialog after sending the
                                        // request.
                                        when (activity.contentType) {
                                            7 -> activity.mViewModel.carIdenty(
                                                it,
                                                datas
                                            )
                                            8 -> activity.mViewModel.locationIdenty(
                                                it,
                                                datas
                                            )
                                            9 -> activity.mViewModel.sealIdenty(
                                                it,
                                                datas
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure while reading, encoding or calling the view model
                                // lands here. It closes the dialog without showing a toast.
                                e.printStackTrace()
                                activity.progressDialog?.dismiss()
                            }
                        }

                        override fun onError(error: String?) {
                            // The dismiss and the toast are posted with runOnUiThread, so they run
                            // on the main thread whichever thread makes the callback.
                            activity.runOnUiThread {
                                activity.progressDialog?.dismiss()
                                CFToastUtils.showShort("无识别结果")
                            }
                        }
                    })
                }

                // A compression failure never reaches the token step. It closes the dialog and
                // shows the same no-result toast.
                override fun onError(e: Throwable) {
                    activity.progressDialog?.dismiss()
                    CFToastUtils.showShort("无识别结果")
                }

                override fun onStart() {
                }

            })
            // launch starts compression, and the results arrive through the listener set above.
            processor.launch()

        }

    }
}
