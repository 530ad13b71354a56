package com.xd.scan.transcend

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.room.Room
import com.xd.scan.transcend.dao.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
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

    /** The activity from started next, as it starts. */
    fun <A : Activity> next(from: Activity, type: Class<A>): Pair<Intent, A> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Hands child's result to parent, which started it with started. */
    fun answer(parent: Activity, started: Intent, child: Activity) =
        shadowOf(parent).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)

    fun documents() = runBlocking { AppDatabase.getInstance().FileDao().queryFileAll() }

    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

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
