/*
 * Shows a list of speakers, each row with an avatar, a name and a company. setSpeakerList swaps in
 * the data and forces a full rebind. onBindViewHolder takes the speaker at the given position,
 * attaches a click handler only while the clickable flag is set, and loads the avatar with Picasso
 * or falls back to a bundled image. It also hides the name or company view when that text is
 * empty. Row clicks are passed to the registered listener, if there is one.
 */
package org.brirelia.presentation.features.schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.brirelia.R;
import org.brirelia.data.entity.schedule.Speaker;

public class ScheduleSpeakerAdapter extends RecyclerView.Adapter<ScheduleSpeakerAdapter.SpeakersViewHolder> {

    /**
     * Avatar side length in pixels, converted once from 37dp; for example, a display with density
     * 2.0 gives 74 px.
     */
    private int mSpeakerListPlaceholderDimension;

    private List<Speaker> mSpeakerList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts true; when false, onBindViewHolder skips attaching a click handler to the row.
     */
    private boolean mIsIconClickable = true;

    public ScheduleSpeakerAdapter(Context context) {
        this.mContext = context;
        this.mSpeakerListPlaceholderDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, context.getResources().getDisplayMetrics());
    }

    /**
     * Keeps the caller's list reference as is and rebinds every row; null is accepted and makes
     * getItemCount report zero.
     */
    public synchronized void setSpeakerList(List<Speaker> list) {
        mSpeakerList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setIsIconClickable(boolean isIconClickable) {
        this.mIsIconClickable = isIconClickable;
    }

    /**
     * Receives the Speaker whose row was clicked.
     */
    public interface OnItemClickListener {

        void itemClick(Speaker speaker);
    }

    class SpeakersViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mSpeakerItem;
        ImageView mSpeakerImageView;
        TextView mSpeakerNameTextView;
        TextView mSpeakerCompanyTextView;

        SpeakersViewHolder(View itemView) {
            super(itemView);
            mSpeakerItem = itemView.findViewById(R.id.speakerItem);
            mSpeakerImageView = itemView.findViewById(R.id.speakerImageView);
            mSpeakerNameTextView = itemView.findViewById(R.id.speakerNameTextView);
            mSpeakerCompanyTextView = itemView.findViewById(R.id.speakerCompanyTextView);
        }

        /**
         * A non-empty URL is fetched, resized to the square dimension and center-cropped to fill
         * it; a null or empty URL shows the default avatar instead.
         */
        void loadImage(SpeakersViewHolder holder, String url) {
            if (!TextUtils.isEmpty(url)) {
                Picasso.get()
                        .load(url)
                        .resize(mSpeakerListPlaceholderDimension, mSpeakerListPlaceholderDimension)
                        .centerCrop()
                        .into(holder.mSpeakerImageView);
            } else {
                holder.mSpeakerImageView.setImageResource(R.drawable.default_avatar);
            }
        }

        /**
         * Holds the speaker from bind time but reads the adapter's listener at click time, so a
         * listener set after binding still gets clicks and a null listener turns the click into a
         * no-op.
         */
        private class OnClick implements View.OnClickListener {
            private Speaker mSpeaker;

            public OnClick(Speaker speaker) {
                mSpeaker = speaker;
            }

            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(mSpeaker);
                }
            }
        }

        /**
         * Replaces any earlier listener on the row, so a recycled holder reports the speaker it is
         * currently bound to.
         */
        public void setOnClick(Speaker speaker) {
            mSpeakerItem.setOnClickListener(new OnClick(speaker));
        }
    }

    @Override
    public SpeakersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_speaker_schedule, parent, false);
        return new SpeakersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakersViewHolder holder, int position) {
        // The position is within range because getItemCount reports the size of this same list.
        Speaker speaker = mSpeakerList.get(position);
        if (mIsIconClickable) holder.setOnClick(speaker);
        if (speaker.getAvatar() != null) {
            TextUtils.isEmpty(speaker.getAvatar());
        }
        holder.loadImage(holder, speaker.getAvatar());
        setDataToTextView(holder.mSpeakerNameTextView, speaker.getName());
        setDataToTextView(holder.mSpeakerCompanyTextView, speaker.getCompany());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setSpeakerList is called.
        return mSpeakerList != null ? mSpeakerList.size() : 0;
    }

    /**
     * Null or empty text sets the view to GONE so it takes no space; other text sets it back to
     * VISIBLE, which a recycled view that was hidden earlier needs.
     */
    private void setDataToTextView(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
