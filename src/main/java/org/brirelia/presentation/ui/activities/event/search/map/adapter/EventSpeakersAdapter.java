/*
 * Shows speakers in a RecyclerView, ordered by their sort value, with a rounded avatar, name,
 * company and role per row. setSpeakerList sorts the given list in place, keeps that same list and
 * redraws everything. onBindViewHolder then fills each SpeakersViewHolder. A row click forwards
 * the bound speaker to the listener registered through setOnItemClickListener.
 */
package org.brirelia.presentation.ui.activities.event.search.map.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

public class EventSpeakersAdapter extends RecyclerView.Adapter<EventSpeakersAdapter.SpeakersViewHolder> {

    private Context mContext;
    private List<CheckInPeopleResponse> mSpeakerList;
    private int mSpeakerListPlaceholderDimension;
    private OnItemClickListener mOnItemClickListener;

    public EventSpeakersAdapter(Context context) {
        mContext = context;
        // Fixed size, in pixels, that loadImage resizes every avatar to, for both width and
        // height.
        mSpeakerListPlaceholderDimension = 90;
    }

    /**
     * The caller's list itself is reordered and kept rather than copied, so the adapter and caller
     * share one list.
     */
    public synchronized void setSpeakerList(List<CheckInPeopleResponse> speakerList) {
        mSpeakerList = sortCollection(speakerList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public SpeakersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.speaker_item, parent, false);
        return new SpeakersViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SpeakersViewHolder holder, int position) {
        CheckInPeopleResponse speaker = mSpeakerList.get(position);

        // The click listener is replaced on each bind so a recycled row reports its current
        // speaker, not the one it was created for.
        holder.setOnClick(speaker);
        // Uses getAvatar when it is non-empty and falls back to getAvatarUrl otherwise.
        holder.loadImage(holder,
                speaker.getAvatar() != null && !TextUtils.isEmpty(speaker.getAvatar())
                        ? speaker.getAvatar()
                        : speaker.getAvatarUrl());

        setDataToTextView(holder.mSpeakerNameTextView, speaker.getName());
        setDataToTextView(holder.mSpeakerCompanyTextView, speaker.getCompany());
        setDataToTextView(holder.mSpeakerPositionTextView, speaker.getRole());
    }

    @Override
    public int getItemCount() {
        // Zero until setSpeakerList is first called, so the adapter can be attached before data
        // arrives.
        return mSpeakerList != null ? mSpeakerList.size() : 0;
    }

    /**
     * Null or empty text hides the view. The explicit VISIBLE is needed because a recycled row may
     * have been hidden for an earlier speaker.
     */
    private void setDataToTextView(TextView textView, String data) {
        if (!TextUtils.isEmpty(data)) {
            textView.setText(data);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    private List<CheckInPeopleResponse> sortCollection(List<CheckInPeopleResponse> sponsorList) {
        // Ascending by getSort; the difference is narrowed to int to serve as the comparator
        // result.
        Collections.sort(sponsorList, (o1, o2) ->
                (int) (o1.getSort() - o2.getSort()));
        return sponsorList;
    }

    public interface OnItemClickListener {
        void itemClick(CheckInPeopleResponse speaker);
    }

    class SpeakersViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mSpeakerItem;
        ImageView mSpeakerImageView;
        TextView mSpeakerCompanyTextView;
        TextView mSpeakerNameTextView;
        TextView mSpeakerPositionTextView;

        SpeakersViewHolder(View itemView) {
            super(itemView);

            mSpeakerItem = (LinearLayout) itemView.findViewById(R.id.speakerItem);
            mSpeakerImageView = (ImageView) itemView.findViewById(R.id.speakerImageView);
            mSpeakerNameTextView = (TextView) itemView.findViewById(R.id.speakerNameTextView);
            mSpeakerCompanyTextView = (TextView) itemView.findViewById(R.id.speakerCompanyTextView);
            mSpeakerPositionTextView = (TextView) itemView.findViewById(R.id.speakerPositionTextView);


            // Fonts are applied once per holder rather than per bind, since they do not depend on
            // the row's data.
            Fonts.INSTANCE.setFontRobotoRegular(mSpeakerNameTextView, mContext);
            Fonts.INSTANCE.setFontRobotoRegular(mSpeakerCompanyTextView, mContext);
            Fonts.INSTANCE.setFontRobotoLight(mSpeakerPositionTextView);
        }

        void loadImage(SpeakersViewHolder holder, String url) {
            // Empty URLs are passed to Picasso as null, and default_avatar is shown when loading
            // fails. Both memory policies keep the image out of Picasso's memory cache on read and
            // write, so each bind loads it again.
            Picasso.get()
                    .load(TextUtils.isEmpty(url) ? null : url)
                    .error(R.drawable.default_avatar)
                    .transform(new RoundedTransformation(8, 1))
                    .resize(mSpeakerListPlaceholderDimension, mSpeakerListPlaceholderDimension)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerCrop()
                    .into(holder.mSpeakerImageView);
        }

        public void setOnClick(CheckInPeopleResponse speaker) {
            mSpeakerItem.setOnClickListener(new EventSpeakersAdapter.SpeakersViewHolder.OnClick(speaker));
        }


        private class OnClick implements View.OnClickListener {

            private CheckInPeopleResponse mSpeaker;

            public OnClick(CheckInPeopleResponse speaker) {
                mSpeaker = speaker;
            }

            @Override
            public void onClick(View view) {
                // The adapter's listener field is read at click time, so a listener set after
                // binding still receives clicks. With none set, clicks do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(mSpeaker);
                }
            }
        }

    }

}
