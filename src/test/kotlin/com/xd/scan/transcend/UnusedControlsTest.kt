/*
 * Exercises several views, dialogs and adapters under Robolectric with native graphics by building
 * them directly on a bare Activity instead of reaching them through an app screen. One lazily
 * built activity serves a whole test, and row places an adapter in a RecyclerView, forces a
 * measure and layout pass so holders get bound, and hands back the bound row view. The adapter
 * tests inspect or click that row. The tests cover radio-group exclusivity and its listener
 * reports, a confirm dialog, text binding in two adapters, and image loading plus choice toggling
 * in two photo adapters.
 */
package com.xd.scan.transcend

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xd.scan.transcend.account.view.MultiLineRadioGroup
import com.xd.scan.transcend.adapter.CFEverydaySmileAdapter
import com.xd.scan.transcend.adapter.CFFolderAdapter
import com.xd.scan.transcend.adapter.CFPhotoComplateAdapter
import com.xd.scan.transcend.adapter.CFPhotoComplateChooseAdapter
import com.xd.scan.transcend.bean.CSPhotoAlbumBean
import com.xd.scan.transcend.bean.SmileBean
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.dialog.CSIKnowTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The controls no screen uses yet, used as a caller would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnusedControlsTest : AppTest() {
    /**
     * Built and taken through setup on first use, so every view, dialog and list in one test
     * shares the same attached activity.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Shows adapter in a laid-out list and returns the row at position. */
    private fun row(adapter: RecyclerView.Adapter<*>, position: Int): View {
        // Each call builds a fresh list and replaces the activity content, so a row returned
        // earlier belongs to a list no longer shown; tests call row again after every data change
        // to see the new binding.
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        // Setting the list as content gives it a window, and the explicit 1080 by 4000 measure and
        // layout then make it bind holders at once, without waiting for a frame.
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Only rows that fit inside the 4000-pixel height are laid out; a position with no
        // laid-out holder makes the !! throw.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun radioGroupKeepsOneCheckedAndMinusOneClears() {
        val group = MultiLineRadioGroup(activity)
        val reported = mutableListOf<Int>()
        group.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: MultiLineRadioGroup, checkedId: Int) { reported += checkedId }
        })
        // Button 1 is already checked before it is added, so the group must pick up a checked
        // child when it is added, as the next assertion shows through mCheckedId.
        val buttons = List(3) { RadioButton(activity).apply { id = View.generateViewId(); isChecked = it == 1 } }
        buttons.forEach { group.addView(it) }
        assertEquals(buttons[1].id, group.mCheckedId)

        // Clicking an unchecked button must uncheck the one that was checked before.
        buttons[0].performClick()
        assertEquals(listOf(true, false, false), buttons.map { it.isChecked })
        // Cleared so that the list holds only what the following check() call reports.
        reported.clear()
        group.check(buttons[2].id)
        assertEquals(listOf(false, false, true), buttons.map { it.isChecked })
        // check() must report once, with the new id, not once for each button whose state flips.
        assertEquals(listOf(buttons[2].id), reported)

        // -1 means no selection: every button ends unchecked, the listener gets -1 and mCheckedId
        // returns to -1.
        group.check(-1)
        assertEquals(listOf(false, false, false), buttons.map { it.isChecked })
        assertEquals(listOf(buttons[2].id, -1), reported)
        assertEquals(-1, group.mCheckedId)
    }

    @Test
    fun iKnowTipDialogConfirmsThenCloses() {
        var confirmed = 0
        val dialog = CSIKnowTipDialog(activity)
        dialog.setConfirmListen(object : CSIKnowTipDialog.OnClickListen {
            override fun onClickConfrim() { confirmed++ }
        })
        dialog.show()
        // One click on the confirm view must both call the listener once and dismiss the dialog.
        dialog.findViewById<TextView>(R.id.i_know_confirm).performClick()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun textAdaptersShowTheirItems() {
        // Rows are numbered from one, so position 1 shows the prefix 2、 ahead of its own text.
        val smiles = CFEverydaySmileAdapter(activity).apply { setList(listOf(SmileBean("早安"), SmileBean("晚安"))) }
        val second = row(smiles, 1)
        assertEquals("2、", second.findViewById<TextView>(R.id.tv_today_history_year).text.toString())
        assertEquals("晚安", second.findViewById<TextView>(R.id.tv_today_history_title).text.toString())

        val folders = CFFolderAdapter(activity).apply { setList(listOf(FileDaoBean(title = "发票", isFolder = true))) }
        assertEquals("发票", row(folders, 0).findViewById<TextView>(R.id.tv_folder_name).text.toString())
    }

    @Test
    fun photoAdaptersLoadThePictureAndToggleTheChoice() {
        val file = File(activity.cacheDir, "page.png")
        // A real 40 by 40 PNG in the cache directory gives the adapter a file path it can decode.
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photo = row(CFPhotoComplateAdapter(activity).apply { setList(listOf(file.path)) }, 0).findViewById<ImageView>(R.id.iv_item_doc)
        // The drawable is awaited instead of asserted right after binding.
        waitFor { photo.drawable != null }

        val choose = CFPhotoComplateChooseAdapter(activity)
        // Both items share one file; only their choice flags change as the test goes on.
        choose.setList(List(2) { CSPhotoAlbumBean(path = file.path) })
        var tapped = -1
        choose.setOnItemChildClickListener { _, _, position -> tapped = position }
        // Rebinds through row on each call and reads which resource the check image was created
        // from, so the result reflects the adapter's current data.
        val state = { i: Int -> shadowOf(row(choose, i).findViewById<ImageView>(R.id.iv_choose_state).drawable).createdFromResId }
        assertEquals(R.mipmap.check_box_no, state(1))
        // updateItems(1) must mark only item 1 as chosen; item 0 keeps the unchecked image.
        choose.updateItems(1)
        assertEquals(R.mipmap.check_box_yes, state(1))
        assertEquals(R.mipmap.check_box_no, state(0))
        // updateAllItems(true) sets isChoose on every item, and a rebind shows the checked image
        // on row 0 as well.
        choose.updateAllItems(true)
        assertTrue(choose.data.all { it.isChoose })
        assertEquals(R.mipmap.check_box_yes, state(0))

        // The check image is a child-click view, so tapping it passes its adapter position to the
        // listener.
        row(choose, 1).findViewById<ImageView>(R.id.iv_choose_state).performClick()
        assertEquals(1, tapped)
    }
}
