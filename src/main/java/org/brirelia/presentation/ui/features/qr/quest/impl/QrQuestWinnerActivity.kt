/*
 * Shows a quest winner's avatar, name and points above a leaderboard list, and delegates the data
 * work to an injected presenter. onCreate first attaches itself as the presenter's view, then
 * reads the quest id and winner from the launching intent and hands them to the presenter, then
 * sets up the toolbar and the list. The presenter calls back into showWinnerInfo and showLeaders,
 * and the list adapter is created in initRecycler.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_qr_quest_winner.*

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.WinnerInfo
import org.brirelia.presentation.ui.base.BaseActivity
import org.brirelia.presentation.ui.common.ActionBarMode
import org.brirelia.presentation.ui.features.qr.quest.QrQuestWinnerPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestWinnerView
import org.brirelia.presentation.ui.utils.PicassoLoader

class QrQuestWinnerActivity: BaseActivity<QrQuestWinnerPresenter>(), QrQuestWinnerView {

    override val presenter: QrQuestWinnerPresenter by inject()
    override var scope: String = "qr_quest_winner_scope"
    private lateinit var recyclerAdapter: LeaderboardQuestAdapter

    companion object {
        /**
         * Intent extra keys the launcher must use: QUEST_ID carries an Int and WINNER_DATA a
         * Parcelable WinnerInfo.
         */
        const val QUEST_ID = "quest_id"
        const val WINNER_DATA = "winner_data"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_quest_winner)

        // Must come before handleIntentData, because initData calls showWinnerInfo on the view
        // straight away.
        presenter.view = this

        handleIntentData()
        initToolbar()
        initRecycler()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen; the item is
        // still passed on to the superclass.
        if (item!!.itemId == android.R.id.home) finish()

        return super.onOptionsItemSelected(item)
    }

    override fun showWinnerInfo(winnerInfo: WinnerInfo) {
        PicassoLoader.loadPic(civ_winner_avatar, winnerInfo.avatar)
        tv_user_name.text = getFullName(winnerInfo.firstName, winnerInfo.lastName)

        // The points line is written only when points is non-null, so otherwise the layout's own
        // text stays; 40 points gives the earned_points string, then 40, then the count_points
        // string.
        val points = winnerInfo.points
        if (points != null) {
            tv_earned_points.text =
                "${resources.getString(R.string.earned_points)} $points ${resources.getString(R.string.count_points)}"
        }
    }

    /**
     * Each part is dropped when null or blank: ("Ann", null) gives "Ann " with a trailing space,
     * (null, "Lee") gives "Lee", and two blanks give an empty string.
     */
    private fun getFullName(firstName: String?, lastName: String?): String =
        (if (!firstName.isNullOrBlank()) "$firstName " else "") + (if (!lastName.isNullOrBlank()) lastName else "")

    override fun showLeaders(leaderBoardItems: List<LeaderboardItem>) {
        recyclerAdapter.setData(leaderBoardItems)
    }

    private fun handleIntentData() {
        // A missing quest id falls back to -1 and reaches the presenter unchanged.
        val questId = intent.getIntExtra(QUEST_ID, -1)
        val winnerInfo = intent.getParcelableExtra<WinnerInfo>(WINNER_DATA)

        presenter.initData(questId, winnerInfo)
    }

    private fun initToolbar() {
        val iconColor = ContextCompat.getColor(baseContext, R.color.white)
        val arrowUp = ContextCompat.getDrawable(baseContext, R.drawable.ic_arrow_white)
        // SRC_ATOP keeps the arrow's shape but paints it in the white colour.
        arrowUp?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)

        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            // The screen shows no title text, only the up arrow.
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(arrowUp)
        }
    }

    private fun initRecycler() {
        recyclerAdapter = LeaderboardQuestAdapter(baseContext)
        with(recycler_view) {
            layoutManager = LinearLayoutManager(baseContext)
            adapter = recyclerAdapter
        }
    }

    /**
     * The base view calls below are not needed by this screen and do nothing.
     */
    override fun changeTitleToolbar(title: String) = Unit

    override fun changeToolbarMode(mode: ActionBarMode) = Unit

    override fun hideKeyboard() = Unit

    override fun hideLoading() = Unit

    override fun showKeyboard(v: View) = Unit

    override fun showLoading() = Unit
}
