package com.calmeno.maofan.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The version must be raised whenever the BillRecord columns change.
 */
@Database(entities = [BillRecord::class], version = 2)
abstract class AppDatabase: RoomDatabase() {
    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Lock-free read first; the lock is taken only while INSTANCE is still null, and
            // INSTANCE is read again under it so a second caller keeps the first one's database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "app_database"
                )
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
    abstract fun billRecordDao(): BillRecordDao
}
