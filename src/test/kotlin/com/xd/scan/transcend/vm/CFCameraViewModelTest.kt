/*
 * Calls CFCameraViewModel's recognition methods with a token from ServerTest. Pictures are sent as
 * Base64 under "image", except translation, which sends the raw file as a multipart part. Each
 * call publishes its answer in its own LiveData. Most are polled with waitFor; carQuality runs
 * inside runBlocking and is read as soon as that returns.
 */
package com.xd.scan.transcend.vm

import android.graphics.Color
import android.util.Base64
import com.xd.scan.transcend.ServerTest
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CFCameraViewModelTest : ServerTest() {
    /**
     * The view model comes from Koin and is shared by the calls within one test.
     */
    private val viewModel: CFCameraViewModel = KoinJavaComponent.get(CFCameraViewModel::class.java)

    /**
     * NO_WRAP keeps the Base64 text on a single line.
     */
    private fun image(file: File) = hashMapOf("image" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))

    @Test
    fun textRecognitionCallsPublishTheTextDrawnInThePicture() {
        val token = token()
        val picture = textPicture("NAME: ACME 2026", "SCAN 42")
        viewModel.businessLicense(token, image(picture))
        waitFor(30_000) { viewModel.businessLicenseData.value != null }
        // The drawn "NAME: ACME 2026" comes back keyed by NAME, with the text after the colon as
        // words.
        assertEquals("ACME 2026", viewModel.businessLicenseData.value!!.words_result!!["NAME"]!!.words)

        // carQuality and redWine take a HashMap<String, Any>, so the String map is copied into
        // that type.
        runBlocking { viewModel.carQuality(token, HashMap<String, Any>(image(picture))) }
        assertTrue(viewModel.carQualityData.value!!.words_result!!.values.any { it.words == "SCAN 42" })

        val part = MultipartBody.Part.createFormData("image", "p.png", picture.asRequestBody("image/png".toMediaType()))
        viewModel.getTranslation(token, hashMapOf("from" to "en".toRequestBody(), "to" to "zh".toRequestBody()), part)
        waitFor(30_000) { viewModel.translation.value != null }
        assertTrue(viewModel.translation.value!!.sumSrc!!.contains("SCAN 42"))
    }

    @Test
    fun pictureCallsPublishAnswersDerivedFromThePicture() {
        val token = token()
        val red = image(picture(Color.RED))
        // Five calls are started together, then a single wait covers all of them.
        viewModel.carIdenty(token, red)
        viewModel.stretchRestore(token, red)
        val seal = image(textPicture("ACME SEAL", "2026"))
        viewModel.sealIdenty(token, seal)
        viewModel.locationIdenty(token, seal)
        viewModel.redWine(token, HashMap<String, Any>(seal))
        waitFor(30_000) {
            listOf(viewModel.carIdentyData, viewModel.stretchRestoreData, viewModel.sealIdentyData,
                viewModel.locationIdentyData, viewModel.redWineData).all { it.value != null }
        }
        assertEquals("红色轿车", viewModel.carIdentyData.value!!.result!![0].name)
        // Stretch restore answers with the same Base64 it was sent.
        assertEquals(red["image"], viewModel.stretchRestoreData.value!!.image)
        assertEquals("ACME SEAL", viewModel.sealIdentyData.value!!.result!![0].major!!.words)
        assertEquals("ACME SEAL", viewModel.locationIdentyData.value!!.result!!.landmark)
        assertEquals("ACME SEAL", viewModel.redWineData.value!!.result!!.wineNameCn)
    }

    @Test
    fun aWrongTokenOrNoPictureGetsTheApiError() {
        token()
        // A wrong token must come back as error_code 110.
        viewModel.carIdenty("wrong", image(picture(Color.RED)))
        waitFor { viewModel.carIdentyData.value != null }
        assertEquals(110, viewModel.carIdentyData.value!!.error_code)

        // A request with no image must come back as error_code 216101.
        viewModel.businessLicense(token(), HashMap())
        waitFor { viewModel.businessLicenseData.value != null }
        assertEquals(216101, viewModel.businessLicenseData.value!!.error_code)
    }
}
