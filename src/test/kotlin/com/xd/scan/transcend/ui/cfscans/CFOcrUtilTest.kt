/*
 * Checks CFOcrUtil's key and token handling against the server from ServerTest. A normal token run
 * caches the server's keys under baidu_ak and baidu_sk. Wrong keys or a stopped server instead end
 * with InitListener reporting false and TokenListener.onError receiving a message.
 */
package com.xd.scan.transcend.ui.cfscans

import com.xd.scan.transcend.ServerTest
import com.xd.scan.transcend.util.CFMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class CFOcrUtilTest : ServerTest() {

    /**
     * Records what InitListener and TokenListener.onError report in AtomicReferences. It waits
     * only for the init result, then returns the error as it stands at that moment.
     */
    private fun initWithError(): Pair<Boolean?, String?> {
        val init = AtomicReference<Boolean?>()
        val failure = AtomicReference<String?>()
        CFOcrUtil.initOcr(RuntimeEnvironment.getApplication(), object : CFOcrUtil.InitListener {
            override fun onResult(result: Boolean?) = init.set(result)
        }, object : CFOcrUtil.TokenListener {
            override fun onResult(token: String?) {}

            override fun onError(error: String?) = failure.set(error)
        })
        waitFor { init.get() != null }
        return init.get() to failure.get()
    }

    @Test
    fun keysFromTheKeyServiceGetATokenThatIsCached() {
        token()
        // token() leaves the keys it used cached under these names.
        assertEquals(server.apiKey, CFMmkvUtil.getString("baidu_ak"))
        assertEquals(server.secretKey, CFMmkvUtil.getString("baidu_sk"))
    }

    @Test
    fun wrongKeysAndAnUnreachableKeyServiceReachOnError() {
        CFMmkvUtil.set("baidu_ak", "wrong")
        CFMmkvUtil.set("baidu_sk", "keys")
        val (init, error) = initWithError()
        assertEquals(false, init)
        // The error message must carry the 401 status of the refused token request.
        assertTrue(error, error!!.contains("401"))

        // With no cached key and the server stopped, the key lookup itself fails with "get id
        // failed".
        CFMmkvUtil.set("baidu_ak", null)
        server.stop()
        assertEquals(false to "get id failed", initWithError())
        // Starts a new server in place of the one stopped above.
        server = stubserver.ApiServerStub().start()
    }
}
