package com.xd.scan.transcend.bean

/**
 * The vendor's config list; the "version" entry holds the newest version name and its notes.
 */
data class CSSupUpdateBean(var configInfoList: List<ConfigInfo>? = null) {
    data class ConfigInfo(
        var configKey: String? = null,
        var configValue: String? = null,
        var configDesc: String? = null
    )
}
