package com.xd.scan.transcend.bean

/**
 * One picture of a list: its path, its file name and format, and whether it is chosen.
 */
data class CSPhotoAlbumBean(
    var path: String? = null,
    var name: String? = null,
    var format: String? = null,
    var isChoose: Boolean = false
)
