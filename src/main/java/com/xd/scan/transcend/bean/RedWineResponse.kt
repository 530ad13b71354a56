/*
 * Holds the request's log id, the recognised wine, and the error code and message when present.
 */
package com.xd.scan.transcend.bean

/**
 * Answer of the red wine recognition.
 */
data class RedWineResponse(
    var log_id: Long = 0,
    var result: Wine? = null,
    var error_code: Int? = null,
    var error_msg: String? = null
) {
    /**
     * The wine's Chinese and English names and its country in Chinese.
     */
    data class Wine(
        var wineNameCn: String? = null,
        var wineNameEn: String? = null,
        var countryCn: String? = null,
        var hasdetail: Int = 0
    )
}
