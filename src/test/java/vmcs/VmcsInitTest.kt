/*
 * Initialises AppEnv with no VMCS service present and waits for its single callback, expecting
 * code 2004 and the not-open message.
 */
package vmcs

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** VMCS init goes through the app's VMCS client, which answers itself when no VMCS service is installed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VmcsInitTest {
    @Test
    fun initWithoutVmcsServiceAnswersNotOpen() {
        // The callback may arrive on another thread, so results pass through a blocking queue read
        // with a 5-second wait.
        val results = LinkedBlockingQueue<Pair<Int, String?>>()
        AppEnv.getInstance().init(RuntimeEnvironment.getApplication(), 167, "key") { code, result -> results.add(code to result) }
        assertEquals(2004 to "VMCS function are not open!!!", results.poll(5, TimeUnit.SECONDS))
    }
}
