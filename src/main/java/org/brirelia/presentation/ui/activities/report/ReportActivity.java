/*
 * Shows a feedback form under a toolbar whose up arrow closes the screen. Pressing the send button
 * trims the typed text and rejects an empty message with an error on the field; otherwise it opens
 * a mail app with the subject and body filled in. The screen finishes only once a mail app has
 * started, and when none is available a toast appears and the text stays for another try.
 */
package org.brirelia.presentation.ui.activities.report;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.brirelia.R;

/** Feedback about the app: the text the user types is handed to a mail app. */
public class ReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the arrow and title are set only when the
        // toolbar became the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);
            getSupportActionBar().setTitle(R.string.send_feedback);
        }
        findViewById(R.id.sendReportButton).setOnClickListener(v -> sendReport());
    }

    private void sendReport() {
        EditText messageView = findViewById(R.id.reportMessage);
        String message = messageView.getText().toString().trim();
        // The text is trimmed before this check, so a message of only spaces, such as "   ",
        // becomes "" and gets the error instead of being sent.
        if (TextUtils.isEmpty(message)) {
            messageView.setError(getString(R.string.report_empty_message));
            return;
        }
        // ACTION_SENDTO with a bare "mailto:" uri offers only apps that handle mail links, and no
        // recipient is filled in here.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback) + " - " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            // finish runs only if startActivity returned, so a missing mail app leaves the form
            // open with its text.
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.report_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
