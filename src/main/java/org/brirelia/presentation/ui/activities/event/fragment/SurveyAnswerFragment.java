/*
 * Shows one stored poll and sends the user's chosen answers; polls with the image template go to a
 * child picture-grid fragment instead. onCreateView loads the poll through loadPoll, which the
 * other survey fragments reuse, and builds the answer list and the send button. On success, the
 * listener saves the server's reply and rebuilds the host's list, then either shows the results in
 * place or goes back. The host must be a SurveyActivity, because loadPoll and the listener both
 * cast to it.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.SurveyActivity;
import org.brirelia.presentation.ui.activities.event.api.PollAnswerRequest;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollContract;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.SurveyAnswerRecyclerAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.SavePollAnswerRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.L;

/** Answering an open poll: choose the answer(s) and send them; picture polls use {@link SurveyPictureListFragment}. */
public class SurveyAnswerFragment extends Fragment implements OnRefreshFragment {

    private static final String POLL_ID = "poll_id";

    private long mPollId;
    private Poll mPoll;
    private SurveyAnswerRecyclerAdapter mAdapter;
    private View mSendButton;

    /**
     * The id travels in the arguments, so it survives the system recreating the fragment through
     * the no-arg constructor.
     */
    public static SurveyAnswerFragment getInstance(long pollId) {
        Bundle args = new Bundle();
        args.putLong(POLL_ID, pollId);
        SurveyAnswerFragment fragment = new SurveyAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_answer, container, false);
        // Without arguments the id is 0. If no poll has that id, queryForId gives null and the
        // bare layout is returned with nothing bound.
        mPollId = getArguments() != null ? getArguments().getLong(POLL_ID) : 0;
        mPoll = loadPoll(getActivity(), mPollId);
        if (mPoll == null) return view;

        getActivity().setTitle(mPoll.getName());
        ((TextView) view.findViewById(R.id.pollName)).setText(mPoll.getName());
        ((TextView) view.findViewById(R.id.pollDescription)).setText(mPoll.getDescription());

        // In this branch mAdapter and mSendButton stay null, so onRefresh skips its rebuild.
        // commitAllowingStateLoss lets the swap run even after state was saved, though the change
        // may then not be restored.
        if (PollContract.ENUM_IMAGE.equals(mPoll.getTemplate())) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.surveyContainer, SurveyPictureListFragment.getInstance(mPollId))
                    .commitAllowingStateLoss();
            return view;
        }

        RecyclerView recyclerView = view.findViewById(R.id.answersList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SurveyAnswerRecyclerAdapter(getActivity(), mPoll);
        recyclerView.setAdapter(mAdapter);

        mSendButton = view.findViewById(R.id.sendAnswerButton);
        mSendButton.setVisibility(View.VISIBLE);
        mSendButton.setOnClickListener(v -> sendAnswer());
        return view;
    }

    /**
     * Returns null when no row has this id, and also, after logging, when the query throws.
     */
    static Poll loadPoll(Context context, long pollId) {
        try {
            Dao<Poll, Long> pollDao = ((SurveyActivity) context).getHelper().getDao(Poll.class);
            return pollDao.queryForId(pollId);
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
            return null;
        }
    }

    /**
     * The first chosen id goes as the single answer and the whole array goes as the options. The
     * button stays disabled while a request is pending and is enabled again only on error, since
     * success leaves this list.
     */
    private void sendAnswer() {
        int[] answers = mAdapter.getAnswerId();
        if (answers.length == 0) {
            Toast.makeText(getActivity(), R.string.survey_choose_answer, Toast.LENGTH_SHORT).show();
            return;
        }
        mSendButton.setEnabled(false);
        RequestQueueUtil.getQueue(getActivity()).add(new PollAnswerRequest(mPoll.getEventId(),
                String.valueOf(mPoll.getPollId()), answers[0], answers, getAnswerListener(), error -> {
                    // The reply can arrive after the fragment is detached, when getActivity() is
                    // null.
                    if (!isAdded()) return;
                    mSendButton.setEnabled(true);
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }));
    }

    private Response.Listener<JSONArray> getAnswerListener() {
        return response -> {
            if (!isAdded()) return;
            SurveyActivity activity = (SurveyActivity) getActivity();
            mPoll.setLiked(true);
            // run() is called directly, so the save finishes on this thread before the activity
            // rebuilds its adapter.
            new SavePollAnswerRunnable(activity, mPoll, response).run();
            activity.initAdapter(EventProxyUtil.getEventProxy().getOpenEvent());
            Toast.makeText(activity, R.string.survey_answer_sent, Toast.LENGTH_SHORT).show();
            // Only the string "1" shows results; any other value, null included, goes back.
            if ("1".equals(mPoll.getShowStatistic())) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.surveyContainer, SurveyResultFragment.getInstance(mPollId))
                        .commitAllowingStateLoss();
            } else {
                activity.backStack();
            }
        };
    }

    @Override
    public void onRefresh() {
        // A fresh adapter replaces the old one, so choices made before the refresh are dropped.
        Poll poll = loadPoll(getActivity(), mPollId);
        if (poll != null && mAdapter != null) {
            mPoll = poll;
            mAdapter = new SurveyAnswerRecyclerAdapter(getActivity(), mPoll);
            ((RecyclerView) requireView().findViewById(R.id.answersList)).setAdapter(mAdapter);
        }
    }
}
