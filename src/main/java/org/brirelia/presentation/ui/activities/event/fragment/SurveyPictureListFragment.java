/*
 * Shows a stored picture poll as a two-column grid and turns each tap into a vote request. vote
 * builds the full set of chosen answer ids from the stored liked flags. On success the reply is
 * saved, the host's list is rebuilt, and the poll is read back from the database so the grid shows
 * the stored state.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.SurveyActivity;
import org.brirelia.presentation.ui.activities.event.api.PollAnswerRequest;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.SurveyPictureGridRecycleAdapter;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.SavePollAnswerRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;

/** A picture poll as a grid: tapping a picture votes for it (or takes the vote back in a multiple poll). */
public class SurveyPictureListFragment extends Fragment {

    private static final String POLL_ID = "poll_id";

    /**
     * The handler here uses only position, as an index into the poll's answers.
     */
    public interface OnImageClick {
        void imageClick(int position, int pollPosition);
    }

    private long mPollId;
    private Poll mPoll;
    private SurveyPictureGridRecycleAdapter mAdapter;

    public static SurveyPictureListFragment getInstance(long pollId) {
        Bundle args = new Bundle();
        args.putLong(POLL_ID, pollId);
        SurveyPictureListFragment fragment = new SurveyPictureListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mPollId = getArguments() != null ? getArguments().getLong(POLL_ID) : 0;
        mPoll = SurveyAnswerFragment.loadPoll(getActivity(), mPollId);
        if (mPoll == null) return view;

        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new SurveyPictureGridRecycleAdapter(getActivity(), mPoll);
        mAdapter.setImageClick((position, pollPosition) -> vote(mPoll.getPollAnswers().get(position)));
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    /**
     * Expired polls ignore taps. In a multiple poll the other liked answers are kept, and the
     * tapped one is added only if it was not liked, so tapping a liked answer takes it back: with
     * A and B liked, tapping B sends [A] and tapping C sends [A, B, C]. A single poll always sends
     * just the tapped id.
     */
    private void vote(PollAnswer answer) {
        if (mPoll.getExpired()) return;
        List<Integer> chosen = new ArrayList<>();
        if (mPoll.isMultiple()) {
            for (PollAnswer item : mPoll.getPollAnswers()) {
                if (item.getLiked() && item.getId() != answer.getId()) chosen.add(item.getId());
            }
        }
        if (!answer.getLiked() || !mPoll.isMultiple()) chosen.add(answer.getId());
        // Taking back the only liked answer of a multiple poll leaves nothing, and then no request
        // is sent.
        if (chosen.isEmpty()) return;

        int[] options = new int[chosen.size()];
        for (int i = 0; i < options.length; i++) options[i] = chosen.get(i);

        RequestQueueUtil.getQueue(getActivity()).add(new PollAnswerRequest(mPoll.getEventId(),
                String.valueOf(mPoll.getPollId()), answer.getId(), options, response -> {
                    if (!isAdded()) return;
                    SurveyActivity activity = (SurveyActivity) getActivity();
                    mPoll.setLiked(true);
                    new SavePollAnswerRunnable(activity, mPoll, response).run();
                    activity.initAdapter(EventProxyUtil.getEventProxy().getOpenEvent());
                    // Reloading after the save gives the adapter the liked flags as stored, and
                    // the next vote builds its set from them.
                    Poll poll = SurveyAnswerFragment.loadPoll(activity, mPollId);
                    if (poll != null) {
                        mPoll = poll;
                        mAdapter.updatePoll(poll);
                    }
                }, error -> {
                    // On failure the grid keeps its old state and only a toast is shown.
                    if (isAdded()) Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }));
    }
}
