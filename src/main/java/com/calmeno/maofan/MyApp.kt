package com.calmeno.maofan

import android.app.Application
import com.calmeno.maofan.data.AppDatabase

/**
 * The database opens on first access to database, not when the process starts.
 */
class MyApp : Application() {
    // The same instance that AppDatabase.getDatabase gives the add screen, so Home's flows see
    // its inserts.
    val database: AppDatabase by lazy { AppDatabase.getDatabase(this) }
}
