/*
 * Lists the answers of one Poll, showing each answer's image, name and description with a heart
 * button for liking it. The adapter keeps answerList, the IDs of the liked answers. It fills this
 * list from the poll when it is built, then keeps it in step as the user toggles hearts, and it
 * also changes each PollAnswer's liked flag in place. A single-choice poll lets only one answer be
 * liked at a time; a tap on a second answer shows a toast instead. The caller reads the choice
 * through getAnswerId and getArraySize.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Ints;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;

public class SurveyAnswerRecyclerAdapter extends RecyclerView.Adapter<SurveyAnswerRecyclerAdapter.AnswerItemViewHolder> {

    private Context mContext;
    private Poll mPoll;
    private Drawable likeOn, likeOff;

    /**
     * Answer IDs currently liked, in the order they were chosen; this list decides the
     * single-choice rule and the result of getAnswerId.
     */
    private List<Integer> answerList;
    private int arraySize;

    public SurveyAnswerRecyclerAdapter(Context context, Poll poll) {
        mContext = context;
        mPoll = poll;
        likeOn = mContext.getResources().getDrawable(R.drawable.ic_heart_red);
        likeOff =  mContext.getResources().getDrawable(R.drawable.ic_heart_border_gray);


        answerList = new ArrayList<>();
        // Starts from the answers the poll already marks as liked, skipping repeats, so the
        // selection is right before any row is bound.
        if (mPoll != null) {
            for (PollAnswer answer : mPoll.getPollAnswers()) {
                if (answer.getLiked() && !answerList.contains(answer.getId())) {
                    answerList.add(answer.getId());
                }
            }
        }
    }

    @Override
    public AnswerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.survey_answer_item, parent, false);
        return new AnswerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerItemViewHolder holder, int position) {
        final PollAnswer item = mPoll.getPollAnswers().get(position);

        // A null image becomes "", so loadLogoImage shows the default picture.
        loadLogoImage(mContext, holder.answerImg, item.getImage() != null ? item.getImage() : "");

        holder.txtName.setText(item.getName());
        holder.txtDescr.setText(item.getDescription());

        // Sets the heart icon from the liked flag before the click handler is attached, so the
        // icon matches the data on first draw.
        initLikeState(item, holder);
        holder.onClick(position, item, holder);
    }

    @Override
    public int getItemCount() {
        // A null poll yields an empty list rather than reading its answers.
        return mPoll != null ? mPoll.getPollAnswers().size() : 0;
    }

    public class AnswerItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView answerImg;
        public TextView txtName;
        public TextView txtDescr;
        public ImageButton btnLike;

        public AnswerItemViewHolder(View itemView) {
            super(itemView);
            answerImg = itemView.findViewById(R.id.answerImage);
            txtName = itemView.findViewById(R.id.name);
            txtDescr = itemView.findViewById(furniture.expo.R.id.description);
            btnLike = itemView.findViewById(R.id.imgBtnLike);
        }

        /**
         * Sets a fresh listener on each bind, replacing any from an earlier bind of this recycled
         * holder.
         */
        public void onClick(int position, PollAnswer item, AnswerItemViewHolder holder) {
            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoll.isMultiple()) {
                        changedFavorite(position, item, holder);
                    } else {
                        // Single-choice rule: with answerList [7], a tap on answer 9 shows the
                        // toast, while a tap on 7 goes to changedFavorite and unlikes it. An empty
                        // list lets any answer be liked.
                        if (!answerList.isEmpty() && !answerList.contains(item.getId()))  {
                            Toast.makeText(mContext, "This poll has only one answer option", Toast.LENGTH_LONG).show();
                        } else {
                            changedFavorite(position, item, holder);
                        }
                    }

                }
            });
        }
    }


    /**
     * fit and centerCrop scale the picture to fill the view's bounds. An empty address shows
     * default_avatar_big instead.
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


    private void initLikeState(PollAnswer item, AnswerItemViewHolder holder) {
        if (item.getLiked()) {
            holder.btnLike.setImageDrawable(likeOn);
            // for liked default add to array of selected answers
            if (!answerList.contains(item.getId())) {
                answerList.add(item.getId());
            }
        } else {
            holder.btnLike.setImageDrawable(likeOff);
        }
    }

    /**
     * Toggles the answer's liked flag, its icon and its membership in answerList together, so the
     * three always agree.
     */
    private void changedFavorite(int position, PollAnswer item, AnswerItemViewHolder holder) {
        if (item.getLiked()) {
            item.setLiked(false);
            holder.btnLike.setImageDrawable(likeOff);
            // The cast makes remove(Object) match the ID; remove(3) on an int would remove
            // whatever sits at index 3.
            answerList.remove((Integer) item.getId());
        } else {
            item.setLiked(true);
            holder.btnLike.setImageDrawable(likeOn);
            answerList.add(item.getId());
        }

        // Writes the changed answer back at its position in the poll's answer list.
        mPoll.getPollAnswers().set(position, item);
    }

    public int[] getAnswerId() {
        // Guava's Ints.toArray copies the IDs into an int[] in selection order, for example [4,
        // 9].
        return Ints.toArray(answerList);
    }

    public int getArraySize() {
        // Number of answers now liked; 0 means nothing is selected.
        arraySize = answerList.size();
        return arraySize;
    }
}
