/*
 * Stand-in for the Luban image compressor's listener (the library is not served by Maven
 * Central).
 */
package top.zibin.luban

import java.io.File

interface OnCompressListener {
    fun onStart()

    fun onSuccess(file: File)

    fun onError(e: Throwable)
}
