/*
 * Renders a session's speakers in a RecyclerView, each row showing an avatar, the name, and a line
 * combining company and position. setSpeakerList replaces the list and refreshes all rows. When
 * icon clicks are enabled, each row hands its Speaker to the OnItemClickListener. Avatars load
 * with Picasso, cropped to a 37 dp square, and a default image is shown when the URL is empty.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.taxi.utility.Fonts;

public class ScheduleSpeakerAdapter extends RecyclerView.Adapter<ScheduleSpeakerAdapter.SpeakersViewHolder> {
    private Context mContext;
    private ScheduleSpeakerAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Avatar edge in pixels: 37 dp scaled by display density and truncated to int. For example, at
     * density 1.5 it gives 55.5, which becomes 55 px.
     */
    private int mSpeakerListPlaceholderDimension;
    private List<Speaker> mSpeakerList;
    /**
     * Read at bind time, so changing it affects only rows bound afterwards, not rows already on
     * screen.
     */
    private boolean mIsIconClickable = true;

    public ScheduleSpeakerAdapter(Context context) {
        mContext = context;
        mSpeakerListPlaceholderDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, context.getResources().getDisplayMetrics());
    }

    /**
     * Synchronized on the adapter instance. It keeps the caller's list rather than a copy.
     */
    public synchronized void setSpeakerList(List<Speaker> speakerList) {
        mSpeakerList = speakerList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ScheduleSpeakerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setIsIconClickable(boolean isIconClickable) {
        mIsIconClickable = isIconClickable;
    }

    @NonNull
    @Override
    public ScheduleSpeakerAdapter.SpeakersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View speakerLayout = LayoutInflater.from(mContext).inflate(R.layout.item_speaker_schedule, parent, false);
        return new ScheduleSpeakerAdapter.SpeakersViewHolder(speakerLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleSpeakerAdapter.SpeakersViewHolder holder, int position) {
        Speaker speaker = mSpeakerList.get(position);
        // A row bound while clicks are off gets no new listener here.
        if (mIsIconClickable) {
            holder.setOnClick(speaker);
        }
        if (speaker.getAvatar() != null && !TextUtils.isEmpty(speaker.getAvatar())) {
        }
        holder.loadImage(holder, speaker.getAvatar());
        setDataToTextView(holder.mSpeakerNameTextView, speaker.getName());
        setDataToTextView(holder.mSpeakerCompanyTextView, checkSpeakerInfo(speaker.getCompany(), speaker.getPosition()));
    }

    private String checkSpeakerInfo(String company, String position) {
        // Joins company and position with a comma when both are present: "A" and "B" give "A, B".
        // With only a company, the company is returned; with no company, the position is returned
        // as is. An empty result hides the line.
        if (!TextUtils.isEmpty(company)) {
            if (!TextUtils.isEmpty(position)) {
                company = String.format("%s, %s", company, position);
            }
        } else {
            company = position;
        }
        return company;
    }

    @Override
    public int getItemCount() {
        return mSpeakerList != null ? mSpeakerList.size() : 0;
    }

    public interface OnItemClickListener {
        void itemClick(Speaker speaker);
    }

    class SpeakersViewHolder extends RecyclerView.ViewHolder {
        ImageView mSpeakerImageView;
        TextView mSpeakerNameTextView;
        TextView mSpeakerCompanyTextView;
        LinearLayout mSpeakerItem;

        SpeakersViewHolder(View itemView) {
            super(itemView);
            mSpeakerItem = itemView.findViewById(R.id.speakerItem);
            mSpeakerImageView = itemView.findViewById(R.id.speakerImageView);
            mSpeakerNameTextView = itemView.findViewById(R.id.speakerNameTextView);
            mSpeakerCompanyTextView = itemView.findViewById(R.id.speakerCompanyTextView);
            Fonts.INSTANCE.setFontRobotoThin(mSpeakerNameTextView, mContext);
            Fonts.INSTANCE.setFontRobotoLight(mSpeakerCompanyTextView);
        }

        void loadImage(ScheduleSpeakerAdapter.SpeakersViewHolder viewHolder, String avatarUrl) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                Picasso
                        .get()
                        .load(avatarUrl)
                        .resize(mSpeakerListPlaceholderDimension, mSpeakerListPlaceholderDimension)
                        .centerCrop()
                        .into(viewHolder.mSpeakerImageView);
            } else {
                // An empty URL shows the default avatar directly, without starting a Picasso
                // request.
                viewHolder.mSpeakerImageView.setImageResource(R.drawable.default_avatar);
            }
        }

        /**
         * Each bind creates a new listener holding this speaker, so a recycled row reports the
         * speaker it now shows.
         */
        public void setOnClick(Speaker speaker) {
            mSpeakerItem.setOnClickListener(new ScheduleSpeakerAdapter.SpeakersViewHolder.OnClick(speaker));
        }

        private class OnClick implements View.OnClickListener {
            private Speaker mSpeaker;

            public OnClick(Speaker speaker) {
                mSpeaker = speaker;
            }

            @Override
            public void onClick(View v) {
                // The adapter's listener is looked up at tap time, so one set after binding still
                // gets the tap; with none set, the tap is ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(mSpeaker);
                }
            }
        }
    }

    private void setDataToTextView(TextView textView, String s) {
        // Null or empty text hides the view, so no blank line takes up space in the row.
        if (!TextUtils.isEmpty(s)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(s);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
