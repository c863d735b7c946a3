/*
 * Robolectric tests of the chat screens against StubBackend, each starting from the saved log-in
 * that @Before sets. A test opens a chat, waits with idleUntil for the backend's messages, and
 * sends through send wrapped in idleUntilAnswered, so the matching request type has been answered.
 * It then builds the same activity again from the same Intent, which shows that the server or the
 * stored history kept the message. list finds the message list by one id in every chat activity.
 */
package org.brirelia.presentation.ui.activities.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntil
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.idleUntilAnswered
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.startLoggedIn
import org.brirelia.presentation.ui.activities.AppStartTest.Companion.texts
import org.brirelia.presentation.ui.activities.activities.Const
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.activities.MainDrawerTest
import org.brirelia.presentation.ui.activities.chat.api.MessagesChatRequest
import org.brirelia.presentation.ui.activities.chat.api.SendCompanyMessageRequest
import org.brirelia.presentation.ui.activities.chat.api.SendMessageRequest
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil
import org.brirelia.presentation.ui.gcm.MessageGenerator
import org.brirelia.stubs.backend.StubBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Chats: the drawer's Messages with its groups and a personal chat, and a company chat opened from its push. */
@RunWith(AppTestRunner::class)
class ChatTest {

    @Before
    fun logIn() = startLoggedIn()

    private fun list(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view_list)

    /** Types [text] and taps send. */
    private fun send(activity: android.app.Activity, text: String) {
        // The message field is looked up inside send_message_container, the layout shared by the
        // chat screens.
        activity.findViewById<View>(R.id.send_message_container).findViewById<EditText>(R.id.message).setText(text)
        activity.findViewById<View>(R.id.send_message_btn).performClick()
    }

    @Test
    fun messagesFromTheDrawerOpenAGroupWhereAMessageIsSent() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // with brings MainDrawerTest's tapDrawerItem extension into scope for the main activity.
        with(MainDrawerTest) { main.tapDrawerItem(Const.CHAT) }
        val groups = Robolectric.buildActivity(ChatGroupActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil { list(groups).childCount == 2 }
        // Only the first text of each row is compared, in the order the rows are laid out.
        assertEquals(listOf("Taras Melnyk", "Kyiv Furniture Expo 2027"), (0..1).map { texts(list(groups).getChildAt(it))[0] })

        // The Intent is kept so the same chat can be rebuilt later from it.
        list(groups).getChildAt(1).performClick()
        val next = shadowOf(groups).nextStartedActivity
        val chat = Robolectric.buildActivity(PersonalChatActivity::class.java, next).setup().get()
        idleUntil { texts(list(chat)).contains("Stand B12 opens at ten.") }
        idleUntilAnswered({ it is SendMessageRequest }) { send(chat, "See you at the opening") }
        assertTrue(texts(list(chat)).contains("See you at the opening"))

        // the server keeps it: the chat opened again shows it
        val again = Robolectric.buildActivity(PersonalChatActivity::class.java, next).setup().get()
        // The item count and the text together show that the reopened chat holds the sent message
        // without a copy.
        idleUntil { list(again).adapter!!.itemCount == 3 && texts(list(again)).contains("See you at the opening") }
    }

    @Test
    fun repliesRepeatingATextOrWithAnApostropheStayInTheSavedHistory() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity::class.java)
            .putExtra(PersonalChatActivity.GROUP_ID_KEY, 7001L)
        val chat = Robolectric.buildActivity(PersonalChatActivity::class.java, intent).setup().get()
        idleUntil { texts(list(chat)).contains("Stand B12 opens at ten.") }
        // The first reply repeats an existing message word for word, and the next holds an
        // apostrophe. Each one waits for its send to be answered.
        idleUntilAnswered({ it is SendMessageRequest }) { send(chat, "Stand B12 opens at ten.") }
        idleUntilAnswered({ it is SendMessageRequest }) { send(chat, "Let's meet there.") }
        val again = Robolectric.buildActivity(PersonalChatActivity::class.java, intent).setup().get()
        idleUntil { list(again).adapter!!.itemCount == 4 }
        // Waiting on an empty task in the single-thread pool returns only after every task queued
        // before it has run, including the history save.
        ExecutorServiceUtil.getSingleThreadPoolService().submit(Runnable {}).get() // the history is saved

        // on a slow network the chat first shows the saved history
        StubBackend.setLatency(1000)
        val slow = Robolectric.buildActivity(PersonalChatActivity::class.java, intent).setup().get()
        // The one-second latency means setup returns before the backend answers, so the four items
        // read at once come from the stored history.
        assertEquals(4, list(slow).adapter!!.itemCount)
    }

    @Test
    fun aPersonalChatWithSomeoneNewStartsEmptyAndRefusesABlankMessage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalChatActivity::class.java)
            .putExtra(PersonalChatActivity.PROFILE_KEY, 503L).putExtra(PersonalChatActivity.PROFILE_NAME_KEY, "Iryna Bondar")
        lateinit var chat: PersonalChatActivity
        // the user writes once the chat has come: the server opens it and names its group
        idleUntilAnswered({ it is MessagesChatRequest }) { chat = Robolectric.buildActivity(PersonalChatActivity::class.java, intent).setup().get() }
        assertEquals("Chat with Iryna Bondar", chat.supportActionBar!!.title)
        send(chat, "   ")
        // Whitespace-only text adds no item.
        assertEquals(0, list(chat).adapter!!.itemCount)
        idleUntilAnswered({ it is SendMessageRequest }) { send(chat, "Hello Iryna") }
        idleUntil { list(chat).adapter!!.itemCount == 1 }
        val again = Robolectric.buildActivity(PersonalChatActivity::class.java, intent).setup().get()
        idleUntil { texts(list(again)).contains("Hello Iryna") }
    }

    @Test
    fun companyChatPushOpensTheChatWhereAMessageIsSent() {
        val push = Bundle().apply { putString("chat_id", "1"); putString("username", "Taras"); putString("message", "Hi") }
        // generatePush builds the notification's target from the bundle. The first element of its
        // result is the Intent that opens the chat.
        val intent = MessageGenerator.generatePush(RuntimeEnvironment.getApplication(), 37, push)!!.first!!
        val chat = Robolectric.buildActivity(CompanyChatActivity::class.java, intent).setup().get()
        assertEquals("Business chat", chat.supportActionBar!!.title)
        idleUntil { texts(list(chat)).contains("Looking for a distributor in Poland.") }
        idleUntilAnswered({ it is SendCompanyMessageRequest }) { send(chat, "We distribute in Warsaw") }
        assertEquals(2, list(chat).adapter!!.itemCount)
        val again = Robolectric.buildActivity(CompanyChatActivity::class.java, intent).setup().get()
        idleUntil { texts(list(again)).contains("We distribute in Warsaw") }
        // This checks that another message in the backend's data does not appear in this chat.
        assertFalse(texts(list(again)).contains("Good morning, exhibitors!"))
    }
}
