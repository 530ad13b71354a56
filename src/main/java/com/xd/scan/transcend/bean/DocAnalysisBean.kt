package com.xd.scan.transcend.bean

/**
 * Answer of the document analysis: one result a text block.
 */
data class DocAnalysisBean(
    var log_id: Long = 0,
    var results_num: Int = 0,
    var results: List<Result>? = null
) {
    data class Result(var words_type: String? = null, var words: Words? = null)

    data class Words(var word: String? = null)
}
