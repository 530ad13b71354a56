/*
 * Starts the app by storing itself as the shared context and then starting Koin with appModule, so
 * CFApplication.context is readable from then on.
 */
package com.xd.scan.transcend.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class CFApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Reading context before this assignment throws, since it is lateinit.
        context = this
        startKoin {
            androidContext(this@CFApplication)
            modules(appModule)
        }
    }

    companion object {
        /** The application context that the utilities and AppDatabase.getInstance() use. */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }
}
