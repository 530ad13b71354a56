/*
 * Serves as the media store in tests. install records picture paths and registers the provider
 * under the media store authority, and every query returns one path row per picture. The path list
 * lives in the companion, so a later install replaces it for all tests.
 */
package com.xd.scan.transcend

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/** The media store of the tests: it lists the pictures given to install. */
class MediaPictures : ContentProvider() {
    override fun onCreate() = true

    /**
     * Ignores the uri, projection, selection and order.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

    companion object {
        private var paths = listOf<String>()

        fun install(vararg pictures: File) {
            paths = pictures.map { it.path }
            Robolectric.setupContentProvider(MediaPictures::class.java, MediaStore.AUTHORITY)
        }
    }
}
