package org.brirelia.presentation.ui.features.qr.quest.impl

import android.os.Bundle
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.presentation.ui.base.BaseActivity
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardView
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

/** The quest's leaderboard, loaded page by page while scrolling. */
class QrQuestLeaderboardActivity : BaseActivity<QrQuestLeaderboardPresenter>(), QrQuestLeaderboardView {

    override val presenter: QrQuestLeaderboardPresenter by inject()
    override var scope: String = "qr_quest_leader_board_scope"

    private lateinit var recyclerAdapter: LeaderboardQuestAdapter
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Set by the presenter through scrollListener. While it is false, scrolling requests no page.
     */
    private var isLoadingEnabled = true
    /**
     * Set by endOfList and cleared by clearOffset. While it is true, no further page is requested.
     */
    private var isEndOfList = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_quest_leaderboard)
        initToolbar(this, R.string.leaderboard)

        recyclerAdapter = LeaderboardQuestAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.layoutManager = layoutManager
            adapter = recyclerAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Asks for the next page only on a downward scroll that brings the last row
                    // into view, while loading is enabled and the end has not been reached.
                    if (dy > 0 && isLoadingEnabled && !isEndOfList &&
                        layoutManager.findLastVisibleItemPosition() >= recyclerAdapter.itemCount - 1) {
                        // hideProgress turns this off again.
                        recyclerAdapter.showPaginationProgress(true)
                        presenter.nextPagination()
                    }
                }
            })
        }
        swipeRefresh = findViewById(R.id.swipe_refresh)
        swipeRefresh.setOnRefreshListener { presenter.onSwipeRefresh() }

        presenter.view = this
        // Without the quest data extra, nothing is initialised or loaded.
        intent.getParcelableExtra<QuestResponse>(QrQuestActivity.QUEST_DATA)?.let {
            presenter.initData(it)
            presenter.loadData()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    override fun showProgress() {
        swipeRefresh.isRefreshing = true
    }

    override fun hideProgress() {
        // Clears both the pull-to-refresh spinner and the pagination row, whichever load was
        // running.
        swipeRefresh.isRefreshing = false
        recyclerAdapter.showPaginationProgress(false)
    }

    override fun scrollListener(isEnable: Boolean) {
        isLoadingEnabled = isEnable
    }

    override fun clearOffset() {
        isEndOfList = false
    }

    override fun endOfList() {
        isEndOfList = true
    }

    override fun showLeaders(topValue: Int, userId: Int?, list: List<LeaderboardItem>) {
        recyclerAdapter.setData(list, topValue, userId)
    }

    override fun openTreasureMapScreen(qrQuestMapEntity: QrQuestMapEntity) {
        showTreasureMap(this, qrQuestMapEntity)
    }
}
