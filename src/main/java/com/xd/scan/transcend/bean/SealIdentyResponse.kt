package com.xd.scan.transcend.bean

/**
 * Answer of the seal recognition: each seal's main text and its other lines.
 */
data class SealIdentyResponse(
    var log_id: Long = 0,
    var result_num: Int = 0,
    var result: List<Seal>? = null,
    var error_code: Int? = null,
    var error_msg: String? = null
) {
    data class Seal(var type: String? = null, var major: Words? = null, var minor: List<Words>? = null)

    data class Words(var words: String? = null)
}
