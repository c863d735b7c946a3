/*
 * Shows the open event's description as HTML in a WebView under a toolbar with a white up arrow.
 * The event comes from the same "event.proxy" in Model that the details screen reads, so it is
 * whichever event is open there when this screen starts. An optional "title" extra overrides the
 * toolbar title.
 */
package org.brirelia.presentation.ui.activities.event.fragment

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.model.Model

class EventDetailsDescriptionActivity : AppCompatActivity() {

    companion object {
        const val TITLE_TAG = "title"}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.event_details_description_fragment)
        val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy
        initToolbar()
        initWebView(eventProxy.openEvent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up only finishes the activity; the call still falls through to super.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        val titleReturned = checkIntent()
        val actionToolbar = findViewById<Toolbar>(R.id.activityFragmentToolbar)
        actionToolbar.setTitleTextColor(Color.WHITE)

        setSupportActionBar(actionToolbar)
        actionToolbar.background = ColorDrawable(
            actionToolbar.resources.getColor(R.color.color_primary_dark)
        )

        val supportActionBar = supportActionBar

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
            // Without the extra, the toolbar keeps its default title. openEventDetailsDescription
            // in the details screen starts this activity with no extras, so that path never sets a
            // title.
            if (titleReturned != null)
                supportActionBar.title = titleReturned


            val ab = actionToolbar.resources
                .getDrawable(R.drawable.ic_arrow_white)
            if (ab != null) {
                // SRC_ATOP tints the arrow's opaque pixels white while keeping its shape.
                ab.setColorFilter(actionToolbar.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                supportActionBar.setHomeAsUpIndicator(ab)
            }
        }
    }

    private fun checkIntent(): String? {
        // Returns null when there are no extras or no title key; otherwise the stored value is
        // cast to String.
        val bundle: Bundle? = intent.extras ?: return null
        if (!bundle!!.containsKey(TITLE_TAG))
            return null

        return bundle!!.get(TITLE_TAG) as String
    }

    private fun initWebView(event: Event?) {
        // With no open event, the WebView is left unloaded.
        if (event == null)
            return
        val description = event.description
        val webView = findViewById<WebView>(R.id.webViewevent)
        // JavaScript is off, so scripts in the description markup do not run. Zoom controls and
        // overview mode let wide content be scaled to fit.
        webView.settings.javaScriptEnabled = false
        webView.settings.builtInZoomControls = true
        webView.settings.setSupportZoom(true)
        webView.settings.loadWithOverviewMode = true
        webView.loadData(showDescriptionDialog(description), "text/html; charset=utf-8", "UTF-8")

    }

    /**
     * Format description
     *
     * @param description - description
     * @return formatted description
     */
    private fun showDescriptionDialog(description: String?): String {
        // The description is inserted without escaping, so its markup is rendered. A null
        // description shows the no_results string instead.
        return if (description != null)
            "<!DOCTYPE html>" +
                "<html lang=\"en\">" +
                "<head><meta charset=\"utf-8\" /></head>" +
                "<body>$description</body></html>"
        else
            "<!DOCTYPE html>" +
                "<html lang=\"en\">" +
                "<head><meta charset=\"utf-8\" /></head>" +
                "<body>${resources.getString(R.string.no_results)}</body></html>"
    }
}
