/*
 * One listed app: its name, its package name and its download URL.
 */
package com.xd.scan.transcend.bean

data class CSupAppListBean(
    var appName: String? = null,
    var packageName: String? = null,
    var downloadUrl: String? = null
)
