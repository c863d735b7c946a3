/*
 * Checks where the splash screen sends a user with and without a saved log-in. Its companion holds
 * the helpers that the other Robolectric tests import. startBackend starts and clears StubBackend
 * once for this class, and startLoggedIn repeats that and writes the saved log-in into
 * AppPreferences. idleUntil polls the main looper with real sleeps so replies from background
 * network threads are delivered. idleFor and idleUntilAnswered are built on it, and texts flattens
 * a view tree into its TextView strings.
 */
package org.brirelia.presentation.ui.activities

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.brirelia.AppTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AppStartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            StubBackend.startOnce()
            StubBackend.reset()
        }

        /** A fresh stand-in backend and Olena's saved log-in, as most tests start. */
        fun startLoggedIn() {
            startBackend()
            AppPreferences.token = "token-olena-501"
            AppPreferences.userId = "501"
            AppPreferences.setUserLoggedIn(true)
        }

        /** Runs the main looper until [done] holds, while the app's background requests come back. */
        fun idleUntil(done: () -> Boolean) {
            // The deadline is real time, 60 seconds. Once it passes, check throws
            // IllegalStateException with "timed out", failing the test.
            val deadline = System.currentTimeMillis() + 60_000
            while (!done()) {
                check(System.currentTimeMillis() < deadline) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                // Idling runs only what is already posted. The 50 ms sleep gives worker threads
                // time to post their replies.
                Thread.sleep(50)
            }
        }

        /** Runs the main looper for [millis] ms, while the app's background requests come back. */
        fun idleFor(millis: Long) {
            val until = System.currentTimeMillis() + millis
            // Reusing idleUntil keeps the looper running through the wait instead of just sleeping
            // the thread.
            idleUntil { System.currentTimeMillis() > until }
        }

        /** Runs [action], then the main looper until the app's request queue has answered a request that [matches]. */
        fun idleUntilAnswered(matches: (Request<*>) -> Boolean, action: () -> Unit) {
            val answered = mutableListOf<Request<*>>()
            val listener = RequestQueue.RequestFinishedListener<Any> { answered.add(it) }
            // The listener goes on the app's own queue before action runs, so even a reply that
            // comes at once is recorded.
            val queue = RequestQueueUtil.getQueue(RuntimeEnvironment.getApplication()).apply { addRequestFinishedListener(listener) }
            action()
            idleUntil { answered.any(matches) }
            queue.removeRequestFinishedListener(listener)
        }

        /**
         * The view tree is walked depth-first, so strings come out in child order. Any TextView
         * subclass, such as a Button or EditText, counts as text.
         */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    @Test
    fun freshInstallGoesToLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun savedLoginOpensTheEventList() {
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        AppPreferences.setUserLoggedIn(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listViewEvent)
        // The test waits for both adapter items and created child views, because texts reads only
        // views that exist.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        assertTrue(texts(list).contains("Kyiv Furniture Expo 2027"))
    }
}
