/*
 * Room database holding the one NotificationPayload table at schema version 1. Its companion hands
 * SingletonHolder a lambda that builds the database from a Context.
 */
package com.alrolio.notifications.storage.db

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.Room
import com.alrolio.notifications.storage.models.NotificationPayload
import com.alrolio.utilities.SingletonHolder

@Database(entities = [NotificationPayload::class], version = 1, exportSchema = false)
abstract class WixNotificationsDB : RoomDatabase() {

    abstract fun wixNotificationsDAO(): NotificationDao

    /**
     * If the schema version changes and no migration is given, Room drops and recreates the table,
     * losing every stored notification.
     */
    companion object : SingletonHolder<WixNotificationsDB, Context>({ context ->
        Room.databaseBuilder(context, WixNotificationsDB::class.java, "wix-notifications-payload-db").fallbackToDestructiveMigration().build()
    })
}
