package com.xd.scan.transcend.bean

/**
 * Answer of the business licence recognition: each field's name with its words.
 */
data class BusinessLicenseResponse(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var words_result: Map<String, WordsResultBean>? = null,
    var error_code: Int? = null,
    var error_msg: String? = null
)
