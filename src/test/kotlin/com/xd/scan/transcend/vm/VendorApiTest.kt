/*
 * Each test takes a view model from Koin, starts one vendor call, waits until that call's LiveData
 * holds a value, and then checks either the value or what the server recorded.
 */
package com.xd.scan.transcend.vm

import com.xd.scan.transcend.ServerTest
import com.xd.scan.transcend.bean.CSSupUpdateRequest
import com.xd.scan.transcend.bean.CSupAppListRequest
import com.xd.scan.transcend.bean.CSupFeedbackBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

/** The vendor API's calls, from their view models through Koin and Retrofit to the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class VendorApiTest : ServerTest() {

    @Test
    fun updateFillsDataWithTheAskedConfig() {
        val viewModel = KoinJavaComponent.get(CFMainViewModel::class.java)
        // Asks for the single config whose key is "version".
        viewModel.getUpdate(CSSupUpdateRequest(configKey = "version"))
        waitFor { viewModel.data.value != null }
        assertEquals("1.1.0", viewModel.data.value!!.configInfoList!!.single().configValue)
    }

    @Test
    fun feedbackReachesTheServer() {
        val viewModel = KoinJavaComponent.get(CFFeedbackViewModel::class.java)
        viewModel.getFeedback(CSupFeedbackBean("扫描很好用", "13800000000"))
        waitFor { viewModel.feedback.value != null }
        // The server records each feedback body, and its content field must equal what was sent.
        assertEquals("扫描很好用", server.feedbacks.single()["content"])
    }

    @Test
    fun getAppsFillsApps() {
        val viewModel = KoinJavaComponent.get(CFInstallAppViewModel::class.java)
        viewModel.getApps(CSupAppListRequest())
        waitFor { viewModel.apps.value != null }
        // The app list must hold two entries.
        assertEquals(2, viewModel.apps.value!!.size)
    }
}
