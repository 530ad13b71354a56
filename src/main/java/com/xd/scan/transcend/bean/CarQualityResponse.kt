package com.xd.scan.transcend.bean

/**
 * Answer of the vehicle certificate recognition: each field's name with its words.
 */
data class CarQualityResponse(
    var log_id: Long = 0,
    var words_result: Map<String, WordsResultBean>? = null,
    var error_code: Int? = null,
    var error_msg: String? = null
)
