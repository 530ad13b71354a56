package com.xd.scan.transcend.ext

import java.io.File

/** Copies fromFile to toFile: 0 when done, -1 when the source can't be read. */
fun copySdcardFile(fromFile: String?, toFile: String): Int {
    val source = File(fromFile ?: return -1)
    if (!source.isFile) {
        return -1
    }
    source.copyTo(File(toFile), overwrite = true)
    return 0
}
