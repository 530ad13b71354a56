/*
 * Stand-in for the Luban image compressor (not served by Maven Central): a picture above the
 * ignoreBy size (in KB) is written again as a JPEG into the cache folder; a smaller one is handed
 * back as it is. The work runs on its own thread; the listener is called on the main thread.
 */
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

class Luban private constructor(private val context: Context) {
    private var path: String? = null
    private var ignoreSizeKb = 100
    private var listener: OnCompressListener? = null

    fun load(path: String): Luban = apply { this.path = path }

    fun ignoreBy(sizeKb: Int): Luban = apply { ignoreSizeKb = sizeKb }

    fun setCompressListener(listener: OnCompressListener): Luban = apply { this.listener = listener }

    fun launch() {
        val handler = Handler(Looper.getMainLooper())
        handler.post { listener?.onStart() }
        thread {
            try {
                val file = compress()
                handler.post { listener?.onSuccess(file) }
            } catch (e: Exception) {
                handler.post { listener?.onError(e) }
            }
        }
    }

    private fun compress(): File {
        val source = File(path ?: throw IOException("no picture given"))
        if (source.length() <= ignoreSizeKb * 1024L) {
            return source
        }
        val bitmap = BitmapFactory.decodeFile(source.absolutePath) ?: throw IOException("not a picture: $source")
        val target = File(context.cacheDir, "luban_disk_cache/${System.currentTimeMillis()}.jpg")
        target.parentFile?.mkdirs()
        target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return target
    }

    companion object {
        fun with(context: Context): Luban = Luban(context)
    }
}
