package com.xd.scan.transcend.bean

/**
 * Answer of the stretch restore: the restored picture as Base64, or the API's error.
 */
data class CStretchRestoreResponse(
    var log_id: Long = 0,
    var image: String? = null,
    var error_code: Int? = null,
    var error_msg: String? = null
)
