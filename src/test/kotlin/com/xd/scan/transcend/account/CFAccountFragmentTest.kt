/*
 * Drives the account tab of MainActivity from end to end. Each test opens the fourth tab, taps an
 * entry, checks that the expected screen was requested, and builds that screen from the captured
 * intent. Every action goes through tap, which advances the main looper before clicking. Results
 * are read from toasts, started intents, the feedback requests the test server records, the
 * key-value store and the file database.
 */
package com.xd.scan.transcend.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.xd.scan.transcend.R
import com.xd.scan.transcend.ServerTest
import com.xd.scan.transcend.dao.AppDatabase
import com.xd.scan.transcend.dao.FileDaoBean
import com.xd.scan.transcend.ui.MainActivity
import com.xd.scan.transcend.ui.mine.CFFeedbackActivity
import com.xd.scan.transcend.ui.mine.CFProtectActivity
import com.xd.scan.transcend.util.CFMmkvUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The account tab, from the fourth tab of MainActivity to the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CFAccountFragmentTest : ServerTest() {

    /** Opens the fourth tab, taps entry and starts the screen it asks for. */
    private fun <A : Activity> open(entry: Int, type: Class<A>): A {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.ll_four).performClick()
        // Idling lets the tab switch finish, so the account fragment's views exist before entry is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<TextView>(entry).performClick()
        // MainActivity only records the start request; the screen is built here from that intent
        // so that it receives the same extras as in the app.
        val intent = shadowOf(main).nextStartedActivity
        // Fails early if the entry opens some other screen.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Taps view after the one-second window of CFRxUtils.doubleClick. */
    private fun tap(activity: Activity, id: Int) {
        // Moves the paused main-looper clock forward one second; without this, a second tap in the
        // same test would land inside the window and do nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<TextView>(id).performClick()
    }

    @Test
    fun feedbackReachesTheServerAndEmptyContentSendsNothing() {
        val activity = open(R.id.tv_feedback, CFFeedbackActivity::class.java)
        // Contact alone is not enough: empty content stops the submit with a toast and sends no
        // request.
        activity.findViewById<EditText>(R.id.et_contact).setText("13800000000")
        tap(activity, R.id.tv_submit)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        // Surrounding spaces are trimmed before sending, as the recorded content shows.
        activity.findViewById<EditText>(R.id.et_content).setText(" 识别很准 ")
        tap(activity, R.id.tv_submit)
        // The screen finishes after the server answers; single() also proves that the earlier
        // empty attempt sent nothing.
        waitFor { activity.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = server.feedbacks.single()
        assertEquals("识别很准", sent["content"])
        assertEquals("13800000000", sent["contact"])
    }

    @Test
    fun updateCheckComparesTheServerVersionWithTheApp() {
        val activity = open(R.id.tv_setting, CFProtectActivity::class.java)
        // The installed version name is 1.0.0, and the server's reply names 1.1.0 as newer.
        assertEquals("当前版本 1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        tap(activity, R.id.tv_update)
        waitFor { ShadowToast.getTextOfLatestToast() == "发现新版本 1.1.0" }

        // Raising the installed version to the server's makes the same check report no update, so
        // the comparison reads the live package info.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).versionName = "1.1.0"
        tap(activity, R.id.tv_update)
        waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
    }

    @Test
    fun agreementsAreListedAndOpenTheirPage() {
        val activity = open(R.id.tv_setting, CFProtectActivity::class.java)
        val list = activity.findViewById<LinearLayout>(R.id.ll_agreement)
        // The agreement list fills only after the server replies; child 1 is expected to be the
        // privacy entry.
        waitFor { list.childCount == 2 }
        val privacy = list.getChildAt(1) as TextView
        assertEquals("隐私政策", privacy.text.toString())
        privacy.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The page opens in an outside viewer through ACTION_VIEW, at an address under the
        // server's base url.
        assertEquals("${server.url}agreement/privacy.html", intent.dataString)
    }

    @Test
    fun withdrawingConsentClearsTheDataAndLeavesOnlyWhenSure() {
        // The flag is set and one file row is stored so the test can see both of them wiped.
        CFMmkvUtil.set("isFirst", true)
        val dao = AppDatabase.getInstance().FileDao()
        runBlocking { dao.insertFile(FileDaoBean(title = "合同")) }
        val activity = open(R.id.tv_setting, CFProtectActivity::class.java)

        tap(activity, R.id.tv_withdraw)
        // Cancel must leave the screen open and the flag untouched.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertTrue(CFMmkvUtil.getBoolean("isFirst"))

        tap(activity, R.id.tv_withdraw)
        // Confirming clears the flag and every stored file, then finishes the screen.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        waitFor { activity.isFinishing }
        assertFalse(CFMmkvUtil.getBoolean("isFirst"))
        assertTrue(runBlocking { dao.queryFileAll() }.isEmpty())
    }
}
