/*
 * Wraps a server reply's code, message and data; apiData returns data, possibly null, only when
 * code is 200, and otherwise throws CFApiException carrying both.
 */
package com.xd.scan.transcend.apiCF

/**
 * <p>文件描述：统一返回结果处理类<p>
 */
data class CFApiResult<T>(
    val code: Int,
    val message: String,
    var data: T?
) {

    /**
     * 解析data，如果code不是返回200，抛出异常,
     */
    fun apiData(): T?{
        if (code != 200){
            throw CFApiException(code,message)
        }
        return data
    }

}
