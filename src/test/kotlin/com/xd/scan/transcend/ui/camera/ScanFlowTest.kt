/*
 * Drives the scanning flow under Robolectric, from MainActivity's tiles to CFCameraNewActivity and
 * on to CFPhotoPreviewActivity. The camera gets its pictures from the album or from a faked
 * system-camera result. The preview's confirm, watermark, retake and export buttons are then
 * checked against the dialogs, toasts, saved documents and files they produce. The helpers
 * cameraFromTile, shoot, preview and recognise each set up one step, so a test can start at
 * whichever screen it needs. Results that arrive later are polled with waitFor, which recognition
 * waits call with a larger limit.
 */
package com.xd.scan.transcend.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.xd.scan.transcend.MediaPictures
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ServerTest
import com.xd.scan.transcend.dao.Photo
import com.xd.scan.transcend.dialog.CSCommonTipDialog
import com.xd.scan.transcend.dialog.CSEditContentDialog
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.dialog.CSTextDCDialog
import com.xd.scan.transcend.ui.MainActivity
import com.xd.scan.transcend.util.CFMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Extends ServerTest, which supplies the server and the helpers used here: next, answer, waitFor,
 * chooseInAlbum, picture, textPicture, noisyPicture, documents and grantStorage.
 */
@RunWith(RobolectricTestRunner::class)
class ScanFlowTest : ServerTest() {

    /**
     * setup() takes MainActivity through create, start and resume before the tile is clicked. Only
     * the second half of next's pair, the started activity, is returned, so callers that need the
     * launching intent call next themselves.
     */
    private fun cameraFromTile(tile: Int): CFCameraNewActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(tile).performClick()
        return next(main, CFCameraNewActivity::class.java).second
    }

    /** Answers the camera's system-camera request with the picture at source. */
    private fun shoot(camera: CFCameraNewActivity, source: File) {
        // A second tap within a second is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The tap must start a system-camera intent; nextStartedActivity removes it from the
        // shadow's queue, so the next call sees only later starts.
        camera.findViewById<TextView>(R.id.tv_take_photo).performClick()
        val request = shadowOf(camera).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        // Writes the picture into the Uri the activity passed as EXTRA_OUTPUT, as a camera app
        // would, so the file is there when the activity handles RESULT_OK.
        camera.contentResolver.openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(source.readBytes()) }
        // The result intent is null because a capture into EXTRA_OUTPUT hands back its picture
        // through that Uri, not through the result data.
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, null)
    }

    /**
     * Opens the preview directly, skipping the camera, with a Photo whose path list keeps the
     * pictures in the order given. type goes into both the Photo's text and the contentType extra,
     * and cardType defaults to an empty string.
     */
    private fun preview(type: Int, vararg pictures: File, cardType: String = ""): CFPhotoPreviewActivity {
        val photo = Photo(pictures.map { it.path }.toMutableList(), "t", "测试$type", cardType, 0, 1L)
        val intent = Intent(RuntimeEnvironment.getApplication(), CFPhotoPreviewActivity::class.java)
            .putExtra("photos", photo).putExtra("contentType", type).putExtra("cardType", cardType)
        return Robolectric.buildActivity(CFPhotoPreviewActivity::class.java, intent).setup().get()
    }

    /** Confirms and returns the text of the recognition dialog that follows. */
    private fun recognise(preview: CFPhotoPreviewActivity): CSTextDCDialog {
        preview.findViewById<TextView>(R.id.tv_confirm).performClick()
        // Polls until the newest dialog is the recognition dialog instead of reading it once,
        // because recognition finishes some time after the tap.
        waitFor(60_000) { ShadowDialog.getLatestDialog() is CSTextDCDialog }
        return ShadowDialog.getLatestDialog() as CSTextDCDialog
    }

    /**
     * Reads the recognition dialog's tv_content, which the tests compare with the text drawn into
     * the pictures.
     */
    private val CSTextDCDialog.text get() = findViewById<TextView>(R.id.tv_content).text.toString()

    @Test
    fun documentScanFromItsTileIsConfirmedAndSaved() {
        // The album reads these two pictures from MediaPictures, and chooseInAlbum below picks
        // them by index.
        MediaPictures.install(textPicture("PAGE ONE"), textPicture("PAGE TWO"))
        val camera = cameraFromTile(R.id.iv_wdsm)
        camera.findViewById<TextView>(R.id.tv_album).performClick()
        chooseInAlbum(camera, 0, 1)
        val (intent, preview) = next(camera, CFPhotoPreviewActivity::class.java)
        // Both chosen pictures must reach the preview's pager adapter.
        assertEquals(2, preview.mAdapter.itemCount)
        preview.findViewById<TextView>(R.id.tv_confirm).performClick()
        // answer takes the starting activity, the intent that started the preview, and the
        // preview, in the same order the retake test uses.
        answer(camera, intent, preview)
        waitFor { camera.isFinishing }
        // single() fails if confirming saved no document or more than one.
        val saved = documents().single()
        assertEquals(0, saved.type)
        // images holds the JSON list of paths, as DocumentsTest writes it with Gson, so a
        // substring check finds the second page's path.
        assertTrue(saved.images!!.contains(preview.photos!!.paths!![1]))
    }

    @Test
    fun eachPictureChosenInTheAlbumGetsItsOwnCopy() {
        // The eight files hold distinct text rather than image data, so each copy can be matched
        // to its source by its content.
        val sources = (1..8).map { File.createTempFile("small", ".jpg").apply { writeText("picture $it") } }
        MediaPictures.install(*sources.toTypedArray())
        val camera = cameraFromTile(R.id.iv_wdsm)
        camera.findViewById<TextView>(R.id.tv_album).performClick()
        chooseInAlbum(camera, *(0..7).toList().toIntArray())
        val copies = next(camera, CFPhotoPreviewActivity::class.java).second.photos!!.paths!!
        // The comparison is made as sets, so the copies may come in any order, but each of the
        // eight texts must be among them.
        assertEquals((1..8).map { "picture $it" }.toSet(), copies.map { File(it).readText() }.toSet())
    }

    @Test
    fun idCardTakesBothSidesWithTheCameraAndShowsThem() {
        // The iv_dzzj tile opens the camera, where the card-type list is shown.
        val camera = cameraFromTile(R.id.iv_dzzj)
        // The list is measured and laid out by hand so the RecyclerView binds its rows; without a
        // layout pass findViewHolderForAdapterPosition returns null.
        val cards = camera.findViewById<RecyclerView>(R.id.rv_card_type).apply { measure(0, 0); layout(0, 0, 1080, 300) }
        cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.iv_card_bg).performClick()
        shoot(camera, picture(Color.BLUE))
        // After the first side no activity starts, because the card still needs its second side.
        assertEquals(null, shadowOf(camera).nextStartedActivity)
        shoot(camera, picture(Color.GREEN))
        val (_, preview) = next(camera, CFPhotoPreviewActivity::class.java)
        // The card at list position 1 is the one recorded as "身份证".
        assertEquals("身份证", preview.cardType)
        assertEquals(2, preview.photos!!.paths!!.size)
        assertTrue(preview.findViewById<android.view.View>(R.id.ll_card).isShown)
    }

    @Test
    fun textRecognitionShowsTheDrawnTextAndSavesIt() {
        // Type 2 is the text-recognition type; the two pages each carry one line of drawn text.
        val preview = preview(2, textPicture("SCAN 42"), textPicture("HELLO 7"))
        val dialog = recognise(preview)
        // The pages' texts are joined with a newline in page order.
        assertEquals("SCAN 42\nHELLO 7", dialog.text)
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        waitFor { preview.isFinishing }
        // The preview finishes with result code 999 after saving the recognised text.
        assertEquals(999, shadowOf(preview).resultCode)
        assertEquals(2, documents().single().type)
        // Exactly one file is written under Documents in the external files dir, and it holds the
        // first page's text.
        assertTrue(File(preview.getExternalFilesDir(null), "Documents").listFiles()!!.single().readText().contains("SCAN 42"))
    }

    @Test
    fun aPageWithNoTextShowsTheToastAndNoDialog() {
        // A plain white page carries no text to recognise.
        val preview = preview(2, picture(Color.WHITE))
        preview.findViewById<TextView>(R.id.tv_confirm).performClick()
        waitFor(60_000) { ShadowToast.getTextOfLatestToast() == "无识别结果" }
        // The toast replaces the recognition dialog, so no CSTextDCDialog may be the latest
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() !is CSTextDCDialog)
    }

    @Test
    fun paperAnalysisShowsEachBlockOnItsLine() {
        // Paper analysis (type 10) puts each drawn block on its own line, followed by a space and
        // then a newline.
        assertEquals("QUESTION 1 \nANSWER B \n", recognise(preview(10, textPicture("QUESTION 1", "ANSWER B"))).text)
    }

    @Test
    fun carRecognitionShowsTheCar() {
        // Type 7 is car recognition; the expected text is what the server answers for a red
        // picture.
        assertEquals("红色轿车 无年份信息", recognise(preview(7, picture(Color.RED))).text)
    }

    @Test
    fun carRecognitionSendsTheCompressedPicture() {
        // The server reads no WEBP; the compressed copy is a JPEG.
        assertEquals("红色轿车 无年份信息", recognise(preview(7, noisyPicture(Bitmap.CompressFormat.WEBP_LOSSLESS))).text)
    }

    @Test
    fun aFailedTokenOrPictureClosesTheProgressAndSaysSo() {
        // The cached keys are wrong, so every case below has its token request refused.
        CFMmkvUtil.set("baidu_ak", "wrong")
        CFMmkvUtil.set("baidu_sk", "keys")
        // 200 KB of the byte 7 does not decode as a picture.
        val damaged = File(RuntimeEnvironment.getApplication().cacheDir, "damaged.jpg").apply { writeBytes(ByteArray(200 * 1024) { 7 }) }
        // Four cases are covered: text and paper types with a white page, then the car type with a
        // red page and with the damaged file.
        listOf(2 to picture(Color.WHITE), 10 to picture(Color.WHITE), 7 to picture(Color.RED), 7 to damaged).forEach { (type, page) ->
            ShadowToast.reset()
            val preview = preview(type, page)
            preview.findViewById<TextView>(R.id.tv_confirm).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == "无识别结果" }
            // The progress dialog must have been removed even though recognition failed.
            assertTrue(preview.supportFragmentManager.fragments.none { it is CSProgressDialog && it.isAdded })
        }
    }

    @Test
    fun watermarkDrawsTheTextIntoNewFilesForEveryPage() {
        val pages = arrayOf(picture(Color.WHITE), picture(Color.GRAY))
        // Type 4 with two pages of different colours, so the watermark must change each page on
        // its own.
        val preview = preview(4, *pages)
        preview.findViewById<TextView>(R.id.tv_watermark).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CSEditContentDialog
        dialog.findViewById<TextView>(R.id.tv_content).text = "仅供办理业务"
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        // Waits until the progress dialog is gone and the adapter no longer shows the original
        // paths, meaning the marked paths have replaced them.
        waitFor { preview.progressDialog?.dialog?.isShowing != true && preview.mAdapter.data != preview.photos!!.paths }
        val marked = preview.marketPhotos!!.paths!!
        assertEquals(preview.mAdapter.data, marked)
        // Each marked page must be a new file whose pixels differ from its source page.
        marked.forEachIndexed { i, path ->
            assertNotEquals(pages[i].path, path)
            val before = android.graphics.BitmapFactory.decodeFile(pages[i].path)
            assertTrue(!android.graphics.BitmapFactory.decodeFile(path).sameAs(before))
        }
    }

    @Test
    fun retakeReplacesTheShownPage() {
        val preview = preview(0, picture(Color.WHITE), picture(Color.GRAY))
        // Jumps to page 1 without animation so the retake replaces that page rather than the
        // first.
        preview.findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(1, false)
        preview.findViewById<TextView>(R.id.tv_retake).performClick()
        (ShadowDialog.getLatestDialog() as CSCommonTipDialog).findViewById<TextView>(R.id.tv_confirm).performClick()
        val (intent, camera) = next(preview, CFCameraNewActivity::class.java)
        val retake = picture(Color.BLACK)
        shoot(camera, retake)
        answer(preview, intent, camera)
        // The retaken picture is identified by its byte count: the file now at index 1 must have
        // exactly retake's size.
        assertEquals(retake.readBytes().size.toLong(), File(preview.photos!!.paths!![1]).length())
        assertEquals(preview.photos!!.paths, preview.mAdapter.data)
    }

    @Test
    fun qrCodeFromTheCameraIsExportedToATextFile() {
        // Encodes the text as a 300 by 300 QR bit matrix.
        val matrix = QRCodeWriter().encode("https://scan.example/42", BarcodeFormat.QR_CODE, 300, 300)
        val qr = picture(Color.WHITE) { canvas ->
            val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
            // Copies the matrix onto a bitmap pixel by pixel, black for set bits; it is then drawn
            // at offset 40,40 inside the white picture.
            for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            canvas.drawBitmap(bitmap, 40f, 40f, null)
        }
        val camera = cameraFromTile(R.id.iv_wdsm)
        val tabs = camera.findViewById<android.widget.LinearLayout>(R.id.ll_function)
        // The fourth child of ll_function picks the mode whose preview offers the export button.
        tabs.getChildAt(3).performClick()
        shoot(camera, qr)
        val (_, preview) = next(camera, CFPhotoPreviewActivity::class.java)
        preview.findViewById<TextView>(R.id.tv_export).performClick()
        (ShadowDialog.getLatestDialog() as CSTextDCDialog).findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast())
        // After exporting, the preview opens the file with ACTION_VIEW; its Uri is read back to
        // check the decoded text.
        val open = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        val exported = preview.contentResolver.openInputStream(open.data!!)!!.use { String(it.readBytes()) }
        assertEquals("https://scan.example/42", exported)
    }

    @Test
    fun albumNextWithNothingChosenOnlyShowsItsToast() {
        // Storage access is granted before the album opens so it can list the installed picture.
        grantStorage()
        MediaPictures.install(picture(Color.WHITE))
        val album = Robolectric.buildActivity(CFPhotoAlbumActivity::class.java).setup().get()
        // Next step is tapped with no picture chosen.
        album.findViewById<TextView>(R.id.tv_next_step).performClick()
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        // The toast is the only effect; the album stays open.
        assertTrue(!album.isFinishing)
    }
}
