/*
 * Drives the event wall against StubBackend. Each test reaches TwitterWallActivity through
 * ExpoPageSteps.tapAction from the event page. It then acts on rows of the posts list and, for
 * comments, on the fragment a row opens in fragmentContainer. Every check waits through idleUntil,
 * or through idleUntilAnswered for a given request type. Many tests rebuild the activity from the
 * same intent to read back what the backend kept. The backend is reset before each test, so every
 * test starts from the same two posts, and owner tests open the wall as "taras".
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.event.fragment.ExpoPageSteps
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallDeletePostRequest
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallEditCommentRequest
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallLikePostRequest
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallSendComment
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

/** The event wall, opened from the event page's "Twitter wall": posts, likes, comments and deleting as the owner rights allow. */
@RunWith(AppTestRunner::class)
class TwitterWallTest {

    /**
     * Texts of the two seeded posts, matched inside each row's texts rather than against a whole
     * row.
     */
    private val stand = "Stand B12 is open: come and see our oak tables!"
    private val talk = "Who is going to the design talk at 14:00?"

    @Before
    fun startBackend() {
        // The server is started once for the run, and reset clears its state, so posts, likes,
        // comments and deletes from one test never reach the next.
        StubBackend.startOnce()
        StubBackend.reset()
    }

    private fun openWall(user: String = "olena"): TwitterWallActivity {
        val intent = ExpoPageSteps.tapAction("Twitter wall", user)
        // Fails at once if the "Twitter wall" action starts some other screen, instead of later on
        // a missing view.
        assertEquals(TwitterWallActivity::class.java.name, intent.component!!.className)
        // setup() runs the activity up to resumed, so its first load of posts is already requested
        // when this returns.
        return Robolectric.buildActivity(TwitterWallActivity::class.java, intent).setup().get()
    }

    /** The wall's posts, newest first, once loaded; each row's texts. */
    private fun TwitterWallActivity.posts(count: Int): List<View> {
        // The list is measured with an unspecified height, so it lays out every item and not just
        // those that fit its height.
        val list = findViewById<RecyclerView>(R.id.postsList)
        idleUntil {
            // laid out in full, as the user scrolls through it
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(list.left, list.top, list.right, list.top + list.measuredHeight)
            // Both counts must match, so a list with more or fewer posts keeps the wait going. For
            // example, after a new post, posts(3) waits until the adapter holds 3 items and all 3
            // rows are attached.
            list.adapter?.itemCount == count && list.childCount == count
        }
        // Rows are returned in layout order, with index 0 at the top.
        return (0 until count).map { list.getChildAt(it) }
    }

    @Test
    fun readPostLikeAndComment() {
        // A var, because the wall is rebuilt further down to read what the backend kept.
        var wall = openWall()
        // Newest first: rows[0] is Iryna's talk post and rows[1] is Taras's stand post.
        val rows = wall.posts(2)
        // a visitor may delete none of the others' posts
        assertTrue(rows.all { it.findViewById<View>(R.id.more_btn).visibility == View.GONE })
        assertTrue(texts(rows[0]).containsAll(listOf("Iryna Bondar", talk, "0 Likes", "0 Comments")))
        assertTrue(texts(rows[1]).containsAll(listOf("Taras Melnyk", stand, "1 Likes", "1 Comments")))

        wall.findViewById<EditText>(R.id.enter_message_field).setText("Our stand is A4")
        wall.findViewById<View>(R.id.send_message).performClick()
        // It is enough that the new text shows anywhere in the list; its position is checked only
        // after the reload.
        idleUntil { texts(wall.findViewById(R.id.postsList)).contains("Our stand is A4") }
        // The new post moved the talk post from index 0 to index 1. The wait lasts until the like
        // request is answered, so the reload below sees "1 Likes".
        idleUntilAnswered({ it is TwitterWallLikePostRequest }) { wall.posts(3)[1].findViewById<View>(R.id.like_btn).performClick() }

        // a post's comments: the old one, and one the user adds
        wall.posts(3)[2].findViewById<View>(R.id.mainLayer).performClick()
        // Commits the transaction the click queued, so findFragmentById can find the comments
        // fragment.
        wall.supportFragmentManager.executePendingTransactions()
        val comments = wall.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        idleUntil { texts(comments).contains("See you there!") }
        comments.findViewById<EditText>(R.id.enter_message_field).setText("Which hall?")
        // Waits until the backend has answered the comment, then waits for the comment to be
        // shown.
        idleUntilAnswered({ it is TwitterWallSendComment }) { comments.findViewById<View>(R.id.send_message).performClick() }
        idleUntil { texts(comments).contains("Which hall?") }

        // what the backend kept, read again once the requests are through
        wall = Robolectric.buildActivity(TwitterWallActivity::class.java, wall.intent).setup().get()
        val again = wall.posts(3)
        assertTrue(texts(again[0]).containsAll(listOf("Olena Kovalenko", "Our stand is A4")))
        // The talk post went from 0 to 1 like, and the stand post from 1 to 2 comments.
        assertTrue(texts(again[1]).containsAll(listOf(talk, "1 Likes")))
        assertTrue(texts(again[2]).containsAll(listOf(stand, "2 Comments")))
    }

    @Test
    fun aCommentJustPostedIsEdited() {
        val wall = openWall()
        // Index 1 of the two seeded posts is the stand post, which carries the "See you there!"
        // comment.
        wall.posts(2)[1].findViewById<View>(R.id.mainLayer).performClick()
        wall.supportFragmentManager.executePendingTransactions()
        val comments = wall.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        idleUntil { texts(comments).contains("See you there!") }
        val list = comments.findViewById<RecyclerView>(R.id.comments_list)
        // The loaded adapter is kept, so a new adapter instance shows that the comments were read
        // again.
        val loaded = list.adapter
        comments.findViewById<EditText>(R.id.enter_message_field).setText("Which hall?")
        comments.findViewById<View>(R.id.send_message).performClick()
        // the comments are read back once the backend has the new one
        idleUntil { list.adapter !== loaded && texts(list).contains("Which hall?") }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Which hall?") }
            .findViewById<View>(R.id.editBtn).performClick()
        comments.findViewById<EditText>(R.id.enter_message_field).setText("Which hall is it in?")
        idleUntilAnswered({ it is TwitterWallEditCommentRequest }) { comments.findViewById<View>(R.id.send_message).performClick() }
        idleUntil { texts(list).contains("Which hall is it in?") }

        // A fresh activity reads the comments again, so the edited text must come from the backend
        // and not from the open screen.
        val again = Robolectric.buildActivity(TwitterWallActivity::class.java, wall.intent).setup().get()
        again.posts(2)[1].findViewById<View>(R.id.mainLayer).performClick()
        again.supportFragmentManager.executePendingTransactions()
        val reread = again.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
        idleUntil { texts(reread).contains("Which hall is it in?") }
    }

    @Test
    fun postWithPicture() {
        val wall = openWall()
        wall.posts(2)
        wall.findViewById<View>(R.id.buttonGetPhoto).performClick()
        val pick = shadowOf(wall).nextStartedActivityForResult
        // The started intent is a chooser whose wrapped EXTRA_INTENT holds the content request.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // the gallery gives back a picture
        val photo = Uri.parse("content://media/external/images/media/7")
        // Whatever the app reads from this uri comes back as these bytes.
        shadowOf(wall.contentResolver).registerInputStream(photo, ByteArrayInputStream(byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70)))
        // Returns the picked uri as the result's data.
        shadowOf(wall).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The thumbnail becomes visible only once the picked photo has been accepted.
        idleUntil { wall.findViewById<View>(R.id.imageViewPhotoThubnail).visibility == View.VISIBLE }

        wall.findViewById<EditText>(R.id.enter_message_field).setText("Our new oak chair")
        wall.findViewById<View>(R.id.send_message).performClick()
        idleUntil { texts(wall.findViewById(R.id.postsList)).contains("Our new oak chair") }
        // the post as read back from the backend names the uploaded picture
        assertEquals("https://files.example/twitterwall/1.jpg", wall.posts(3)[0].findViewById<View>(R.id.post_image).tag)
    }

    @Test
    fun ownerDeletesOthersPosts() {
        // the event's owner deletes a visitor's post
        val owner = openWall("taras")
        // As the owner, more_btn is shown; index 0 is Iryna's talk post.
        owner.posts(2)[0].findViewById<View>(R.id.more_btn).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        idleUntilAnswered({ it is TwitterWallDeletePostRequest }) {
            // The listener is called directly, as a click on the item would call it.
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        }
        // Checked on the open wall as soon as the delete is answered; the reopened wall then shows
        // that the stand post is the one kept.
        assertEquals(1, owner.findViewById<RecyclerView>(R.id.postsList).adapter!!.itemCount)
        val reopened = Robolectric.buildActivity(TwitterWallActivity::class.java, owner.intent).setup().get()
        assertTrue(texts(reopened.posts(1)[0]).contains(stand))
    }

    @Test
    fun ownerDeletesBothPosts() {
        // the event's owner deletes the first post, then the one that remains
        val owner = openWall("taras")
        // left is the number of posts before each delete, 2 and then 1. Each round's posts(left)
        // waits for that count, so the second delete starts only after the first has left one row.
        for (left in 2 downTo 1) {
            owner.posts(left)[0].findViewById<View>(R.id.more_btn).performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.delete))
        }
        assertEquals(0, owner.findViewById<RecyclerView>(R.id.postsList).adapter!!.itemCount)
    }

    /** The owner taps a menu item of the post at [position] and waits for the wall to reload. */
    private fun TwitterWallActivity.moderate(position: Int, item: Int) {
        // posts(2) asks for both posts, so the owner must still see a blocked user's post.
        posts(2)[position].findViewById<View>(R.id.more_btn).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertTrue(menu.menu.findItem(item).isVisible)
        // Exactly one of block and allow may be shown. For example, moderate(0, R.id.block) needs
        // block visible and allow hidden.
        assertFalse(menu.menu.findItem(if (item == R.id.block) R.id.allow else R.id.block).isVisible)
        val list = findViewById<RecyclerView>(R.id.postsList)
        val before = list.adapter
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        // A new adapter shows that the wall was loaded again after the action.
        idleUntil { list.adapter !== before }
    }

    /** The wall as olena, a visitor, sees it after the owner's change. */
    private fun TwitterWallActivity.visitorSees(count: Int): List<View> {
        // The activity is built as olena, with is_owner false on a copy of the owner's intent.
        AppPreferences.token = "token-olena-501"
        AppPreferences.userId = "501"
        val visitor = Robolectric.buildActivity(TwitterWallActivity::class.java, Intent(intent).putExtra("is_owner", false)).setup().get()
        // The owner's credentials are set back, so the owner's later moderate calls run as taras.
        AppPreferences.token = "token-taras-502"
        AppPreferences.userId = "502"
        return visitor.posts(count)
    }

    @Test
    fun ownerBlocksAndAllowsUser() {
        val owner = openWall("taras")
        // the owner blocks Iryna: her post is hidden from visitors, the owner still sees it to allow her again
        owner.moderate(0, R.id.block)
        // The visitor sees one post, Taras's stand post.
        assertTrue(texts(owner.visitorSees(1)[0]).contains(stand))
        owner.moderate(0, R.id.allow)
        // Once allowed, both posts show again, with the talk post on top.
        assertTrue(texts(owner.visitorSees(2)[0]).contains(talk))
    }

    @Test
    fun emptyMessageIsRefused() {
        val wall = openWall()
        wall.posts(2)
        // The message field is still empty here.
        wall.findViewById<View>(R.id.send_message).performClick()
        assertEquals(wall.getString(R.string.type_your_comment), ShadowToast.getTextOfLatestToast())
        // No post was added; the wall still shows its two posts.
        assertEquals(2, wall.posts(2).size)
    }
}
