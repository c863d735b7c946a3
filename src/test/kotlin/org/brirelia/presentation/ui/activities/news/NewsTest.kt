/*
 * Checks the news screen against StubBackend. openNews logs in as Olena through AppPreferences,
 * reaches NewsActivity through the main screen's drawer, and waits for its two rows. One test
 * reads an item, likes it and comments on it, then builds a new NewsActivity to see the counts the
 * backend returns. Another test captures the list request to check its APP-ID header, and a third
 * sends an empty comment. An item's details are a layout in the same activity, and Back returns to
 * the list layout.
 */
package org.brirelia.presentation.ui.activities.news

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.TrainesConfig
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.activities.news.api.NewsListRequest
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The company's news from the drawer: the list, one item's text, likes, views and comments. */
@RunWith(AppTestRunner::class)
class NewsTest {

    @Before
    fun startBackend() {
        StubBackend.startOnce()
        StubBackend.reset()
    }

    /** Logs in as olena, taps "News" in the main screen's drawer and opens the screen it starts with its list loaded. */
    private fun openNews(): NewsActivity {
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        // All three values are set before MainActivity is built.
        AppPreferences.setUserLoggedIn(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        with(MainDrawerTest) { main.tapDrawerItem(Const.NEWS) }
        val news = Robolectric.buildActivity(NewsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The list is ready once both news items are laid out as children.
        idleUntil { news.findViewById<RecyclerView>(R.id.newsRecyclerView).childCount == 2 }
        return news
    }

    /**
     * Returns the i-th laid-out child of the list; both items are children once openNews has
     * returned.
     */
    private fun NewsActivity.row(i: Int): View = findViewById<RecyclerView>(R.id.newsRecyclerView).getChildAt(i)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun readLikeAndCommentNews() {
        var news = openNews()
        assertEquals("New hall for lighting", news.row(0).text(R.id.news_title))
        assertEquals("Registration is open", news.row(1).text(R.id.news_title))
        // This is the views count before the item is opened; it reads 13 at the end.
        assertEquals("12", news.row(1).text(R.id.viewsCountTextView))

        news.row(1).performClick()
        val details = news.findViewById<View>(R.id.newsDetailsLayout)
        assertEquals(View.VISIBLE, details.visibility)
        assertEquals("Tickets for Kyiv Furniture Expo 2027 are on sale in the app.", details.text(R.id.content))
        assertEquals("1", details.text(R.id.likeCountTextView))
        idleUntil { texts(news.findViewById(R.id.commentsRecyclerView)).contains("Great news!") }

        news.findViewById<View>(R.id.likeNewsButton).performClick()
        // The like goes to the backend, and the count changes from 1 to 2 asynchronously.
        idleUntil { details.text(R.id.likeCountTextView) == "2" }
        news.findViewById<EditText>(R.id.enter_message_field).setText("Will there be a B2B zone?")
        news.findViewById<View>(R.id.send_message).performClick()
        idleUntil { texts(news.findViewById(R.id.commentsRecyclerView)).contains("Will there be a B2B zone?") }

        // Back returns to the list; the backend kept the view, the like and the comment
        news.onBackPressed()
        assertEquals(View.VISIBLE, news.findViewById<View>(R.id.newsListLayout).visibility)
        // A fresh activity without an intent loads the list again, so the counts below come from
        // the backend.
        news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        idleUntil { news.findViewById<RecyclerView>(R.id.newsRecyclerView).childCount == 2 }
        // Likes went from 1 to 2, comments read 2 after the one added here, and views went from 12
        // to 13 after the item was opened.
        assertEquals(listOf("2", "2", "13"), listOf(R.id.likeCountTextView, R.id.commentsCountTextView, R.id.viewsCountTextView).map { news.row(1).text(it) })
    }

    @Test
    fun theNewsListRequestNamesTheApp() {
        val sent = mutableListOf<Request<*>>()
        // sent.add returns true, so the predicate both records and matches the request; because of
        // the &&, only NewsListRequest instances are recorded.
        idleUntilAnswered({ it is NewsListRequest && sent.add(it) }) { openNews() }
        // as the other requests to the servers do, it names the app by its id
        assertEquals(TrainesConfig.APP_ID.toString(), sent.first().headers["APP-ID"])
    }

    @Test
    fun emptyCommentIsRefused() {
        val news = openNews()
        news.row(0).performClick()
        // The comment field is still empty.
        news.findViewById<View>(R.id.send_message).performClick()
        // The refusal is a toast showing the type_your_comment string.
        assertEquals(news.getString(R.string.type_your_comment), ShadowToast.getTextOfLatestToast())
    }
}
