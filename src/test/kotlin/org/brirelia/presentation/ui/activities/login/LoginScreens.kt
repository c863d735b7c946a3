package org.brirelia.presentation.ui.activities.login

import android.widget.EditText
import androidx.fragment.app.Fragment
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.robolectric.Robolectric

/** Drives the log-in screens as a user: opens LoginFragmentActivity and moves between its fragments. */
object LoginScreens {
    fun open(): LoginFragmentActivity = Robolectric.buildActivity(LoginFragmentActivity::class.java).setup().get()

    /**
     * The fragment in the content container, or null before one is added.
     */
    fun LoginFragmentActivity.current(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragments_content)

    fun LoginFragmentActivity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        // Applies the fragment switch the click queued, so the next lookup sees the new screen.
        supportFragmentManager.executePendingTransactions()
    }

    fun LoginFragmentActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Waits for the fragment of [type] to be on screen. */
    fun <T : Fragment> LoginFragmentActivity.waitFor(type: Class<T>): T {
        // The type alone is not enough: the fragment can be in place before its view exists, and
        // tests read its views at once.
        idleUntil { type.isInstance(current()) && current()!!.view != null }
        return type.cast(current())!!
    }
}

/** The profile the stand-in backend answers for the session [token] (what the app reads back). */
fun backendProfile(token: String): org.json.JSONObject {
    val c = java.net.URL("https://web.service-two.example/api/profile").openConnection() as java.net.HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/json")
    c.setRequestProperty("USER-AUTH", token)
    c.outputStream.use { it.write("{}".toByteArray()) }
    return org.json.JSONObject(c.inputStream.use { String(it.readBytes(), Charsets.UTF_8) })
}
