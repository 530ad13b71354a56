/*
 * Room database with the single file table of FileDaoBean, opened once as cf_scan.db through the
 * application context.
 */
package com.xd.scan.transcend.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.xd.scan.transcend.app.CFApplication

@Database(entities = [FileDaoBean::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun FileDao(): FileDao

    companion object {
        /**
         * Volatile plus the second null check inside synchronized lets concurrent callers build
         * only one instance.
         */
        @Volatile
        internal var instance: AppDatabase? = null

        fun getInstance(): AppDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(CFApplication.context, AppDatabase::class.java, "cf_scan.db")
                .build().also { instance = it }
        }
    }
}
