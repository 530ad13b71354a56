package com.xd.scan.transcend.bean

/**
 * One recognised line or page of text.
 */
data class WordsResultBean(var words: String?)
