/*
 * Checks that CoroutineServiceLoader returns iterators with exactly one element each. The first
 * holds a MainDispatcherFactory whose dispatcher posts to the main looper; the second holds a
 * CoroutineExceptionHandler that is built anew on each call.
 */
package unnamed

import android.os.Looper
import com.xd.scan.transcend.AppTest
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.EmptyCoroutineContext

/**
 * MainDispatcherFactory is internal coroutines API, which needs this opt-in.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(InternalCoroutinesApi::class)
class CoroutineServiceLoaderTest : AppTest() {

    @Test
    fun mainDispatcherFactoryDispatchesOnTheMainLooper() {
        val factories = CoroutineServiceLoader.loadMainDispatcherFactories()
        val dispatcher = (factories.next() as MainDispatcherFactory).createDispatcher(emptyList())
        assertFalse(factories.hasNext())
        var ran = false
        // dispatch only queues the block, so it has not run yet.
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { ran = true })
        assertFalse(ran)
        // Idling the main looper runs the queued block, which shows the dispatcher posts to that
        // looper instead of running inline.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }

    @Test
    fun eachCallBuildsOneFreshExceptionHandler() {
        val first = CoroutineServiceLoader.loadExceptionHandlers()
        val handler = first.next() as CoroutineExceptionHandler
        assertFalse(first.hasNext())
        // The handler's key is the CoroutineExceptionHandler companion key, so a coroutine context
        // stores it as its exception handler.
        assertEquals(CoroutineExceptionHandler, handler.key)
        // A second call returns a different instance.
        assertNotSame(handler, CoroutineServiceLoader.loadExceptionHandlers().next())
    }
}
