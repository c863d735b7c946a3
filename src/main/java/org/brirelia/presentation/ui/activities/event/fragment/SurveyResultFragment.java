/*
 * Shows a poll's answers with vote counts and integer percentages. The stored poll is drawn at
 * once, then a GET for its answers is sent. The reply is saved locally, and onRefresh reads the
 * poll back and redraws it. ResultAdapter holds the answer list and the total from which every
 * percentage is taken.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.PollsAnswersRequest;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.SavePollAnswerRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

/** The results of a poll: the votes of each answer and their share of the total, refreshed from the server. */
public class SurveyResultFragment extends Fragment implements OnRefreshFragment {

    private static final String POLL_ID = "poll_id";

    private long mPollId;
    private ResultAdapter mAdapter;
    private TextView mPollName;
    private TextView mVoteCount;

    public static SurveyResultFragment getInstance(long pollId) {
        Bundle args = new Bundle();
        args.putLong(POLL_ID, pollId);
        SurveyResultFragment fragment = new SurveyResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_result, container, false);
        mPollId = getArguments() != null ? getArguments().getLong(POLL_ID) : 0;
        mPollName = view.findViewById(R.id.pollName);
        mVoteCount = view.findViewById(R.id.vote_count);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before showPoll runs, since showPoll hands it the answers.
        mAdapter = new ResultAdapter();
        recyclerView.setAdapter(mAdapter);

        Poll poll = SurveyAnswerFragment.loadPoll(getActivity(), mPollId);
        // With no stored poll nothing is requested and the list stays empty.
        if (poll != null) {
            showPoll(poll);
            loadAnswers(poll);
        }
        return view;
    }

    /**
     * Failures are ignored, which leaves the stored counts on screen. The success path redraws
     * through onRefresh, reading the saved poll back rather than using the reply directly.
     */
    private void loadAnswers(Poll poll) {
        RequestQueueUtil.getQueue(getActivity()).add(new PollsAnswersRequest(Request.Method.GET, poll.getEventId(),
                String.valueOf(poll.getPollId()), response -> {
                    // The reply can arrive after the fragment is detached.
                    if (!isAdded()) return;
                    new SavePollAnswerRunnable(getActivity(), poll, response).run();
                    onRefresh();
                }, error -> { }));
    }

    private void showPoll(Poll poll) {
        mPollName.setText(poll.getName());
        List<PollAnswer> answers = poll.getPollAnswers();
        int total = 0;
        // The total is the sum of all likes; likes of 3, 1 and 0 give 4.
        for (PollAnswer answer : answers) total += answer.getLikes();
        mVoteCount.setText(String.valueOf(total));
        mAdapter.setAnswers(answers, total);
    }

    @Override
    public void onRefresh() {
        Poll poll = SurveyAnswerFragment.loadPoll(getActivity(), mPollId);
        if (poll != null) showPoll(poll);
    }

    private static class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultHolder> {

        /**
         * Starts empty, so the list has no rows until setAnswers is called.
         */
        private List<PollAnswer> mAnswers = new ArrayList<>();
        private int mTotal;

        void setAnswers(List<PollAnswer> answers, int total) {
            // The list is kept by reference, not copied.
            mAnswers = answers;
            mTotal = total;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.survey_result_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ResultHolder holder, int position) {
            PollAnswer answer = mAnswers.get(position);
            // Integer division truncates: with likes of 1, 1 and 1, each row shows 33% and the
            // shares add up to 99. A total of 0 gives 0% instead of dividing by zero. The bar
            // takes the percentage as its progress, which fits a 0 to 100 range.
            int percent = mTotal > 0 ? answer.getLikes() * 100 / mTotal : 0;
            holder.name.setText(answer.getName());
            holder.votes.setText(answer.getLikes() + " (" + percent + "%)");
            holder.progress.setProgress(percent);
        }

        @Override
        public int getItemCount() {
            return mAnswers.size();
        }

        static class ResultHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView votes;
            final ProgressBar progress;

            ResultHolder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                votes = view.findViewById(R.id.answerVotes);
                progress = view.findViewById(R.id.answerProgress);
            }
        }
    }
}
