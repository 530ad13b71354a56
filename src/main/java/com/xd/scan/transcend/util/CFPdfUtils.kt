/*
 * Builds the whole PDF in memory as a catalog, a page tree and three objects per picture, then the
 * cross-reference table and trailer, and writes it to target in one step.
 */
package com.xd.scan.transcend.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Writes pictures into a PDF, one picture a page at its own size, each stored as a JPEG.
 */
object CFPdfUtils {

    fun writeImages(paths: List<String>, target: File) {
        val out = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        // Objects are numbered by call order and each offset is recorded before writing, so object
        // n starts at offsets[n - 1]; the call order must match the numbers the other objects
        // cite.
        fun obj(body: String, stream: ByteArray? = null) {
            offsets.add(out.size())
            out.write("${offsets.size} 0 obj\n$body\n".toByteArray())
            if (stream != null) {
                out.write("stream\n".toByteArray())
                out.write(stream)
                out.write("\nendstream\n".toByteArray())
            }
            out.write("endobj\n".toByteArray())
        }
        out.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        // Picture i's page is object 3 + 3i, its contents 4 + 3i and its image 5 + 3i; two
        // pictures give "3 0 R 6 0 R".
        val kids = paths.indices.joinToString(" ") { "${3 + it * 3} 0 R" }
        obj("<< /Type /Pages /Kids [$kids] /Count ${paths.size} >>")
        paths.forEachIndexed { i, path ->
            val bitmap = BitmapFactory.decodeFile(path)
            val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            val (w, h) = bitmap.width to bitmap.height
            val page = 3 + i * 3
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${page + 2} 0 R >> >> /Contents ${page + 1} 0 R >>")
            // Scales the unit-square image up to w by h so it fills the page.
            val draw = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Length ${draw.size} >>", draw)
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
        }
        val xref = out.size()
        // Entry 0 is the free head, followed by one 20-byte line per object; Size counts both.
        out.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        offsets.forEach { out.write(String.format("%010d 00000 n \n", it).toByteArray()) }
        out.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        target.writeBytes(out.toByteArray())
    }
}
