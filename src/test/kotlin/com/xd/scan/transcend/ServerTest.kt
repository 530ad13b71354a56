package com.xd.scan.transcend

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.scan.transcend.ui.camera.CFPhotoAlbumActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import com.xd.scan.transcend.ui.cfscans.CFOcrUtil
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubserver.ApiServerStub
import java.io.File
import java.util.Random
import java.util.concurrent.atomic.AtomicReference

/**
 * Base of the tests that talk to the server stand-in, started on a free loopback port; pictures
 * are drawn for real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ServerTest : AppTest() {
    lateinit var server: ApiServerStub

    @Before
    fun startServer() {
        server = ApiServerStub().start()
    }

    @After
    fun stopServer() = server.stop()

    /** A recognition token got the way the app gets it. */
    fun token(): String {
        val got = AtomicReference<Boolean?>()
        CFOcrUtil.initOcr(RuntimeEnvironment.getApplication(), object : CFOcrUtil.InitListener {
            override fun onResult(result: Boolean?) = got.set(result)
        })
        waitFor { got.get() != null }
        check(got.get() == true)
        return CFOcrUtil.token!!
    }

    /** In the album parent started next: chooses the pictures at positions and confirms. */
    fun chooseInAlbum(parent: Activity, vararg positions: Int) {
        grantStorage()
        val (intent, album) = next(parent, CFPhotoAlbumActivity::class.java)
        val list = album.findViewById<RecyclerView>(R.id.rv_photo_album).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        positions.forEach { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_choose_state).performClick() }
        album.findViewById<TextView>(R.id.tv_next_step).performClick()
        assertEquals(701, shadowOf(album).resultCode)
        answer(parent, intent, album)
    }

    /** A PNG of black lines of text on white. */
    fun textPicture(vararg lines: String): File = picture(Color.WHITE) { canvas ->
        val paint = Paint().apply { color = Color.BLACK; textSize = 64f; isAntiAlias = true }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 40f, 100f + i * 100, paint) }
    }

    fun picture(background: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, draw: (Canvas) -> Unit = {}): File {
        val bitmap = Bitmap.createBitmap(900, 120 + 100 * 3, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(background)
        draw(canvas)
        val file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().cacheDir)
        file.outputStream().use { bitmap.compress(format, 100, it) }
        return file
    }

    /** A reddish picture of noise, too large for the compressor to leave as it is. */
    fun noisyPicture(format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG): File = picture(Color.RED, format) { canvas ->
        val random = Random(1)
        val pixels = IntArray(900 * 420) { Color.rgb(128 + random.nextInt(128), random.nextInt(64), random.nextInt(64)) }
        canvas.drawBitmap(Bitmap.createBitmap(pixels, 900, 420, Bitmap.Config.ARGB_8888), 0f, 0f, null)
    }
}
