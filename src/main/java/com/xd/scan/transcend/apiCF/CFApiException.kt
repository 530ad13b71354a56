package com.xd.scan.transcend.apiCF

/**
 * description: 接口异常类
 *
 */
class CFApiException(
    var code: Int, override var message: String,
) : RuntimeException() {}
