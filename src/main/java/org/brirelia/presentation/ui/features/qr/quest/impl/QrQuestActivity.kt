package org.brirelia.presentation.ui.features.qr.quest.impl

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.entity.quest.PointsInfo
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestItem
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.activities.camera.CameraActivity
import org.brirelia.presentation.ui.base.BaseActivity
import org.brirelia.presentation.ui.features.qr.quest.QrQuestPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestView
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

/** The event's QR quest ("event_id", "is_owner"): its points to scan, my points and the time left. */
class QrQuestActivity : BaseActivity<QrQuestPresenter>(), QrQuestView {

    override val presenter: QrQuestPresenter by inject()
    override var scope: String = "qr_quest_scope"

    private lateinit var questAdapter: PeopleQuestAdapter
    /**
     * Written by the presenter through changeItemsVisibilityOptionMenu and read only when the
     * options menu is prepared.
     */
    private var isAdmin = false

    companion object {
        const val EVENT_ID = "event_id"
        const val IS_OWNER = "is_owner"
        const val QUEST_ID = "quest_id"
        const val QUEST_DATA = "quest_data"
        /**
         * onActivityResult uses this to pick out camera results; it must not equal any other
         * request code this activity starts.
         */
        private const val SCAN_REQUEST_CODE = 4301
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_quest)
        initToolbar(this, R.string.qr_quest)

        questAdapter = PeopleQuestAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@QrQuestActivity)
            adapter = questAdapter
        }
        findViewById<View>(R.id.btn_scan_qr).setOnClickListener { presenter.clickQrScan() }

        // The view is attached before initData, so the presenter already has a view for anything
        // it shows from there.
        presenter.view = this
        // Missing extras fall back to -1 and false.
        presenter.initData(intent.getIntExtra(EVENT_ID, -1), intent.getBooleanExtra(IS_OWNER, false))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.qr_quest_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Gives the presenter the chance to update isAdmin through changeItemsVisibilityOptionMenu
        // before the next line reads it.
        presenter.handleVisibilityMenuItems()
        // Does nothing when the inflated menu has no admin item.
        menu.findItem(R.id.action_admin)?.isVisible = isAdmin
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_help -> presenter.clickHelp()
            R.id.action_treasure_map -> presenter.clickTreasureMap()
            R.id.action_leaderboard -> presenter.clickLeaderBoard()
            R.id.action_admin -> presenter.clickAdmin()
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled item, including home, consumes the event.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and other request codes are ignored. A result without a "qr_code" string
        // is dropped.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra("qr_code")?.let { presenter.scannedCode(it) }
        }
    }

    override fun showQuestInfo(questInfo: QuestInfo) {
        // A missing title or description shows as empty text.
        findViewById<TextView>(R.id.tv_quest_title).text = questInfo.title ?: ""
        findViewById<TextView>(R.id.tv_quest_description).text = questInfo.desc ?: ""
    }

    override fun showQuestItems(questItems: List<QuestItem>) {
        questAdapter.questItems = questItems
    }

    override fun showUserInfo(pointsInfo: PointsInfo) {
        // The earned_points text, the points and the count_points text, separated by spaces.
        // Missing points show as 0.
        findViewById<TextView>(R.id.tv_earned_points).text =
            "${getString(R.string.earned_points)} ${pointsInfo.earnedPoints ?: 0} ${getString(R.string.count_points)}"
        // Scanned and total counts, e.g. 3 of 10 gives "3/10"; either missing shows as 0.
        findViewById<TextView>(R.id.tv_scanned_count).text =
            "${pointsInfo.currentCountQr ?: 0}/${pointsInfo.maxCountQr ?: 0}"
    }

    override fun openQrScanScreen() {
        startActivityForResult(Intent(this, CameraActivity::class.java), SCAN_REQUEST_CODE)
    }

    override fun showDialogHelp(title: String, description: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showDialogScanSuccessfully(sortNumber: Int, scanPoints: Int) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.qr_quest_scan_successfully, sortNumber, scanPoints))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun openTreasureMapScreen(qrQuestMapEntity: QrQuestMapEntity) {
        showTreasureMap(this, qrQuestMapEntity)
    }

    override fun openLeaderBoardScreen(questData: QuestResponse) {
        startActivity(Intent(this, QrQuestLeaderboardActivity::class.java).putExtra(QUEST_DATA, questData))
    }

    override fun openAdminScreen(questId: Int, questData: QuestResponse) {
        startActivity(Intent(this, QrQuestAdminActivity::class.java)
            .putExtra(QUEST_ID, questId)
            .putExtra(QUEST_DATA, questData))
    }

    override fun changeItemsVisibilityOptionMenu(isAdmin: Boolean) {
        // Only stored here; the admin item's visibility changes on the next onPrepareOptionsMenu.
        this.isAdmin = isAdmin
    }

    override fun setTimeLeft(time: String) {
        findViewById<TextView>(R.id.tv_time_left).text = time
    }

    override fun showWinnerInfoScreen(questId: Int, winnerInfo: WinnerInfo) {
        startActivity(Intent(this, QrQuestWinnerActivity::class.java)
            .putExtra(QrQuestWinnerActivity.QUEST_ID, questId)
            .putExtra(QrQuestWinnerActivity.WINNER_DATA, winnerInfo))
        // The quest screen is closed, so back from the winner screen does not return to it.
        finish()
    }
}

/** Sets the activity's toolbar with a back arrow and a title. */
internal fun initToolbar(activity: androidx.appcompat.app.AppCompatActivity, titleResId: Int) {
    // Needs a Toolbar with id toolbar, so it must run after setContentView.
    activity.setSupportActionBar(activity.findViewById<Toolbar>(R.id.toolbar))
    activity.supportActionBar?.apply {
        setDisplayHomeAsUpEnabled(true)
        setHomeAsUpIndicator(R.drawable.ic_arrow_white)
        setTitle(titleResId)
    }
}

/** The quest's treasure map: its picture and the points to find. */
internal fun showTreasureMap(activity: Activity, entity: QrQuestMapEntity) {
    // Inflated without a parent because the dialog takes the view.
    val view: View = activity.layoutInflater.inflate(R.layout.dialog_qr_quest_map, null)
    com.squareup.picasso.Picasso.get().load(entity.img).into(view.findViewById<android.widget.ImageView>(R.id.iv_quest_map))
    view.findViewById<TextView>(R.id.tv_quest_points).text =
        entity.list.joinToString("\n") { "${it.title ?: ""}  ${it.points ?: 0}" }
    AlertDialog.Builder(activity)
        .setView(view)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
