/*
 * Drives the documents tab of MainActivity, plus the stretch-restore and picture-format tiles,
 * against the app database and the server from ServerTest. Documents are inserted into the
 * database before the tab opens. Taps go through click, clickInDialog, menuOf and type, each of
 * which idles the main looper so posted work and dialog fragments settle before the next step.
 * openTab sets fragment, so every helper that reads the list needs openTab to have run first.
 */
package com.xd.scan.transcend.ui.mine

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xd.scan.transcend.MediaPictures
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ServerTest
import com.xd.scan.transcend.adapter.CFMineDocumentAdapter
import com.xd.scan.transcend.adapter.CFPhotoFormatAdapter
import com.xd.scan.transcend.dao.AppDatabase
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.dialog.CSCommonTipDialog
import com.xd.scan.transcend.dialog.CSEditContentDialog
import com.xd.scan.transcend.dialog.CSProgressDialog
import com.xd.scan.transcend.ui.MainActivity
import com.xd.scan.transcend.ui.home.CFTensileActivity
import com.xd.scan.transcend.ui.pct.CFChoosePictureBaseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

@RunWith(RobolectricTestRunner::class)
class DocumentsTest : ServerTest() {
    /**
     * Set by openTab; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var fragment: CFMineDocumentFragment

    /**
     * modified is in seconds and goes only into the picture file's time, as File.setLastModified
     * takes milliseconds (3 becomes 3000). created is stored as creatTime unchanged.
     */
    private fun save(title: String, created: Long, modified: Long): File {
        val picture = picture(Color.WHITE).apply { setLastModified(modified * 1000) }
        val bean = FileDaoBean(title = title, creatTime = created, images = Gson().toJson(listOf(picture.path)))
        // The insert is awaited with runBlocking so the row exists before the tab loads its list.
        runBlocking { AppDatabase.getInstance().FileDao().insertFile(bean) }
        return picture
    }

    private fun openTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_two switches MainActivity to the documents tab.
        main.findViewById<LinearLayout>(R.id.ll_two).performClick()
        // Idling lets the fragment transaction commit, so the fragment is found on the next line;
        // single() fails if there is none or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        fragment = main.supportFragmentManager.fragments.filterIsInstance<CFMineDocumentFragment>().single()
        return main
    }

    private fun list() = fragment.requireView().findViewById<RecyclerView>(R.id.rv_document)

    /**
     * Titles are read in adapter order, which is the order shown on screen.
     */
    private fun titles() = (list().adapter as CFMineDocumentAdapter).data.map { it.title }

    /** Taps id, a second after the last tap (a quicker one is dropped). */
    private fun click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fragment.requireView().findViewById<View>(id).performClick()
    }

    /** Clicks view id in the dialog fragment the documents tab shows now. */
    private fun clickInDialog(id: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        // The last DialogFragment in the child manager is the newest one. The looper is idled
        // before the click so the dialog is attached, and after it so the click's effects run.
        fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun menuOf(row: Int, action: Int) {
        // Lays out the list at 1080 by 1920 so the rows have view holders to click.
        list().apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // iv_file_more on the row opens the file menu dialog, in which action is then clicked.
        list().findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_file_more).performClick()
        clickInDialog(action)
    }

    private fun type(text: String) {
        // The latest dialog must be the edit dialog; type fails with a ClassCastException
        // otherwise.
        val dialog = ShadowDialog.getLatestDialog() as CSEditContentDialog
        dialog.findViewById<TextView>(R.id.tv_content).text = text
        // A second passes before confirm so the tap is not dropped as too quick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Chooses picture for the stretch restore tile and starts the restore. */
    private fun restoreFromTile(picture: File): CFTensileActivity {
        MediaPictures.install(picture)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ll_lsxf is the stretch-restore tile; it opens the album, where the first picture is
        // chosen.
        main.findViewById<View>(R.id.ll_lsxf).performClick()
        chooseInAlbum(main, 0)
        val tensile = next(main, CFTensileActivity::class.java).second
        // tv_right starts the restore, and the activity is returned while the restore is still
        // running.
        tensile.findViewById<TextView>(R.id.tv_right).performClick()
        return tensile
    }

    @Test
    fun theListSortsByEachOfTheSixOrders() {
        // Titles, creation times and modified times differ in order: b is created first and
        // modified last, c is created second and modified first, a is created last.
        save("b", 1, 3)
        save("c", 2, 1)
        save("a", 3, 2)
        openTab()
        // Newest created first: a(3), c(2), b(1).
        assertEquals(listOf("a", "c", "b"), titles())
        // Each option is applied in turn and checked on its own. Created ascending gives b,c,a;
        // modified descending gives b(3),a(2),c(1); modified ascending gives the reverse; then A
        // to Z, Z to A, and created descending.
        mapOf(R.id.rv_sort_creat_u to "bca", R.id.rv_sort_update to "bac", R.id.rv_sort_update_u to "cab",
            R.id.rb_sort_a to "abc", R.id.rb_sort_z to "cba", R.id.rv_sort_creat to "acb").forEach { (option, order) ->
            click(R.id.tv_sort)
            clickInDialog(option)
            assertEquals(order, titles().joinToString(""))
        }
    }

    @Test
    fun theMenuRenamesCleansAndDeletes() {
        // Documents are created 1, 2 and 3, so the list starts 发票, 合同, 清单.
        val cleaned = save("清单", 1, 1)
        val deleted = save("合同", 2, 2)
        save("发票", 3, 3)
        openTab()
        // Row 0, 发票, is renamed.
        menuOf(0, R.id.tv_home_file_edit_rename)
        type("报销单")
        waitFor { titles() == listOf("报销单", "合同", "清单") }
        menuOf(1, R.id.tv_home_file_edit_delete)
        waitFor { titles() == listOf("报销单", "清单") }
        // Delete removes the document's picture file as well as its row.
        assertFalse(deleted.exists())
        // Clean removes row 1, 清单, from the list but keeps its picture file.
        menuOf(1, R.id.tv_home_file_edit_clean)
        waitFor { titles() == listOf("报销单") }
        assertTrue(cleaned.exists())
        // The database agrees with the list: only the renamed document remains.
        assertEquals(listOf("报销单"), documents().map { it.title })
    }

    @Test
    fun shareSavesAPdfAndSendsThePictures() {
        save("合同", 1, 1)
        val main = openTab()
        menuOf(0, R.id.tv_home_file_edit_share)
        // tv_save_ben writes a PDF, and its toast ends with the saved path after the prefix.
        clickInDialog(R.id.tv_save_ben)
        val pdf = File(ShadowToast.getTextOfLatestToast().removePrefix("已保存到 "))
        // Every PDF file starts with the four bytes %PDF.
        assertEquals("%PDF", String(pdf.readBytes().copyOf(4)))
        menuOf(0, R.id.tv_home_file_edit_share)
        // tv_more starts a chooser whose EXTRA_INTENT holds the actual send.
        clickInDialog(R.id.tv_more)
        val sent = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
        // One stream per picture; the document has one.
        assertEquals(1, sent.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
    }

    @Test
    fun aFolderNeedsANameAndClearingEmptiesTheList() {
        save("合同", 1, 1)
        openTab()
        click(R.id.tv_new_folder)
        // A name of only a space is refused with a toast, and the edit dialog stays, so type can
        // be called again.
        type(" ")
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())
        type("票据")
        waitFor { titles().contains("票据") }
        // The new row is stored as a folder.
        assertTrue(documents().single { it.title == "票据" }.isFolder)
        click(R.id.tv_clear)
        clickInDialog(R.id.tv_home_clean)
        waitFor { titles().isEmpty() }
        // Once the list is empty, the empty-state view is shown.
        assertTrue(fragment.requireView().findViewById<View>(R.id.tv_empty).isShown)
    }

    @Test
    fun stretchRestoreFromItsTileEndsInARenamedDocument() {
        val tensile = restoreFromTile(picture(Color.BLUE))
        // The restore is done once tv_right reads "重命名" and the document has been saved.
        waitFor(30_000) { tensile.findViewById<TextView>(R.id.tv_right).text == "重命名" && documents().isNotEmpty() }
        val restored = Gson().fromJson(documents().single().images, Array<String>::class.java).single()
        // The restored picture keeps the source's blue at pixel 1,1.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(restored).getPixel(1, 1))
        // A second passes so the rename tap is not dropped as too quick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tensile.findViewById<TextView>(R.id.tv_right).performClick()
        type("修复后的合同")
        waitFor { documents().single().title == "修复后的合同" }
        // The title bar follows the new name.
        assertEquals("修复后的合同", tensile.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun stretchRestoreSendsTheCompressedPicture() {
        restoreFromTile(noisyPicture())
        waitFor(30_000) { documents().isNotEmpty() }
        val restored = Gson().fromJson(documents().single().images, Array<String>::class.java).single()
        // The compressor writes JPEG; the chosen picture is a PNG.
        assertEquals(listOf(0xFF, 0xD8), File(restored).readBytes().take(2).map { it.toInt() and 0xFF })
    }

    @Test
    fun aDamagedPictureInStretchRestoreClosesTheProgressAndShowsTheTip() {
        // 200 KB of the byte 7 does not decode as a picture.
        val damaged = File(RuntimeEnvironment.getApplication().cacheDir, "damaged.jpg").apply { writeBytes(ByteArray(200 * 1024) { 7 }) }
        val tensile = restoreFromTile(damaged)
        waitFor { ShadowDialog.getLatestDialog() is CSCommonTipDialog }
        // The progress dialog must be gone once the failure tip shows.
        assertTrue(tensile.supportFragmentManager.fragments.none { it is CSProgressDialog && it.isAdded })
        assertEquals("图片恢复失败", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text)
    }

    @Test
    fun pictureTileConvertsTwoPicturesToPng() {
        MediaPictures.install(picture(Color.RED), picture(Color.GREEN), picture(Color.BLUE))
        // Storage access is granted before the picture tile opens its grid.
        grantStorage()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.iv_pct).performClick()
        val (_, convert) = next(main, CFChoosePictureBaseActivity::class.java)
        // The grid is laid out by hand so its rows have view holders to click.
        val grid = convert.findViewById<RecyclerView>(R.id.rv_choose_picture).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // Positions 0 and 2 are the red and blue pictures.
        listOf(0, 2).forEach { grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_choose_state).performClick() }
        convert.findViewById<View>(R.id.rb_png).performClick()
        convert.findViewById<View>(R.id.tv_convert).performClick()
        val results = convert.findViewById<RecyclerView>(R.id.rv_format_result).adapter as CFPhotoFormatAdapter
        waitFor { results.data.size == 2 }
        assertEquals(listOf("PNG", "PNG"), results.data.map { it.format })
        // Results keep the chosen order, red then blue, read at pixel 1,1.
        assertEquals(listOf(Color.RED, Color.BLUE), results.data.map { BitmapFactory.decodeFile(it.path).getPixel(1, 1) })
        // Bytes 1 to 3 of every PNG spell "PNG"; byte 0 is 0x89.
        assertTrue(results.data.all { String(File(it.path!!).readBytes().copyOfRange(1, 4)) == "PNG" })
    }
}
