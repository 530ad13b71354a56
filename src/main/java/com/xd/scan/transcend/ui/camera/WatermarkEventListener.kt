/*
 * Adds a text watermark to the preview pages. A reused edit dialog collects the text. Empty text
 * clears the activity's marketPhotos and puts unmarked pages back in the adapter. Non-empty text
 * copies the photo paths into marketPhotos and stamps each page on a worker thread with mark,
 * which writes a new JPEG. It then dismisses the shared progress dialog and shows the marked set
 * on the UI thread. State shared with the activity includes editContentDialog, progressDialog,
 * marketPhotos, copyPhotos and mAdapter.
 */
package com.xd.scan.transcend.ui.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.xd.scan.transcend.R
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.dialog.CSEditContentDialog
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.util.CFFileUtils
import com.xd.scan.transcend.util.CFRxUtils
import kotlin.concurrent.thread

class WatermarkEventListener(private val activity: CFPhotoPreviewActivity) : CFRxUtils.OnEvent {
    override fun onEventClick() {
        // The dialog is built once, but its confirm listener is set again on every click before it
        // is shown.
        if (activity.editContentDialog == null) {
            activity.editContentDialog = CSEditContentDialog(activity, "添加水印", "请输入30字以下水印内容")
        }
        activity.editContentDialog!!.setConfirmListen(object : CSEditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                if (content.isEmpty()) {
                    activity.marketPhotos = null
                    // This branch handles type 1 when cardType contains one of the three listed
                    // labels. cardType must be non-null here, otherwise the !! throws.
                    if (activity.contentType == 1 && (activity.cardType!!.contains("身份证") || activity.cardType!!.contains(
                            "户口本(双拼)"
                        ) || activity.cardType!!.contains("卡证(双拼)"))
                    ) {
                        val paths = ArrayList<String>()

                        paths.addAll(activity.photos!!.paths!!)
                        activity.copyPhotos = Photo(
                            paths,
                            activity.photos!!.type,
                            activity.photos!!.title,
                            if (activity.cardType != null) activity.cardType!! else "",
                            0,
                            activity.photos!!.creatTime
                        )
                        // Index 0 loads into iv_one and every later index loads into iv_two. With
                        // three paths, for example, iv_two ends up showing the third.
                        for (i in activity.copyPhotos!!.paths!!.indices) {
                            if (i == 0) {
                                Glide.with(activity).load(activity.copyPhotos!!.paths!![i])
                                    .into(activity.findViewById<ImageView>(R.id.iv_one))
                            } else {
                                Glide.with(activity).load(activity.copyPhotos!!.paths!![i])
                                    .into(activity.findViewById<ImageView>(R.id.iv_two))
                            }
                        }
                        // The adapter receives the copied list, not the original photos.paths.
                        activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
                    } else {
                        activity.mAdapter.setNewInstance(activity.photos!!.paths)
                    }
                } else {
                    // A fresh list is used so that replacing entries in the loop below leaves
                    // photos.paths unchanged, and the unmarked paths stay available.
                    val paths = ArrayList<String>()
                    paths.addAll(activity.photos!!.paths!!)
                    activity.marketPhotos = Photo(
                        paths,
                        activity.photos!!.type,
                        activity.photos!!.title,
                        if (activity.cardType != null) activity.cardType!! else "",
                        0,
                        activity.photos!!.creatTime
                    )
                    activity.marketPhotos?.let {
                        var index = 0
                        if (activity.progressDialog == null) {
                            activity.progressDialog = CSProgressDialog(activity)
                        }
                        activity.progressDialog!!.showDialog(
                            activity.supportFragmentManager
                        )
                        // Progress starts at 0 and counts each marked page. The dialog is
                        // dismissed and the marked pages shown once every page is done.
                        activity.updateProgress(index)
                        // A worker thread keeps bitmap decoding, drawing and JPEG writing off the
                        // main thread. Note that updateProgress is called from this worker thread.
                        thread {
                            for (i in it.paths!!.indices) {
                                // Each entry is replaced in place by its marked copy. With three
                                // pages, progress goes 0, 1, 2, 3.
                                it.paths!![i] = mark(it.paths!![i], content)
                                index++
                                activity.updateProgress(index)
                            }
                            // The dismiss and display steps return to the UI thread only after
                            // every page has been marked.
                            activity.runOnUiThread {
                                activity.progressDialog?.dismiss()
                                activity.showPhotos(it)
                            }
                        }
                    }
                }
            }
        })
        activity.editContentDialog!!.show()
    }

    /** Draws text across the bottom of the picture at path, into a new file; returns its path. */
    private fun mark(path: String, text: String): String {
        // The copy with mutable set to true gives an ARGB_8888 bitmap that Canvas can draw on. If
        // decodeFile returns null for an unreadable file, this call throws.
        val bitmap = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // An alpha of 160 out of 255 makes the white text about 63% opaque, and the black
            // shadow separates it from light areas.
            color = Color.argb(160, 255, 255, 255)
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
            // Text size scales with image width, so a 1600-pixel-wide page gets 100-pixel text.
            textSize = bitmap.width / 16f
        }
        // The text starts one twentieth of the width in from the left, which is 80 px at 1600. The
        // baseline sits one text height above the bottom edge, so a 1200-pixel-tall page puts it
        // at y 1100.
        Canvas(bitmap).drawText(text, bitmap.width / 20f, bitmap.height - paint.textSize, paint)
        // nanoTime makes each marked page's file name distinct within a run.
        val file = CFFileUtils.getSaveFile(activity, "mark_${System.nanoTime()}.jpg")
        // use closes the stream even if compress throws, and the JPEG is written at quality 90.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }
}
