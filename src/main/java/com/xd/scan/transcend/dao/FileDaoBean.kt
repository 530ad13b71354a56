package com.xd.scan.transcend.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved document or folder. images holds the JSON array of the document's picture paths;
 * fileDaoBeans holds the JSON array of a folder's documents.
 */
@Entity(tableName = "file")
data class FileDaoBean(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var title: String? = null,
    var type: Int = 0,
    var creatTime: Long = 0,
    var images: String? = null,
    var isFolder: Boolean = false,
    var fileDaoBeans: String? = null,
    var isChoose: Boolean = false
)
