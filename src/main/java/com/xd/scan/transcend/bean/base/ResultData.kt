package com.xd.scan.transcend.bean.base

/**
 * Result of a data-source call: the data, the exception that stopped it, or a message.
 */
abstract class ResultData<out T> {
    data class Success<out T>(val data: T?) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
    data class ErrorMessage(val message: String) : ResultData<Nothing>()
}
