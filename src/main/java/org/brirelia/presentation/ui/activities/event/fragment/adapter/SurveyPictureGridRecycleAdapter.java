/*
 * Shows a picture poll as grid cells, one per PollAnswer. Each cell holds the answer's image, its
 * number in the form "№ id", its name, and its like count with a red or white heart depending on
 * the answer's liked flag. A tap on a picture sends the answer's position and the poll's position,
 * set through setPollPosition, to an optional OnImageClick. updatePoll swaps in a new poll and
 * redraws every cell.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.fragment.SurveyPictureListFragment;

public class SurveyPictureGridRecycleAdapter extends RecyclerView.Adapter<SurveyPictureGridRecycleAdapter.PictureGridItemViewHolder> {

    private Context mContext;
    private Poll mPoll;
    private Drawable mWhiteLikeDrawable;
    private Drawable mRedLikeDrawable;
    private SurveyPictureListFragment.OnImageClick mOnImageClick;
    /**
     * The index of this poll, sent with every image click so the receiver knows which poll the
     * picture belongs to; it stays 0 until setPollPosition is called.
     */
    private int mPollPosition;

    public SurveyPictureGridRecycleAdapter(Context context, Poll poll) {
        mContext = context;
        mPoll = poll;

        mWhiteLikeDrawable = mContext.getResources().getDrawable(R.drawable.like_white);
        mRedLikeDrawable = mContext.getResources().getDrawable(R.drawable.like_red);
    }


    @Override
    public PictureGridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_survey_picture, parent, false);
        return new PictureGridItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureGridItemViewHolder holder, int position) {
        final PollAnswer item = mPoll.getPollAnswers().get(position);

        loadLogoImage(mContext, holder.mPictureImageView, item.getImage() != null ? item.getImage() : "");

        // For example, an answer with id 12 is shown as "№ 12".
        holder.mPictureNumber.setText(String.format("№ %s", String.valueOf(item.getId())));
        holder.mPictureName.setText(String.valueOf(item.getName()));
        holder.mPictureLike.setText(String.valueOf(item.getLikes()));

        // The heart is drawn as the like counter's left compound drawable, at its own size, with
        // no other sides set.
        if (item.getLiked()) {
            holder.mPictureLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_red, 0, 0, 0);
        } else {
            holder.mPictureLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_white, 0, 0, 0);
        }

        // Attaches the click handler for the position of this bind.
        holder.onClick(position);

    }

    @Override
    public int getItemCount() {
        // A null poll, which updatePoll can also set, gives an empty grid.
        return mPoll != null ? mPoll.getPollAnswers().size() : 0;
    }

    public class PictureGridItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPictureImageView;
        public TextView mPictureNumber;
        public TextView mPictureName;
        public TextView mPictureLike;

        public PictureGridItemViewHolder(View itemView) {
            super(itemView);
            mPictureImageView = itemView.findViewById(R.id.pictureImageView);
            mPictureNumber = itemView.findViewById(R.id.pictureNumber);
            mPictureName = itemView.findViewById(R.id.pictureName);
            mPictureLike = itemView.findViewById(R.id.pictureLike);
        }

        /**
         * Replaces the image's listener on every bind, so a recycled cell reports only its current
         * position.
         */
        public void onClick(int position) {
            mPictureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPollPosition is read when the tap happens, so a later setPollPosition call
                    // changes what is sent.
                    if (mOnImageClick != null) mOnImageClick.imageClick(position, mPollPosition);
                }
            });
        }
    }

    public void setImageClick(SurveyPictureListFragment.OnImageClick onImageClick) {
        mOnImageClick = onImageClick;
    }

    /**
     * An empty address shows default_avatar_big; otherwise Picasso scales the image to fill the
     * view.
     */
    private void loadLogoImage(Context context, ImageView image, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get()
                    .load(url)
                    .fit()
                    .centerCrop()
                    .into(image);
        } else {
            image.setImageResource(R.drawable.default_avatar_big);
        }
    }

    public void setPollPosition(int position) {
        mPollPosition = position;
    }

    public void updatePoll(Poll poll) {
        // Every cell is redrawn because the answer count and contents may both have changed.
        mPoll = poll;
        notifyDataSetChanged();
    }
}
