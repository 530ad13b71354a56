package com.xd.scan.transcend

import android.os.Looper
import androidx.core.content.FileProvider
import androidx.room.Room
import com.xd.scan.transcend.dao.AppDatabase
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: the app starts from its manifest (Application, Koin), with its
 * database in memory and run on the calling thread.
 */
abstract class AppTest {

    @Before
    fun inMemoryDatabase() {
        // FileProvider keeps the folders of the first test's app for the whole process.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        AppDatabase.instance = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries()
            .setQueryExecutor { it.run() }
            .setTransactionExecutor { it.run() }
            .build()
    }

    @After
    fun stopApp() {
        stopKoin()
        AppDatabase.instance?.close()
        AppDatabase.instance = null
    }

    /** Runs the main looper until condition holds, for at most timeoutMs of real time. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.nanoTime() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}
