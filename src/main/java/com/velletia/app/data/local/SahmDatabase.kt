/*
 * room database over the outbox_orders table, built on the first getInstance call and reused after
 * that.
 */
package com.velletia.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [OrderEntity::class], version = 1, exportSchema = false)
abstract class SahmDatabase : RoomDatabase() {
    abstract fun outboxDao(): OutboxDao

    companion object {
        @Volatile
        private var INSTANCE: SahmDatabase? = null

        fun getInstance(context: Context): SahmDatabase {
            // re-checking inside synchronized keeps two threads that both saw null from building
            // two databases; @Volatile lets other threads see the stored instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    SahmDatabase::class.java,
                    "sahm.db",
                ).build().also { INSTANCE = it }
            }
        }
    }
}
