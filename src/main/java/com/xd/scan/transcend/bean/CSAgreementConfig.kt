/*
 * One agreement entry: its type, its title and its URL.
 */
package com.xd.scan.transcend.bean

data class CSAgreementConfig(
    var agreementType: String? = null,
    var title: String? = null,
    var url: String? = null
)
