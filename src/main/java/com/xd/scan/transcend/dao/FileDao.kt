/*
 * Suspend functions on the file table; both listing queries return the newest creatTime first.
 */
package com.xd.scan.transcend.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileDao {
    /**
     * With REPLACE, inserting a bean whose id already exists overwrites that row; the returned
     * Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFile(fileDaoBean: FileDaoBean): Long

    @Update
    suspend fun updateFile(fileDaoBean: FileDaoBean)

    @Delete
    suspend fun deleteFile(fileDaoBean: FileDaoBean)

    @Query("SELECT * FROM file ORDER BY creatTime DESC")
    suspend fun queryFileAll(): List<FileDaoBean>

    @Query("SELECT * FROM file WHERE id = :key")
    suspend fun queryFile(key: Int): FileDaoBean

    /**
     * Matches the title exactly.
     */
    @Query("SELECT * FROM file WHERE title = :tile ORDER BY creatTime DESC")
    suspend fun queryFileTile(tile: String): List<FileDaoBean>
}
