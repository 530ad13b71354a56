/*
 * Maps a host code to a base URL: NEW_URL picks the debug or release app server by IS_DEBUG,
 * BD_URL gives the Baidu cloud host, and any other code throws
 * UninitializedPropertyAccessException.
 */
package com.xd.scan.transcend.apiCF

/**
 * APIHTTP请求Host域名
 */
const val IS_DEBUG: Boolean = false
const val NEW_URL: Int = 1
const val BD_URL: Int = 2

const val newUrl: String = "http://app-api.demovendor.example/"

const val debugUrl: String = "http://t-app-api.demovendor.example/"

const val BdUrl: String = "https://aip.baidubce.com/"

fun getHost(host:Int): String {
    return when(host){
        NEW_URL -> if (IS_DEBUG) debugUrl else newUrl
        BD_URL -> BdUrl
        else -> null
    } ?: throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
}

const val THEME = "demovendor"
