/*
 * Starts StubBackend once for the class and resets it. Then it sends one EventFullJSONRequest for
 * event 1856062 through a real Volley queue and checks the Event that reaches the success
 * listener, including its nested map fields, user ids and people. Both listeners write to local
 * vars, and the test waits until either one is set. It stops the queue before asserting, so a
 * failed request shows up as a non-null error rather than as a missing event.
 */
package org.brirelia.presentation.ui.activities.event.api

import android.app.Application
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import org.brirelia.AppTestRunner
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.core.VolleySuccessListener
import org.brirelia.stubs.backend.StubBackend
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class EventFullJSONRequestTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            StubBackend.startOnce()
            StubBackend.reset()
        }
    }

    @Test
    fun fullEventAnswerFillsTheEventWithItsNestedFields() {
        val context = RuntimeEnvironment.getApplication()
        AppPreferences.init(context)
        // The token is saved before the request is built, and isOwner is expected to be true for
        // this user.
        AppPreferences.token = "token-taras-502"
        var event: Event? = null
        var error: VolleyError? = null
        val queue = Volley.newRequestQueue(context)
        queue.add(EventFullJSONRequest(1856062, object : VolleySuccessListener<Event, JSONObject>() {
            override fun onResult(result: Event) {
                event = result
            }
        }, Response.ErrorListener { error = it }))
        // Either callback ends the wait, so assertNull(error) below reports a failed request
        // before event!! can throw.
        AppStartTest.idleUntil { event != null || error != null }
        // Stopping the queue keeps its dispatcher threads from running on after the test.
        queue.stop()

        assertNull(error)
        with(event!!) {
            assertEquals(1856062L, eventId)
            assertEquals("Kyiv Furniture Expo 2027", name)
            assertEquals(1805184000L, startDate)
            assertEquals(1805385600L, endDate)
            assertEquals("Europe/Kiev", timeZone)
            assertEquals("Exhibitions", category)
            assertTrue(isTicket && !isFree && isOwner)
            // A delta of 0.0 demands the exact double parsed from the answer.
            assertEquals(30.596, map.mapLng, 0.0)
            assertEquals(15, map.mapZoom)
            assertEquals(listOf(501L, 502L), userIds)
            assertEquals(listOf("Olena Kovalenko", "Taras Melnyk"), people.map { "${it.firstName} ${it.lastName}" })
        }
    }
}
