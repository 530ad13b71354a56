package com.xd.scan.transcend.util

import com.xd.scan.transcend.bean.base.ResultData

/**
 * Runs call and turns what it throws into ResultData.Error.
 */
suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> = try {
    call()
} catch (e: Exception) {
    ResultData.Error(e)
}
