package com.velletia.app

import android.app.Application
import androidx.work.Configuration
import com.velletia.app.di.AppContainer
import com.velletia.app.transport.OutboxWorker

/**
 * Application entry point. Holds the [AppContainer] and schedules the periodic
 * status-poll worker. As a Configuration.Provider it lets WorkManager start on demand.
 */
class SahmApp : Application(), Configuration.Provider {

    /** Initialised in onCreate(). */
    lateinit var container: AppContainer

    /**
     * The container must exist before the worker is scheduled, since later code may read it from
     * this Application.
     */
    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        OutboxWorker.schedulePeriodicStatusPoll(this)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
