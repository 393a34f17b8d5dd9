/*
 * Declares the Room database for the six entity tables and exposes one DAO per area. Callers reach
 * it only through the companion's invoke, which builds it on first use and returns that same
 * instance afterwards.
 */
package com.branerix.go.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.branerix.go.database.dao.AttachmentDao
import com.branerix.go.database.dao.ContentAppDao
import com.branerix.go.database.dao.ContentAppMetricDao
import com.branerix.go.database.dao.HelpPopUpDao
import com.branerix.go.database.dao.NativeAppDao
import com.branerix.go.database.dao.SessionDao
import com.branerix.go.database.entities.Attachment
import com.branerix.go.database.entities.ContentAppMetric
import com.branerix.go.database.entities.HelpPopUp
import com.branerix.go.database.entities.Session
import com.branerix.go.models.HomeModel
import com.branerix.go.models.NativeAppModel

@Database(
    entities = [HomeModel::class, NativeAppModel::class, Session::class, ContentAppMetric::class, Attachment::class, HelpPopUp::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(com.branerix.go.database.dao.TypeConverters::class)
abstract class AppDataBase : RoomDatabase() {
    abstract fun contentAppDao(): ContentAppDao
    abstract fun nativeAppDao(): NativeAppDao
    abstract fun sessionDao(): SessionDao
    abstract fun contentAppMetric(): ContentAppMetricDao
    abstract fun attachmentDao(): AttachmentDao
    abstract fun helpPopUpDao(): HelpPopUpDao

    companion object {

        /**
         * Volatile so the read outside the lock sees an instance that another thread has fully
         * published.
         */
        @Volatile
        private var instance: AppDataBase? = null
        private val LOCK = Any()

        /**
         * Double-checked locking: the second null check inside the lock stops two threads that
         * both saw null from building two databases on one file.
         */
        operator fun invoke(context: Context) = instance ?: synchronized(LOCK) {
            instance
                ?: buildDatabase(
                    context
                ).also { instance = it }
        }

        /**
         * If the schema version changes and no migration exists, Room drops and recreates all
         * tables, so stored data is lost.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(context, AppDataBase::class.java, "infor-go.db")
                .fallbackToDestructiveMigration()
                .build()
    }
}
