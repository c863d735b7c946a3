/*
 * Shows an About page in a WebView, with a toolbar and an optional share action. onCreate sets the
 * layout, registers itself as the presenter's view, builds the toolbar from the "title" extra, and
 * then hands the "content" extra (or an empty string) to the presenter. The presenter calls back
 * into showDescription. That method loads the "push_content" URL when that extra exists and
 * otherwise renders the given HTML. onStart and onStop report the activity's visibility to Google
 * Analytics.
 */
package org.brirelia.presentation.ui.features.about.impl

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.gms.analytics.GoogleAnalytics
import kotlinx.android.synthetic.main.activity_about.*
import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.base.BaseActivity
import org.brirelia.presentation.ui.common.ActionBarMode
import org.brirelia.presentation.ui.features.about.AboutPresenter
import org.brirelia.presentation.ui.features.about.AboutView

class AboutActivity : BaseActivity<AboutPresenter>(), AboutView {

    /**
     * Koin injects the presenter lazily, so its first use in onCreate creates it.
     */
    override val presenter: AboutPresenter by inject()

    override var scope: String = "about_scope"

    private var shareItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // This must come before presenter.onStart, because the presenter reads its lateinit view
        // there and would throw if the view were unset.
        presenter.view = this
        initViews()
        val content : String = checkIntent()
        presenter.onStart(content)
    }

    /**
     * Returns the "content" extra, or an empty string when there are no extras or no such key. A
     * key that holds a non-String value makes the cast fail.
     */
    private fun checkIntent() : String {
        return if (intent.extras != null && intent
                .extras!!.containsKey("content")) {
            intent.extras!!["content"] as String
        } else {
            ""
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with reportActivityStop in onStop so that Analytics sees when the activity starts
        // and stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this)
    }

    override fun onStop() {
        super.onStop()
        GoogleAnalytics.getInstance(this).reportActivityStop(this)
    }

    /**
     * The menu is inflated only when checkIntent is blank. If content such as "<p>x</p>" was
     * passed, the menu stays empty, findItem returns null, and the visibility calls below do
     * nothing because of the safe calls.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (checkIntent().isBlank()){
            menuInflater.inflate(R.menu.share_menu, menu)
        }
        // The share menu is only inflated when no content was passed in
        val shareItem = menu?.findItem(R.id.action_share)
        // The share item stays visible unless "push_content" is non-blank. For example, a push URL
        // hides it and an empty string keeps it shown.
        if (intent.getStringExtra(CONTENT_TAG_PUSH) == null || intent.getStringExtra(CONTENT_TAG_PUSH)!!.isBlank()){
            shareItem?.isVisible = true
        }else {
            shareItem?.isVisible = false
        }
        return true
    }

    /**
     * Home closes the activity and share opens the share dialog. Every item, handled or not, is
     * still passed to the superclass, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_share -> openShareDialog()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun showLoading() {
        TODO("not implemented")
    }

    override fun hideLoading() {
        TODO("not implemented")
    }

    override fun changeToolbarMode(mode: ActionBarMode) {
        TODO("not implemented")
    }

    override fun changeTitleToolbar(title: String) {
        TODO("not implemented")
    }

    override fun showKeyboard(v: View) {
        TODO("not implemented")
    }

    override fun hideKeyboard() {
        TODO("not implemented")
    }

    /**
     * The "push_content" extra takes precedence. Whenever it is present, the description from the
     * presenter is ignored and the extra is loaded as a URL. Only without it is the description
     * rendered as UTF-8 HTML.
     */
    override fun showDescription(description: String) {
        if (intent.getStringExtra(CONTENT_TAG_PUSH) != null) {
            descriptionWv.loadUrl(intent.getStringExtra(CONTENT_TAG_PUSH)!!)
            descriptionWv.settings.javaScriptEnabled = true
        }else {
            descriptionWv.loadData(description, "text/html", "UTF-8")
        }
    }

    private fun openShareDialog() {
        Utils.showShareDialog(this, getString(R.string.share_title), getString(R.string.share_msg), null)
    }

    private fun initViews() {
        initToolbar(getTitleToolbar())
    }

    /**
     * Returns the "title" extra, or an empty string, so that initToolbar can choose the fallback
     * title.
     */
    private fun getTitleToolbar() : String {
        return if (intent.extras != null && intent
                .extras!!.containsKey(TITLE_TAG)) {
                intent.extras!!["title"] as String
            } else {
                ""
            }
    }

    /**
     * This relies on the toolbar view from activity_about, so it must run after setContentView. A
     * blank title falls back to the about_us string, and either title is upper-cased. The up arrow
     * is tinted white before it is set.
     */
    private fun initToolbar(titleToolbar: String) {
        activityFragmentToolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(activityFragmentToolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            if (titleToolbar.isNotBlank()){
                actionBar.title = titleToolbar.toUpperCase()
            }else {
                actionBar.title = getString(R.string.about_us).toUpperCase()
            }
            var upArrow = resources.getDrawable(R.drawable.ic_arrow_white)
            if (upArrow != null) {
                upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
                actionBar.setHomeAsUpIndicator(upArrow)
            }
        }
    }

    companion object {

        private val TAG = AboutActivity::class.java.simpleName

        /**
         * Intent extra keys. "content" carries HTML for the presenter, "title" the toolbar text,
         * and "push_content" a URL that is loaded directly.
         */
        const val CONTENT_TAG = "content"
        const val TITLE_TAG = "title"
        const val CONTENT_TAG_PUSH = "push_content"
    }
}
