/*
 * Checks the bottom-tab host. The launcher intent must resolve to MainActivity, each of the four
 * tabs must show exactly one fragment of the right type with only its own tab highlighted, and
 * going back to a tab must reuse the fragment first made for it. It also checks that a recreated
 * activity starts over with only the home fragment, and that back needs a second press within two
 * seconds to finish.
 */
package com.xd.scan.transcend.ui

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.xd.scan.transcend.AppTest
import com.xd.scan.transcend.R
import com.xd.scan.transcend.account.CFAccountFragment
import com.xd.scan.transcend.alarm.AlarmClockFragment
import com.xd.scan.transcend.ui.home.CFHomeFragment
import com.xd.scan.transcend.ui.mine.CFMineDocumentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    /**
     * Pairs of container and label ids in tab order; an index into this list is the tab number
     * that assertHighlighted takes.
     */
    private val tabs = listOf(R.id.ll_one to R.id.tv_one, R.id.ll_two to R.id.tv_two, R.id.ll_three to R.id.tv_three, R.id.ll_four to R.id.tv_four)

    private fun launch(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // The launcher entry is read from the manifest, so the test fails if another activity
        // becomes the launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * single() throws unless exactly one fragment is visible, so a switch that leaves two shown,
     * or none, fails here.
     */
    private inline fun <reified F : Fragment> MainActivity.shown(): F =
        supportFragmentManager.fragments.filter { !it.isHidden }.single() as F

    private fun MainActivity.assertHighlighted(tab: Int) {
        tabs.forEachIndexed { i, (layout, text) ->
            assertEquals(i == tab, findViewById<LinearLayout>(layout).isSelected)
            val color = if (i == tab) R.color.colorAccent else R.color.color_C6C4D2
            // Compares resolved colors, so the label color must come from these two resources.
            assertEquals(resources.getColor(color), findViewById<TextView>(text).currentTextColor)
        }
    }

    @Test
    fun launcherOpensHomeAndTabsSwitchKeepingTheirFragments() {
        val activity = launch()
        val home = activity.shown<CFHomeFragment>()
        activity.assertHighlighted(0)

        val expected = listOf(CFMineDocumentFragment::class.java, AlarmClockFragment::class.java, CFAccountFragment::class.java)
        // Each tab's fragment is made on its first visit and kept here for the identity checks
        // below.
        val opened = expected.mapIndexed { i, type ->
            activity.findViewById<LinearLayout>(tabs[i + 1].first).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            activity.assertHighlighted(i + 1)
            activity.shown<Fragment>().also { assertEquals(type, it.javaClass) }
        }

        activity.findViewById<LinearLayout>(R.id.ll_one).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(home, activity.shown<CFHomeFragment>())
        activity.findViewById<LinearLayout>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(opened[0], activity.shown<CFMineDocumentFragment>())
        // Checks that the manager holds four fragments, one per tab, so revisiting tabs created no
        // new ones.
        assertEquals(5, activity.supportFragmentManager.fragments.size + 1)
    }

    @Test
    fun aRecreatedScreenShowsOnlyHome() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<LinearLayout>(R.id.ll_three).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Although tab three was open, after recreate only the home fragment exists and tab one is
        // highlighted.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.shown<CFHomeFragment>()
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        activity.assertHighlighted(0)
    }

    @Test
    fun backPromptsThenFinishesOnlyWithinTwoSeconds() {
        val activity = launch()
        // The first press only shows the prompt toast.
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // The window is measured with the wall clock.
        Thread.sleep(2100)
        // More than two seconds later, a press counts as a first press again and only prompts; the
        // press right after it finishes the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
