package org.brirelia.presentation.ui.features.qr.quest.impl

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.entity.quest.QuestInfo
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.base.BaseActivity
import org.brirelia.presentation.ui.features.qr.quest.QrQuestAdminPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestAdminView

/** The quest owner's screen: statistics, starting the quest and choosing the winner. */
class QrQuestAdminActivity : BaseActivity<QrQuestAdminPresenter>(), QrQuestAdminView {

    override val presenter: QrQuestAdminPresenter by inject()
    override var scope: String = "qr_quest_admin_scope"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_quest_admin)
        initToolbar(this, R.string.qr_quest)

        findViewById<View>(R.id.btn_start_quest).setOnClickListener { presenter.clickStartQuest() }
        findViewById<View>(R.id.btn_choose_winner).setOnClickListener { presenter.clickChooseWinner() }
        findViewById<View>(R.id.btn_leaderboard).setOnClickListener { presenter.clickLeaderBoard() }

        presenter.view = this
        val questData = intent.getParcelableExtra<QuestResponse>(QrQuestActivity.QUEST_DATA)
        // Without the quest data extra, initData is skipped. A missing QUEST_ID falls back to -1.
        if (questData != null) {
            presenter.initData(intent.getIntExtra(QrQuestActivity.QUEST_ID, -1), questData)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the screen, but the event still goes to super, whose result is returned.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun openLeaderBoardScreen(questData: QuestResponse) {
        startActivity(Intent(this, QrQuestLeaderboardActivity::class.java).putExtra(QrQuestActivity.QUEST_DATA, questData))
    }

    override fun setTimeLeft(time: String) {
        findViewById<TextView>(R.id.tv_time_left).text = time
    }

    override fun showAdminInfo(questInfo: QuestInfo) {
        findViewById<TextView>(R.id.tv_quest_title).text = questInfo.title ?: ""
        findViewById<TextView>(R.id.tv_all_playing_people).text = (questInfo.allPlayingPeople ?: 0).toString()
        findViewById<TextView>(R.id.tv_all_scanned_items).text = (questInfo.allScannedItem ?: 0).toString()
    }

    override fun showStartQrQuest() {
        // The button is hidden once the quest has started, so it cannot be pressed again on this
        // screen.
        findViewById<View>(R.id.btn_start_quest).visibility = View.GONE
        showToast(R.string.qr_quest_started)
    }

    override fun showDialogWinner(winnerInfo: WinnerInfo) {
        // Only the names present are joined. A first name alone gets no trailing space, and no
        // names give an empty string.
        val name = listOfNotNull(winnerInfo.firstName, winnerInfo.lastName).joinToString(" ")
        // Missing points show as 0.
        AlertDialog.Builder(this)
            .setTitle(R.string.qr_quest_winner)
            .setMessage("$name, ${winnerInfo.points ?: 0} ${getString(R.string.count_points)}")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
