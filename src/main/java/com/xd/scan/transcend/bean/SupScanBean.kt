package com.xd.scan.transcend.bean

/**
 * Answer of the general text recognition: one entry a line.
 */
data class SupScanBean(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var words_result: List<WordsResultBean>? = null
)
