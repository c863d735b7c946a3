/*
 * Turns push payloads into intents with MessageGenerator.generatePush, exactly as a received push
 * would, and builds the target activity from each intent. Code 42 must land on UsefulActivity
 * showing the club rules. Code 41 must land on ReportActivity, which refuses an empty message and
 * otherwise hands the text to a mail app.
 */
package org.brirelia.presentation.ui.activities.useful

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.brirelia.AppTestRunner
import org.brirelia.R
import org.brirelia.presentation.ui.activities.report.ReportActivity
import org.brirelia.presentation.ui.gcm.MessageGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The pushes for useful information (code 42) and for feedback (code 41) open their screens. */
@RunWith(AppTestRunner::class)
class UsefulInfoTest {

    private fun push(code: Int): Intent {
        // Both pushes carry the same "message" extra. Only the code decides which screen the
        // intent opens.
        val data = Bundle().apply { putString("message", "Read the club rules") }
        // The !! on the result and on its first element fails the test if generatePush returns no
        // intent for the code.
        return MessageGenerator.generatePush(RuntimeEnvironment.getApplication(), code, data)!!.first!!
    }

    @Test
    fun usefulPushShowsTheClubRules() {
        val useful = Robolectric.buildActivity(UsefulActivity::class.java, push(42)).setup().get()
        // The rules text must match the string resource exactly, whatever the push's message says.
        assertEquals(useful.getString(R.string.club_rules_text), useful.findViewById<TextView>(R.id.rules).text.toString())
    }

    @Test
    fun feedbackPushOpensTheReportThatGoesToMail() {
        val report = Robolectric.buildActivity(ReportActivity::class.java, push(41)).setup().get()
        val message = report.findViewById<EditText>(R.id.reportMessage)
        report.findViewById<View>(R.id.sendReportButton).performClick()
        // An empty message sets an error on the field itself rather than showing a toast.
        assertEquals(report.getString(R.string.report_empty_message), message.error.toString())
        // Nothing was started, so the refused send did not reach the mail step.
        assertNull(shadowOf(report).nextStartedActivity)

        message.setText("The map of hall 2 is missing")
        report.findViewById<View>(R.id.sendReportButton).performClick()
        val mail = shadowOf(report).nextStartedActivity
        // ACTION_SENDTO with EXTRA_TEXT hands the message to a mail app, and the text must arrive
        // unchanged.
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("The map of hall 2 is missing", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
