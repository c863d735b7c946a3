/*
 * Array adapter that renders each Poll as a row with its name, a liked icon, a vote count and a
 * status label coloured by whether the poll has expired. It starts with an empty backing list, so
 * rows appear only after items are added through ArrayAdapter's own methods. Row views are reused
 * through a PollHolder kept in the view tag.
 */
package org.brirelia.presentation.ui.activities.event.search.map.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Poll;

public class PollsAdapter extends ArrayAdapter<Poll> {

    public PollsAdapter(Context context) {
        super(context, R.layout.item_poll_list, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Poll itemJob = getItem(position);
        PollHolder poolHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_poll_list, parent, false);
            poolHolder = new PollHolder(convertView);
            convertView.setTag(poolHolder);
        } else {
            poolHolder = (PollHolder) convertView.getTag();
        }

        poolHolder.pollNameTextView.setText(itemJob.getName());
        // Both branches set visibility, since a reused row may still carry the state of another
        // poll.
        if (itemJob.isLiked()) {
            poolHolder.likedIv.setVisibility(View.VISIBLE);
        } else {
            poolHolder.likedIv.setVisibility(View.GONE);
        }
        // String.valueOf is required because TextView.setText(int) would treat the count as a
        // string resource ID.
        poolHolder.voteCount.setText(String.valueOf(itemJob.getTotal()));
        // Expired polls get the status_survey_true text in red, and open ones get
        // status_survey_false in light green.
        if (itemJob.getExpired()) {
            poolHolder.statusSurvey.setText(parent.getContext().getResources().getString(R.string.status_survey_true));
            // From API 23 getColor takes the theme; older versions only have the overload without
            // a theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                poolHolder.statusSurvey.setTextColor(parent.getContext().getResources().getColor(R.color.red, parent.getContext().getTheme()));
            } else {
                poolHolder.statusSurvey.setTextColor(parent.getContext().getResources().getColor(R.color.red));
            }
        } else {
            poolHolder.statusSurvey.setText(parent.getContext().getResources().getString(R.string.status_survey_false));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                poolHolder.statusSurvey.setTextColor(parent.getContext().getResources().getColor(R.color.light_green, parent.getContext().getTheme()));
            } else {
                poolHolder.statusSurvey.setTextColor(parent.getContext().getResources().getColor(R.color.light_green));
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class PollHolder {

        public ImageView likedIv;
        public TextView pollNameTextView;
        public TextView voteCount;
        public TextView statusSurvey;

        public PollHolder(View view) {
            pollNameTextView = view.findViewById(R.id.pollName);
            voteCount = view.findViewById(R.id.vote_count);
            statusSurvey =view.findViewById(R.id.text_status_survey);
            likedIv = view.findViewById(R.id.likedIv);
        }
    }
}
