package com.xd.scan.transcend.bean

/**
 * The data of a picture translation: the recognised text and its translation.
 */
data class TranslationResponse(
    var sumSrc: String? = null,
    var sumDst: String? = null,
    var content: List<Content>? = null
) {
    data class Content(var src: String? = null, var dst: String? = null)
}
