/*
 * Holds the request's log id, the recognised landmark, and the error code and message when
 * present.
 */
package com.xd.scan.transcend.bean

/**
 * Answer of the landmark recognition.
 */
data class LocationIdentyResponse(
    var log_id: Long = 0,
    var result: Landmark? = null,
    var error_code: Int? = null,
    var error_msg: String? = null
) {
    data class Landmark(var landmark: String? = null)
}
